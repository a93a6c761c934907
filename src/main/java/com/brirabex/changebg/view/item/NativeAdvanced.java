/*
 * A custom layout that inflates an ad_unified native ad view, loads a unified native ad into it
 * and reports progress to a NativeAdListener. loadAd checks connectivity and builds an AdLoader.
 * On success it destroys and replaces the previous ad, fills the view through populateAdView and
 * hands the view to onAdReady; failures go to onAdFailed. displayAd fills the same view with an ad
 * obtained elsewhere. The ad stored in nativeAd is destroyed when the view leaves the window.
 */
package com.brirabex.changebg.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.util.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Locale;

public class NativeAdvanced extends LinearLayout {
    private static final String TAG = NativeAdvanced.class.getName();
    /**
     * Kept for loadAd, which takes no context parameter.
     */
    private Context context;
    /**
     * The root of R.layout.ad_unified; it is cast to UnifiedNativeAdView, so the layout root must
     * be one.
     */
    private View adView;
    /**
     * Holds the ad from the last successful loadAd; ads passed to displayAd are not stored here.
     */
    private UnifiedNativeAd nativeAd;
    private NativeAdListener listener;

    public NativeAdvanced(Context context) {
        this(context, null);
    }

    public NativeAdvanced(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdvanced(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        adView = LayoutInflater.from(context).inflate(R.layout.ad_unified, this, false);
        addView(adView);
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered with the ad view first, so the getters below return these
        // same views when their contents are filled.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Only a missing icon uses GONE and frees its space; the other missing assets use
        // INVISIBLE and keep their place in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset is filled, which binds the ad to this view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Only ads with video content get lifecycle callbacks, and the listener hears onVideoEnd
        // when the video finishes.
        if (vc.hasVideoContent()) {
            Log.d(TAG, String.format(Locale.getDefault(), "Video status: " +
                    "Ad contains a %.2f:1 video asset.", vc.getAspectRatio()));
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                    if (listener != null) {
                        listener.onVideoEnd();
                    }
                }
            });
        } else {
            Log.d(TAG, "Ads not is Video");
        }

    }


    public void loadAd() {
        // When offline, onAdFailed is reported at once and no loader is built.
        if (!NetworkUtils.isConnected(context)) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }

        AdLoader.Builder builder =
                new AdLoader.Builder(context, context.getString(R.string.ads_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before it is replaced, so at most one loaded ad is
                // held here.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                populateAdView(nativeAd, (UnifiedNativeAdView) adView);
                if (listener != null){
                    listener.onAdReady(adView);
                }
            }
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
        builder.withNativeAdOptions(adOptions);

        // This listener handles only failures; a success arrives through the unified ad callback
        // above.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Failed to load native ad: " + errorCode);
                if (listener != null){
                    listener.onAdFailed();
                }
            }
        }).build();
        AdRequest adRequest;
        // Debug builds register the device id from resources as a test device.
        if (BuildConfig.BUILD_TYPE.equals("debug")){
            adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.test_device_id)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLoader.loadAd(adRequest);
    }

    /**
     * Fills the view with an ad supplied by the caller. The ad is not kept in nativeAd, so
     * onDetachedFromWindow does not destroy it and the caller keeps that duty.
     */
    public void displayAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) this.adView;
        populateAdView(nativeAd, adView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the last ad loaded through loadAd when the view leaves the window.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public void setLoadNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public interface NativeAdListener {
        void onVideoEnd();
        void onAdFailed();
        void onAdReady(View adView);
    }
}
