/*
 * Connects MyPhotoActivity's annotated fields to views in the inflated layout and wires the
 * change-folder button to clickChangeFolder, in the form ButterKnife uses. The constructor looks
 * up each view by id and fails if one is missing or of the wrong type. unbind clears those fields
 * and the click listener, and it may be called only once.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;

public class MyPhotoActivity_ViewBinding implements Unbinder {
  private MyPhotoActivity target;

  private View changeFolderView;

  public MyPhotoActivity_ViewBinding(MyPhotoActivity target, View source) {
    this.target = target;

    target.mRecyclerViewFile = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerViewFile, "field 'mRecyclerViewFile'", RecyclerView.class);
    target.mHeader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
    target.mLlAds = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);
    View view = butterknife.internal.Utils.findRequiredView(source, R.id.btnChangeFolder, "field 'mTvChangeFolder' and method 'clickChangeFolder'");
    target.mTvChangeFolder = butterknife.internal.Utils.castView(view, R.id.btnChangeFolder, "field 'mTvChangeFolder'", TextView.class);
    changeFolderView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding to
    // clickChangeFolder.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeFolder();
      }
    });
    target.mTvLocation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'mTvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPhotoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewFile = null;
    target.mHeader = null;
    target.mLlAds = null;
    target.mTvChangeFolder = null;
    target.mTvLocation = null;

    changeFolderView.setOnClickListener(null);
    changeFolderView = null;
  }

}
