/*
 * Wraps one banner AdView inside a LinearLayout and tells a BannerAdListener whether the banner
 * ends up shown or hidden. The AdView is created with its unit id in the constructor. loadAd then
 * applies the chosen size once, checks connectivity and the "remove_ads" preference, builds the
 * request and attaches the result listener. Hosts forward the lifecycle through pause, resume and
 * destroy.
 */
package com.brirabex.changebg.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.data.PrefsUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdModBanner extends LinearLayout {

    private AdView adView;
    /**
     * Defaults to SMART_BANNER and can be replaced through setAdSize.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    /**
     * Set once the size has been pushed to adView, so later loadAd calls never set it again; the
     * Mobile Ads SDK allows the size of an AdView to be set only once.
     */
    private boolean adSizeApplied;
    private BannerAdListener listener;

    public AdModBanner(Context context) {
        this(context, null);
    }

    public AdModBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdModBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdView(context);
    }

    /**
     * The AdView becomes the only child and is left without a size; the size is applied in loadAd.
     */
    private void initAdView(Context context) {
        adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_home_footer));
        addView(adView);
    }

    public AdModBanner setAdListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void loadAd(Context context) {
        // On the first call the view has no size yet, so the chosen size is applied and the flag
        // locks it for good.
        if (adView.getAdSize() != adSize && !adSizeApplied) {
            adView.setAdSize(adSize);
            adSizeApplied = true;
        }
        // When offline, no request is made and the host is told the banner is hidden, so it can
        // collapse the slot.
        if (!NetworkUtils.isConnected(context)) {
            if (listener != null){
                listener.onBannerHidden();
            }
            return;
        }
        // The SDK is initialised with the app id from resources on every connected call, before
        // any request.
        MobileAds.initialize(context, context.getString(R.string.app_mob_app_id));
        AdRequest adRequest;
        // Debug builds register the device id from resources as a test device.
        if (BuildConfig.BUILD_TYPE.equals("debug")){
            adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device_id)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // When "remove_ads" is set, no request is made and the host only gets onBannerHidden.
        if (!PrefsUtils.getBoolean(context, "remove_ads")) {
            adView.loadAd(adRequest);
        } else {
            if (listener != null){
                listener.onBannerHidden();
            }
        }
        // The listener is attached after the request is issued and is replaced on each call; only
        // a load failure (hidden) and a load success (shown) reach the host.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (listener != null){
                    listener.onBannerHidden();
                }
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                if (listener != null){
                    listener.onBannerShown();
                }
                super.onAdLoaded();
            }
        });
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Only takes effect if called before the first loadAd, because adSizeApplied then blocks any
     * further size change.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public interface BannerAdListener {
        void onBannerShown();

        void onBannerHidden();
    }
}
