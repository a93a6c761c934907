/*
 * Lists media folders by name in a RecyclerView and colours the row whose adapter position equals
 * the stored selected index with the accent colour, and every other row with black text.
 * RecyclerView's create and bind callbacks delegate to the public createFolderViewHolder and
 * bindFolderViewHolder. The inner holder reads the adapter's context and selectedIndex directly.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.media.MediaFolder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private Context context;

    private List<MediaFolder> folders;

    /**
     * Position of the highlighted folder. It is compared with each holder's adapter position
     * during binding, so a change shows only after the rows are rebound.
     */
    private int selectedIndex;

    public FolderAdapter(Context context, List<MediaFolder> folders, int selectedIndex) {
        this.context = context;
        this.folders = folders;

        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        bindFolderViewHolder(holder, position);
    }

    public void bindFolderViewHolder(FolderViewHolder holder, int position) {
        MediaFolder item = folders.get(position);
        holder.bind(item);
    }

    public FolderViewHolder createFolderViewHolder(final ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_fb, parent, false));
    }

    /**
     * Only stores the index. Callers must notify the adapter, as FolderDialog does, before rows
     * recolour.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    class FolderViewHolder extends RecyclerView.ViewHolder {

        private final TextView folderName;

        FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.tvFolderName);
        }

        public void bind(final MediaFolder folderParent) {
            folderName.setText(folderParent.getName());
            // Compares getAdapterPosition, not the bind argument, with selectedIndex. For example,
            // with selectedIndex 2 only the third row gets colorAccent.
            if (getAdapterPosition() == selectedIndex) {
                folderName.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                folderName.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
    }
}
