/*
 * Callback interface through which PickerPresenter tells the screen that the crop screen has
 * returned.
 */
package com.brirabex.changebg.ui.selectPhoto;

import com.brirabex.changebg.ui.base.BaseView;

interface PickerView extends BaseView {
    void onCropFinished();
}
