/*
 * Backs the photo grid with two view types: 0 for a photo cell and 1 for a full-width native ad.
 * With fewer than 21 files, each position is a photo. With 21 or more, positions 0, 22, 44 and so
 * on are ad slots, and every other position p shows file p-(p/22+1). The activity supplies both
 * lists by reference through setItems and setNativeAds, and must notify the adapter itself after
 * changing them.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirabex.changebg.R;
import com.brirabex.changebg.media.MediaFile;
import com.brirabex.changebg.util.ViewUtils;
import com.brirabex.changebg.view.item.NativeAdvanced;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MediaFile> mItems;
    private List<Object> mAds = new ArrayList<>();

    /**
     * The span lookup is set on the activity's grid manager so that any row whose type is not 0
     * covers all 3 columns.
     */
    MediaAdapter(Context context, ArrayList<MediaFile> files, GridLayoutManager gridManager) {
        mContext = context;
        mItems = files;
        // ad rows span the full width of the grid
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == 0 ? 1 : 3;
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 21 or more files, one ad slot is added per started block of 21. For example, 42
        // files give 44 positions and 43 files give 46.
        if(mItems!=null && mItems.size()>0){
            if(mItems.size() < 21){
                return mItems.size();
            }else {
                // one ad slot for every started block of 21 photos
                if(mItems.size()%21 ==0) {
                    return mItems.size() + mItems.size()/21;
                }else {
                    return mItems.size() + (mItems.size()/21+1);
                }
            }
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(mItems!=null && mItems.size() >= 21) {
            // every 22nd position (0, 22, 44, ...) holds a native ad
            boolean nativeAdPosition = (position % 22 == 0);

            if (nativeAdPosition) {
                return 1;
            } else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if(type == 1){
            return new NativeAdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_native_ad, parent, false));
        }else {
            return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fb_photo, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while the file list is empty, which also matches a count of 0.
        if (mItems == null || mItems.size() <= 0) {
            return;
        }

        int viewType = getItemViewType(position);

        if (viewType == 1) {

            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            nativeHolder.bindNativeAd(position);
        } else if (holder instanceof PhotoViewHolder) {

            if(mItems.size() < 21 ){
                ((PhotoViewHolder) holder).bindItem(mContext, mItems.get(position));
            }else {
                // Skips the ad slots up to this position. For example, with 43 files, position 45
                // maps to 45-3=42, the last file.
                int mPosition = position -(position/22+1);
                ((PhotoViewHolder) holder).bindItem(mContext, mItems.get(mPosition));
            }


        }
    }



    /**
     * Stores the reference without copying or notifying; the caller calls notifyDataSetChanged
     * afterwards.
     */
    public void setItems(ArrayList<MediaFile> mMediaItems) {
        mItems = mMediaItems;
    }

    /**
     * Slot k shows element k, so the list should hold at least one entry per slot; the activity
     * pads it to calcAdCount entries.
     */
    public void setNativeAds(List<Object> mCacheAds) {
        mAds = mCacheAds;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mPhotoView;
        private final ImageView mVideoIcon;
        private final TextView mSelectedCountView;

        private final FrameLayout mSelectedFrame;

        private final TextView mDurationView;

        PhotoViewHolder(View itemView) {
            super(itemView);

            mPhotoView = itemView.findViewById(R.id.imgPhoto);
            mVideoIcon = itemView.findViewById(R.id.imgVideo);
            mDurationView = itemView.findViewById(R.id.tv_duration);
            mSelectedCountView = itemView.findViewById(R.id.tvCountSelected);
            mSelectedFrame = itemView.findViewById(R.id.frSelected);

        }

        /**
         * Glide loads the file path with a center crop. The video icon and duration are shown only
         * for videos and cleared otherwise, so a recycled cell does not keep a previous video's
         * state.
         */
        public void bindItem(Context context, MediaFile item) {

            Glide.with(context)
                    .load(item.getData())
                    .centerCrop()
                    .into(mPhotoView);


            if (item.isVideo()) {
                mVideoIcon.setVisibility(View.VISIBLE);
                mDurationView.setVisibility(View.VISIBLE);
                mDurationView.setText(ViewUtils.formatDuration(item.getDuration()));
            } else {
                mVideoIcon.setVisibility(View.GONE);
                mDurationView.setVisibility(View.GONE);
                mDurationView.setText("");
            }


            mSelectedFrame.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // The count text is shown only when the selection frame is visible and the count is
            // not zero; otherwise it is cleared.
            mSelectedCountView.setText(mSelectedFrame.getVisibility() == View.VISIBLE ? item.getCountSelected() != 0 ? String.valueOf(item.getCountSelected()) : "" : "");

        }

    }

    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private final NativeAdvanced mNativeAdView;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            mNativeAdView = itemView.findViewById(R.id.nativeAdvanced);
        }

        /**
         * Ad slot position/22 selects the ad; for example, position 44 shows mAds[2].
         */
        public void bindNativeAd(int position) {

            int positionNative = position / 22;
            Log.d("FBMediaPicker_log","positionNative="+positionNative+"  position="+position+" mRecyclerViewItems Size="+(mAds==null ? 0 : mAds.size()));

            if (mAds != null && mAds.size() > positionNative) {
                mNativeAdView.setVisibility(View.VISIBLE);
                mNativeAdView.displayAd((UnifiedNativeAd) mAds.get(positionNative));

            }else {
                // INVISIBLE rather than GONE, so a slot without an ad keeps its space in the grid.
                mNativeAdView.setVisibility(View.INVISIBLE);
            }

        }

    }

}
