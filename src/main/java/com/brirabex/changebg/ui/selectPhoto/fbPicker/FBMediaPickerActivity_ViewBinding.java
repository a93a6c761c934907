/*
 * Looks up views in the inflated layout with ButterKnife's Utils, assigns them to the activity's
 * fields and wires its three click handlers. Each click goes through DebouncingOnClickListener.
 * Any required view that is missing from the layout makes the lookup fail, with an error naming
 * the field or method that needed it.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;

public class FBMediaPickerActivity_ViewBinding implements Unbinder {
    private FBMediaPickerActivity target;

    private View viewTvFolder;

    private View viewBtnPick;

    private View viewBtnCamera;

    /**
     * The views for tvFolder, btnPick and btnCamera are kept in fields as well as given click
     * listeners.
     */
    public FBMediaPickerActivity_ViewBinding(final FBMediaPickerActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // tvFolder is looked up once and then used twice, as the mTvFolder field and as the
        // trigger for onclickChangeFolder.
        view = Utils.findRequiredView(source, R.id.tvFolder, "field 'mTvFolder' and method 'onclickChangeFolder'");
        target.mTvFolder = Utils.castView(view, R.id.tvFolder, "field 'mTvFolder'", TextView.class);
        viewTvFolder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickChangeFolder();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLLAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLLAds'", LinearLayout.class);
        // btnPick and btnCamera have no matching field in the activity; they are looked up only to
        // attach their click handlers.
        viewBtnPick = view = Utils.findRequiredView(source, R.id.btnPick, "method 'clickPickPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPickPhoto();
            }
        });
        viewBtnCamera = view = Utils.findRequiredView(source, R.id.btnCamera, "method 'clickCamera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCamera();
            }
        });
    }

    @Override
    public void unbind() {
        // Clears only the activity reference; the fields set on the activity and the listeners
        // attached to the views are not reset here.
        target = null;
    }
}
