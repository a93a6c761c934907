// Stand-in for Google Mobile Ads: video options of a native ad request (no ad is ever shown, so
// the options are not kept).
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
