package com.brirabex.changebg.ui.cropBg;

import com.brirabex.changebg.ui.base.BaseView;
import com.isseiaoki.simplecropview.CropImageView;

/**
 * Contract the crop presenter uses to hand back a result and to reach the crop widget.
 */
public interface CropBGPhotoView extends BaseView {

    /**
     * An empty path means no cropped file was written.
     */
    void returnResult(String photoPath);

    CropImageView getCropImageView();
}
