/*
 * Lets CropPresenter reach the crop widget and open the next screen with a path.
 */
package com.brirabex.changebg.ui.crop;

import com.brirabex.changebg.ui.base.BaseView;
import com.isseiaoki.simplecropview.CropImageView;

public interface CropView extends BaseView {
    void openClearScreen(String photoPath);

    CropImageView getCropImageView();
}
