/*
 * Screen callbacks MyPhotoPresenter uses to show scanned photos, delete one, and react to the
 * viewer's return.
 */
package com.brirabex.changebg.ui.myPhoto;

import com.brirabex.changebg.ui.base.BaseView;

import java.io.File;
import java.util.List;

interface MyPhotoView extends BaseView {
    void showPhotos(List<File> photos);

    void deletePhoto(int position);

    void onViewerResult();
}
