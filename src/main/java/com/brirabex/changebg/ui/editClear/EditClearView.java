/*
 * Screen callbacks that EditClearPresenter's dialogs call, plus getBitmap, which SaveImageTask
 * reads on a background thread.
 */
package com.brirabex.changebg.ui.editClear;

import android.graphics.Bitmap;

import com.brirabex.changebg.ui.base.BaseView;

public interface EditClearView extends BaseView {

	void savePhotoAndExit(boolean isPermanent);

	void buildResultBitmap();

	Bitmap getBitmap();

	void saveAndContinue();
}
