/*
 * Pairs a Media with a group type, title and selection flag so it can serve as a GroupItem and be
 * passed through an Android Parcel. writeToParcel and the private Parcel constructor must handle
 * the fields in the same order, and the embedded Media is rebuilt through its own CREATOR.
 */
package com.brirabex.changebg.media;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@Builder(setterPrefix = "set")
public class MediaGroup implements Parcelable, GroupItem {
    /**
     * The framework methods forward to the two helpers, so both paths build the same objects.
     */
    public static final Creator<MediaGroup> CREATOR = new Creator<MediaGroup>() {
        public MediaGroup readFromParcel(Parcel parcel) {
            return new MediaGroup(parcel);
        }

        public MediaGroup[] newArrayOf(int i) {
            return new MediaGroup[i];
        }

        @Override
        public MediaGroup createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public MediaGroup[] newArray(int size) {
            return newArrayOf(size);
        }

    };
    private int groupType;
    private Media media;
    private String title;
    private boolean isSelected;

    public MediaGroup(int groupType, Media media, String title, boolean isSelected) {
        this.groupType = groupType;
        this.media = media;
        this.title = title;
        this.isSelected = isSelected;
    }

    private MediaGroup(Parcel parcel) {
        this.groupType = parcel.readInt();
        // Media is an interface; writeParcelable recorded the concrete class name, and this loader
        // resolves it, for example to PhotoMedia, so its CREATOR can be used.
        this.media = parcel.readParcelable(Media.class.getClassLoader());
        this.title = parcel.readString();
        // The flag travels as one byte, 1 when selected and 0 otherwise; any nonzero byte reads
        // back as true.
        this.isSelected = parcel.readByte() != 0;
    }

    /**
     * Throws NullPointerException when media is null.
     */
    @Override
    public String getMediaUri() {
        return media.getUri();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.groupType);
        parcel.writeParcelable(this.media, i);
        parcel.writeString(this.title);
        parcel.writeByte((byte) (this.isSelected ? 1 : 0));
    }
}
