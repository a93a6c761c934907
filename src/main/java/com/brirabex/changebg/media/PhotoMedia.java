/*
 * Parcelable photo reference holding a URI, media id, size and caption time; getPath returns the
 * same string as the URI. Only uri, mediaId and size cross a Parcel, in that order, so a restored
 * instance has a null captionTime.
 */
package com.brirabex.changebg.media;

import android.os.Parcel;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@Builder(setterPrefix = "set")
@ToString
public class PhotoMedia implements Media {
    /**
     * createFromParcel and newArray forward to helpers that call the protected constructor and
     * allocate a typed array.
     */
    public static final Creator<PhotoMedia> CREATOR = new Creator<PhotoMedia>() {
        public PhotoMedia readFromParcel(Parcel parcel) {
            return new PhotoMedia(parcel);
        }

        public PhotoMedia[] newArrayOf(int i) {
            return new PhotoMedia[i];
        }

        @Override
        public PhotoMedia createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public PhotoMedia[] newArray(int size) {
            return newArrayOf(size);
        }
    };
    private String uri;
    private String mediaId;
    private long size;
    private String captionTime;

    /**
     * Reads must mirror writeToParcel exactly: string, string, then long.
     */
    protected PhotoMedia(Parcel parcel) {
        this.uri = parcel.readString();
        this.mediaId = parcel.readString();
        this.size = parcel.readLong();
    }

    public PhotoMedia(String uri, String id, long size, String captionTime) {
        this.uri = uri;
        this.mediaId = id;
        this.size = size;
        this.captionTime = captionTime;
    }

    @Override
    public String getPath() {
        return uri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uri);
        parcel.writeString(this.mediaId);
        parcel.writeLong(this.size);
    }
}
