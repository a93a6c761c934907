/*
 * Connects ChangeBGActivity's annotated fields and click methods to views found in the given
 * source view, and undoes those connections in unbind. Each required lookup throws, quoting the
 * description string, when the id is missing or the view has the wrong type. Click handlers use a
 * debouncing listener, and the three clickable views are kept so unbind can remove their
 * listeners.
 */
package com.brirabex.changebg.ui.changebg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;
import com.github.chrisbanes.photoview.PhotoView;

public class ChangeBGActivity_ViewBinding implements Unbinder {
  private ChangeBGActivity target;

  private View rlContentView;

  private View btnGalleryView;

  private View btnCameraView;

  public ChangeBGActivity_ViewBinding(final ChangeBGActivity target, View source) {
    this.target = target;

    View view;
    // rlContent is both a bound field and a click target, so the view is looked up once, cast for
    // the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rlContent, "field 'mRlContent' and method 'clickContent'");
    target.mRlContent = Utils.castView(view, R.id.rlContent, "field 'mRlContent'", RelativeLayout.class);
    rlContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContent();
      }
    });
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
    target.mLlAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);
    target.mImgBG = Utils.findRequiredViewAsType(source, R.id.imgBG, "field 'mImgBG'", PhotoView.class);
    // The gallery and camera buttons only carry click methods, so no field on the activity holds
    // them.
    view = Utils.findRequiredView(source, R.id.btnGallery, "method 'clickPickPhoto'");
    btnGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPickPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCamera, "method 'clickCamera'");
    btnCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCamera();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeBGActivity target = this.target;
    // A second call to unbind throws instead of passing silently, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the activity no longer refers to the views after unbinding.
    target.mRlContent = null;
    target.mHeader = null;
    target.mLlAds = null;
    target.mImgBG = null;

    rlContentView.setOnClickListener(null);
    rlContentView = null;
    btnGalleryView.setOnClickListener(null);
    btnGalleryView = null;
    btnCameraView.setOnClickListener(null);
    btnCameraView = null;
  }
}
