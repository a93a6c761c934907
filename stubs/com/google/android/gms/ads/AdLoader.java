// Stand-in for Google Mobile Ads: a native ad loader; every load answers no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.answer(0, new Runnable() {
            @Override
            public void run() {
                NoFill.fail(adListener);
            }
        });
    }

    /** One no-fill answer for the whole batch. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        loadAd(request);
    }

    /** Never loading: the answer comes in a single callback. */
    public boolean isLoading() {
        // This gives false even between loadAd and its answer, unlike the real loader.
        return false;
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /** No ad is ever loaded, so only the failure listener is kept. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
