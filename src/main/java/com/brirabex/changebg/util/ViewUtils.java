package com.brirabex.changebg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * View helpers: fonts, durations and view capture.
 */
public class ViewUtils {

    /** Sets the typeface of textView from the font file at assetPath in the assets. */
    public static void applyFontFromAsset(Context context, TextView textView, String assetPath) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    /** Formats seconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Example: 3725 seconds gives 1:02:05, and 125 gives 2:05.
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** Bitmap of the view as drawn, null when the view has no size. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn in its current state. The caller owns the returned bitmap and frees
        // it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
