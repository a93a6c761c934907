package com.brirabex.changebg.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text view helpers.
 */
public class ViewUtils {

    /** Sets the typeface of textView from the font file at assetPath in the assets. */
    public static void applyFontFromAsset(Context context, TextView textView, String assetPath) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    /** Formats seconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
