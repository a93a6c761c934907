/*
 * Assigns the header, ad container and zoomable photo view into ViewPhotoActivity's fields by id.
 * findRequiredViewAsType throws when a view is absent or of the wrong type. unbind only drops the
 * target reference and leaves the fields set.
 */
package com.brirabex.changebg.ui.viewPhoto;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;
import com.github.chrisbanes.photoview.PhotoView;

public class ViewPhotoActivity_ViewBinding implements Unbinder {
    private ViewPhotoActivity target;

    public ViewPhotoActivity_ViewBinding(ViewPhotoActivity target, View source) {
        this.target = target;

        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLlAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);
        target.mImgPhoto = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'mImgPhoto'", PhotoView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
