/*
 * Title and asset icon path shown in the score screens' header; the fields are package-private and
 * read through getters.
 */
package com.melverio.api.scoreclient.ui;

public class GameInfo {
	
	String title;
	String iconPath;
	
	public String getTitle() {
		return title;
	}
	
	public String getIconPath() {
		return iconPath;
	}
}
