/*
 * Feeds a RecyclerView grid with photo thumbnails and, once there are 21 or more photos, a
 * full-width native ad row before each block of 21 photos, at positions 0, 22, 44 and so on. Item
 * count, view type and binding all follow this layout, turning an adapter position into a photo
 * index by subtracting the ad rows up to it. Photos and ad objects come from lists the activity
 * owns and changes in place. Click, remove and share report raw adapter positions, which the
 * listener converts itself.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.NativeAdvanced;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int thumbnailSize;
    private List<File> photos;
    /**
     * Ad objects supplied by the activity; an ad row with no entry yet is drawn invisible.
     */
    private List<Object> displayItems;

    private OnPhotoActionListener listener;

    PhotoAdapter(Context context,
                 List<File> photos,
                 List<Object> displayItems,
                 int thumbnailSize,
                 OnPhotoActionListener listener,
                 GridLayoutManager gridLayoutManager) {
        this.photos = photos;
        this.thumbnailSize = thumbnailSize;
        this.listener = listener;
        this.context = context;
        this.displayItems = displayItems;

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Ads take the full row of three columns.
            @Override
            public int getSpanSize(int position) {
                return PhotoAdapter.this.getItemViewType(position) == 0 ? 1 : 3;
            }

        });
    }

    @Override
    public int getItemCount() {
        // An empty or null photo list shows nothing, not even ad rows.
        if (photos == null || !(photos.size() > 0)){
            return 0;
        }

        if (photos.size() < 21) {
            return photos.size();
        }

        // Adds one ad row per started block of 21; 42 photos give 44 items and 43 give 46.
        if (photos.size() % 21 == 0) {
            return photos.size() + (photos.size() / 21);
        } else {
            return photos.size() + (photos.size() / 21 + 1);
        }
    }

    @Override
    public int getItemViewType(int positionAds) {
        if (photos == null || photos.size() < 21) {
            return 0;
        }

        // An ad row every 22 positions, since each block is one ad followed by 21 photos.
        if (positionAds % 22 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflate the ad view from its layout resource.
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View adView = layoutInflater.inflate(R.layout.item_photo_native_ad, parent, false);
            return new NativeAdViewHolder(adView);
        }

        // Inflate the layout for the photo thumbnail and return the corresponding ViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    // Binds a photo thumbnail or a native ad to the view.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (photos == null || photos.size() <= 0) {
            return;
        }

        if (getItemViewType(position) == 1) {
            ((NativeAdViewHolder) holder).bindNativeAd(position);
        } else {
            if (!(holder instanceof PhotoViewHolder)) {
                return;
            }
            if (photos.size() < 21) {
                ((PhotoViewHolder) holder).bindPhoto(position);
                return;
            }

            // Removes the ad rows at and before this position: position 45 has ads at 0, 22 and
            // 44, so photo 42 is shown.
            position = position - ((position / 22) + 1);
            ((PhotoViewHolder) holder).bindPhoto(position);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        // Contains the reference of the photo thumbnail.
        ImageView imageView;
        ImageView removeButton;
        ImageView shareButton;

        PhotoViewHolder(View itemView) {
            super(itemView);

            // Retrieve the references of the item views.
            imageView = itemView.findViewById(R.id.imageView);
            removeButton = itemView.findViewById(R.id.imgRemove);
            shareButton = itemView.findViewById(R.id.imgShare);

            // Sizes the ImageView to a third of the given thumbnail size.
            imageView.getLayoutParams().width = thumbnailSize / 3;
            // With the screen width passed in, for example 1080 px, each thumbnail is 360 px
            // square, one of the grid's three columns.
            imageView.getLayoutParams().height = thumbnailSize / 3;

            // Crops thumbnails to the center rather than at the top-left corner.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each button reports the adapter position, which counts ad rows; the activity
            // converts it.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onPhotoClick(getAdapterPosition());
                    }
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onPhotoRemove(getAdapterPosition());
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onPhotoShare(getAdapterPosition());
                    }
                }
            });

        }

        /**
         * position here is a photo index, already converted by onBindViewHolder.
         */
        public void bindPhoto(int position){
            Glide.with(context)
             .load(photos.get(position).getPath())
             .into(imageView);
        }
    }

    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private final NativeAdvanced nativeAdView;

        NativeAdViewHolder(View view) {
            super(view);
            nativeAdView = view.findViewById(R.id.nativeAdvanced);
        }

        public void bindNativeAd(int position){
            // Maps an ad row to an ad index: position 44 gives 44 % 21 = 2, the third ad, matching
            // the i * 22 positions the activity refreshes.
            int positionNative = position % 21;
            Log.d("MyPhotoActivity_Log", "positionNative=" + positionNative +
                    "  position=" + position +
                    " mRecyclerViewItems Size=" + (displayItems == null ? 0 : displayItems.size()));

            // Before ads are inserted, or when fewer were loaded, the row keeps its space but
            // hides the ad view.
            if (displayItems != null && displayItems.size() > positionNative){
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.displayAd((UnifiedNativeAd) displayItems.get(positionNative));
            } else {
                nativeAdView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives positions in adapter coordinates, ad rows included.
     */
    public interface OnPhotoActionListener{
        void onPhotoClick(int position);
        void onPhotoRemove(int position);
        void onPhotoShare(int position);
    }
}
