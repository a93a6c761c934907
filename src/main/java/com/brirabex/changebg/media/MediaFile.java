/*
 * Mutable record of one media entry's metadata plus selection, duration and caption state; Lombok
 * generates accessors, equality, a builder and an all-arguments constructor.
 */
package com.brirabex.changebg.media;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class MediaFile {
    private String id;
    private String data;
    private long size;
    private String displayName;
    private String mimeType;
    private String bucketDisplayName;
    private boolean selected;
    private int duration;
    private String captionTime;
    private int countSelected;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCaptionTime(String captionTime) {
        this.captionTime = captionTime;
    }

    /**
     * Substring check on the MIME type: "video/mp4" gives true, "image/png" false, and a null type
     * gives false instead of throwing.
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.contains("video");
    }
}
