// Stand-in for the AdMob SDK's banner view type (the real SDK is not available); nothing builds one.
package com.google.ads;

public class AdView {
}
