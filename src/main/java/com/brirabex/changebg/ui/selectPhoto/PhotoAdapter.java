/*
 * Shows a flat list of date headers and photos as a three-column grid. Each item's group type
 * picks its layout: type 1 is a header that fills a whole row, and type 2 is a square photo cell
 * one third of the screen wide. The item list is passed in, not copied, so the caller changes it
 * in place and then calls notifyDataSetChanged. Taps on either kind of row go to the
 * PhotoClickListener with the row's current adapter position.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirabex.changebg.R;
import com.brirabex.changebg.media.GroupItem;
import com.brirabex.changebg.util.ScreenUtil;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupItem> items;
    private final int thumbSize;
    private PhotoClickListener listener;

    PhotoAdapter(Context context, GridLayoutManager layoutManager, List<GroupItem> items, PhotoClickListener listener) {
        this.context = context;
        this.items = items;
        // Each cell's side is the screen width divided by three, with the remainder dropped, so a
        // 1080 px screen gives 360 px and a 1081 px screen also gives 360 px.
        this.thumbSize = ScreenUtil.getScreenWidth(context) / 3;

        // headers (type 1) span the full row, photos (type 2) one cell
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returning 3 for headers assumes the GridLayoutManager has 3 spans, which makes a
                // header take a full row. Every other type takes one cell.
                switch (PhotoAdapter.this.getItemViewType(position)) {
                    case 2:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's group type, so every value from GroupItem must be one that
        // onCreateViewHolder and onBindViewHolder can handle.
        return items.get(position).getGroupType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 is inflated as a media cell, including unknown types.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_headers, parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_media, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // An item whose type is neither 1 nor 2 gets a holder but has nothing bound to it.
        if (items != null && items.size() > 0) {
            if (getItemViewType(position) == 1) {
                ((HeaderHolder) viewHolder).bind(items.get(position));
            } else if (getItemViewType(position) == 2) {
                ((MediaHolder) viewHolder).bind(items.get(position));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitleTime);
        }

        void bind(GroupItem media) {
            titleView.setText(media.getTitle());
            // The click handler reads getAdapterPosition when the tap happens, not the bound
            // position, so it stays correct after rows shift. It can be -1 if the row has been
            // removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onHeaderClick(HeaderHolder.this.getAdapterPosition());
                }
            });
        }
    }

    private class MediaHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final RelativeLayout relativeLayout;
        private final TextView durationView;
        private final ImageView checkedView;

        MediaHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgPhoto);
            checkedView = itemView.findViewById(R.id.imgChecked);
            relativeLayout = itemView.findViewById(R.id.rlPhoto);
            durationView = itemView.findViewById(R.id.tv_duration);
            // The square size is set once when the holder is created, and recycled holders keep
            // it.
            relativeLayout.getLayoutParams().width = thumbSize;
            relativeLayout.getLayoutParams().height = thumbSize;
        }

        void bind(GroupItem media) {
            // Glide loads the media URI center-cropped into the cell. If the load fails, it shows
            // the error icon.
            Glide.with(context)
                    .load(media.getMediaUri())
                    .centerCrop()
                    .error(R.drawable.icon_image_error)
                    .into(imageView);

            // hide duration
            durationView.setVisibility(View.GONE);
            durationView.setText("");

            // The duration label and the check mark are cleared on every bind, so a recycled cell
            // never shows values from another item.
            checkedView.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPhotoClick(MediaHolder.this.getAdapterPosition());
                }
            });
        }

    }


    /**
     * The host gets adapter positions and must look up the item in its own copy of the shared
     * list.
     */
    public interface PhotoClickListener {
        void onPhotoClick(int position);

        void onHeaderClick(int position);
    }

}
