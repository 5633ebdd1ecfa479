package com.melverio.fruitcut_bysc;

/**
 * For example, a trail 400 scene units long repeats the texture twice.
 */
public class Config {
    /** Scene units per repeat of the blade-trail texture. */
    public static float trailTextureLength = 200f;
}
