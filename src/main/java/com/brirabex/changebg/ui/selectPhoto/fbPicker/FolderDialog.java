/*
 * Shows the folder list in a dialog and reports which folder the user picks. A Builder collects
 * the cancel options and the select and dismiss listeners, then constructs the dialog. onCreate
 * inflates the layout, applies those options and finds the RecyclerView, after which setFolders
 * attaches a FolderAdapter and a touch listener. Tapping a different row moves the highlight,
 * passes the position to the select listener, and dismisses the dialog 200 ms later. Any
 * dismissal, including a tap on the rlContent layout, fires the dismiss listener.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirabex.changebg.R;
import com.brirabex.changebg.media.MediaFolder;
import com.brirabex.changebg.view.customDialog.BaseDialog;
import com.brirabex.changebg.view.item.RecyclerItemTouchListener;

import java.util.List;

public class FolderDialog extends BaseDialog implements View.OnClickListener {


    private Context context;
    private final Builder builder;
    /**
     * Assigned in onCreate, so it is null until the dialog has been created. setFolders depends on
     * it.
     */
    private RecyclerView recyclerView;

    public interface FolderSelectListener {
        void onFolderSelected(int position);
    }


    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Must run after onCreate, because it uses the recyclerView found there. Each call sets a new
     * layout manager and adapter and adds another item touch listener.
     */
    public void setFolders(List<MediaFolder> listLoader, final int selectedIndex) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        final FolderAdapter adapter = new FolderAdapter(context, listLoader, selectedIndex);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setScrollbarFadingEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Compares with the selectedIndex passed to setFolders, not the adapter's current
                // value. A tap on that row neither notifies the listener nor dismisses the dialog.
                if (position == selectedIndex) {
                    return;
                }
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                if (builder.folderSelectListener != null) {
                    builder.folderSelectListener.onFolderSelected(position);
                }
                // Dismisses 200 ms after the click, once the adapter has been told to redraw with
                // the new highlight.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);

            }
        }));
    }

    public static class Builder {

        /**
         * The defaults are cancelable true and canceledOnTouchOutside false. onCreate applies them
         * to the dialog.
         */
        private boolean cancelable = true;
        private final Context context;
        private boolean canceledOnTouchOutside = false;
        private FolderSelectListener folderSelectListener;
        private DismissListener dismissListener;

        public Builder(Context cxt) {
            context = cxt;
        }

        public Builder setFolderSelectListener(FolderSelectListener folderSelectListener) {
            this.folderSelectListener = folderSelectListener;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public FolderDialog build() {
            FolderDialog dialog = new FolderDialog(context, this);
            return dialog;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Casts the context to Activity, so a non-Activity context throws ClassCastException. The
         * dialog is shown only when the activity is not finishing, but it is returned either way,
         * and an unshown dialog still has a null recyclerView.
         */
        public FolderDialog show() {

            FolderDialog dialog = build();
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }


    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private FolderDialog(Context context, Builder builder) {
        super(context);
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        // Taps on the rlContent layout close the dialog.
        if (view.getId() == R.id.rlContent) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_list_folder);

        setupWindow();
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        recyclerView = findViewById(R.id.recycler_view);
        RelativeLayout contentLayout = findViewById(R.id.rlContent);

        contentLayout.setOnClickListener(this);

        // The builder's dismiss listener is wrapped here. It therefore fires whether the dialog
        // closes after a folder pick, after a tap on rlContent, or through cancellation.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss();
                }
            }
        });

    }
}
