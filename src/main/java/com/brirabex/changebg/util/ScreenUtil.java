package com.brirabex.changebg.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtil {

    /** Display width in pixels. */
    public static int getScreenWidth(Context context) {
        // This follows the current orientation, so the value changes when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
