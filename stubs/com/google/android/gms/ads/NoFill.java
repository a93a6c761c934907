// Stand-in for Google Mobile Ads: posts the no-fill answer of a load to the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    /** Runs the answer on the main looper after delayMs (0: as soon as the looper gets to it). */
    static void answer(long delayMs, Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMs);
    }

    /** Tells the listener, if any, that no ad was found. */
    static void fail(AdListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
