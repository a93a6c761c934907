// Stand-in for Google Mobile Ads: a full screen ad that is never loaded; every load answers no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /**
     * A load started from inside the failure callback (a retry) is answered after this delay, as a
     * real service would take time, so that a caller retrying on failure does not spin the main
     * looper.
     */
    static final long RETRY_DELAY_MS = 60000;

    private AdListener adListener;
    private boolean loading;
    private boolean answering;

    public InterstitialAd(Context context) {
    }

    /** No ad is ever requested from the service, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loading until the no-fill answer reaches the listener on the main thread. */
    public void loadAd(AdRequest request) {
        loading = true;
        NoFill.answer(answering ? RETRY_DELAY_MS : 0, new Runnable() {
            @Override
            public void run() {
                loading = false;
                answering = true;
                try {
                    NoFill.fail(adListener);
                } finally {
                    answering = false;
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}
