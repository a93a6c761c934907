package com.brirabex.changebg.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intents to other apps.
 */
public class IntentUtils {

    /** Shares plain text through the system chooser. */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown even when a default app is set for sharing text.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
