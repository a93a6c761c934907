package com.brirabex.changebg.view.item;

import android.content.Context;
import android.util.Log;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.data.PrefsUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

/**
 * Process-wide singleton that loads one interstitial and either shows it or calls onAdSkipped so
 * the caller can go on.
 */
public class FullscreenAdManager {
    private static final String TAG = "a";
    private static FullscreenAdManager instance;
    private g interstitialAd;
    private boolean adClosed;
    private FullscreenAdCallback callback;
    private boolean showWhenReady;

    public static FullscreenAdManager getInstance() {
        if (instance == null){
            instance = new FullscreenAdManager();
        }
        return instance;
    }

    private void loadAd(Context context) {
        // Only requests when no load is already in flight; otherwise the caller is told to fall
        // back.
        if (interstitialAd != null && NetworkUtils.isNetworkConnected(context) && !interstitialAd.b()) {
            c_2 adRequest;
            if (BuildConfig.BUILD_TYPE.equals("debug")){
                adRequest = new c_2.a_2().b(context.getString(R.string.test_device_id)).a();
            } else {
                adRequest = new c_2.a_2().a();
            }
            Log.d(TAG, "loading ad fullscreen");
            interstitialAd.a(adRequest);
        } else {
            notifyFallback();
        }
    }

    private void showAd() {
        // Shows only a loaded ad that has not just been closed and that a standby caller asked
        // for; showWhenReady is cleared so the ad is shown once.
        if (interstitialAd != null && interstitialAd.a() && !adClosed && showWhenReady) {
            interstitialAd.c();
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
            // A standby call marks the ad to be shown as soon as the next load finishes.
            showWhenReady = true;
        }


        //If ad is loaded and haven't shown successfully yet just show the ad
        if (interstitialAd != null && !adClosed && interstitialAd.a()) {
            Log.d(TAG, "show ad fullscreen");
            showAd();
            return;
        }

        showWhenReady = false;

        // A load is already running, so the caller falls back rather than starting a second one.
        if (interstitialAd != null && interstitialAd.b()) {
            notifyFallback();
            return;
        }

        // Each remaining call creates a fresh interstitial, which drops the previous one and its
        // listener.
        interstitialAd = new g(context);
        interstitialAd.a(context.getString(R.string.ads_full_screen));

        if (!NetworkUtils.isNetworkConnected(context)) {
            notifyFallback();
            return;
        } else {
            loadAd(context);
        }

        // The listener is attached after loadAd has already been called, and its callbacks use the
        // context from this call.
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();
                adClosed = false;
                loadAd(context);
            }

            @Override
            public void a(int i) {
                Log.d(TAG, "loading ad fullscreen fail");
                adClosed = false;
                notifyFallback();
                super.a(i);
                loadAd(context);
                showWhenReady = false;
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                // After a close, the next load starts right away, and adClosed blocks showing it
                // until a later close or failure resets the flag.
                adClosed = true;
                loadAd(context);
                showWhenReady = false;
            }

            @Override
            public void d() {
                Log.d(TAG, "loading ad fullscreen success");
                super.d();
                // When the load finishes, the ad is shown if a standby call is still waiting;
                // otherwise showAd sends onAdSkipped before onAdLoaded.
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
