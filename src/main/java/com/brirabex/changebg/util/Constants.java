package com.brirabex.changebg.util;

/**
 * Values shared between screens.
 */
public class Constants {

    /** Display width in pixels, set by the home screen; My Photo's thumbnail size. */
    public static int screenWidth;
}
