/*
 * A process-wide singleton that loads and shows one interstitial ad at a time and reports to a
 * single FullscreenAdCallback. show is the entry point: it skips for premium users, shows an ad
 * that is already loaded, or creates a new InterstitialAd and starts a load. The flags adClosed
 * and showWhenReady are shared by show, showAd and the ad listener callbacks. Each path that does
 * not display an ad calls onAdSkipped so the caller can carry on.
 */
package com.brirabex.changebg.view.item;

import android.content.Context;
import android.util.Log;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.data.PrefsUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullscreenAdManager {
    private static final String TAG = "FullscreenAdManager";
    /**
     * Created on the first getInstance call; its callback and flags then persist for every caller.
     */
    private static FullscreenAdManager instance;
    private InterstitialAd interstitialAd;
    /**
     * Set true in onAdOpened and false in onAdClosed or onAdFailedToLoad; while it is true,
     * neither show nor showAd displays the ad.
     */
    private boolean adClosed;
    private FullscreenAdCallback callback;
    /**
     * Set by a standby show call. showAd displays only while it is true, and it is cleared after a
     * display, an open, a load failure or a load success.
     */
    private boolean showWhenReady;

    public static FullscreenAdManager getInstance() {
        if (instance == null){
            instance = new FullscreenAdManager();
        }
        return instance;
    }

    /**
     * Needs an existing interstitialAd, a connection and no load in progress; otherwise the
     * callback gets onAdSkipped.
     */
    private void loadAd(Context context) {
        if (interstitialAd != null && NetworkUtils.isConnected(context) && !interstitialAd.isLoading()) {
            AdRequest adRequest;
            if (BuildConfig.BUILD_TYPE.equals("debug")){
                adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device_id)).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            Log.d(TAG, "loading ad fullscreen");
            interstitialAd.loadAd(adRequest);
        } else {
            notifyFallback();
        }
    }

    private void showAd() {
        // All four conditions must hold; a loaded ad with showWhenReady false is kept and reported
        // as skipped.
        if (interstitialAd != null && interstitialAd.isLoaded() && !adClosed && showWhenReady) {
            interstitialAd.show();
            showWhenReady = false;
        } else {
            notifyFallback();
        }
    }

    private void notifyFallback() {
        if (callback != null) callback.onAdSkipped();
    }

    public FullscreenAdManager setCallback(FullscreenAdCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show(Context context, boolean isStandby){
        //user upgraded for premium
        if (PrefsUtils.getBoolean(context, "remove_ads")) {
            notifyFallback();
            return;
        }

        //If this is a standby call then the next successful call to load() should trigger
        //immediate display of the ad
        if (isStandby) {
            showWhenReady = true;
        }


        //If ad is loaded and haven't shown successfully yet just show the ad
        if (interstitialAd != null && !adClosed && interstitialAd.isLoaded()) {
            Log.d(TAG, "show ad fullscreen");
            showAd();
            return;
        }

        // From here on the flag mirrors this call, so a non-standby call clears an earlier standby
        // request.
        showWhenReady = isStandby;

        // A load that is already running is not restarted; this call only reports a skip.
        if (interstitialAd != null && interstitialAd.isLoading()) {
            notifyFallback();
            return;
        }

        // A fresh InterstitialAd replaces any previous one, so it needs its listener set again
        // below.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ads_full_screen));

        if (!NetworkUtils.isConnected(context)) {
            notifyFallback();
            return;
        } else {
            loadAd(context);
        }

        // Registered after the load has started. A load success tries showAd, an open starts
        // loading the next ad, and a close or a failure clears adClosed and loads again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClosed = false;
                loadAd(context);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "loading ad fullscreen fail");
                adClosed = false;
                notifyFallback();
                super.onAdFailedToLoad(i);
                // Retries at once; if the retry cannot start, loadAd reports a second skip.
                loadAd(context);
                showWhenReady = false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adClosed = true;
                // Starts loading the next ad on the same object while the current one is on
                // screen.
                loadAd(context);
                showWhenReady = false;
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "loading ad fullscreen success");
                super.onAdLoaded();
                // showAd runs before the callback and reports a skip when showWhenReady is false,
                // so the callback can get onAdSkipped followed by onAdLoaded.
                showAd();
                if (callback != null) callback.onAdLoaded();
                showWhenReady = false;
            }
        });
    }

    public interface FullscreenAdCallback {
        void onAdLoaded();

        void onAdSkipped();
    }
}
