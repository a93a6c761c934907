/*
 * Pairs a picker view with a presenter that handles camera, gallery, storage permissions and
 * cropping. The presenter calls onCropFinished on the view when the crop screen returns, and it
 * holds the current photo path for reading or replacing.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.base.BaseView;

import permissions.dispatcher.PermissionRequest;

public interface PickerContract {
    interface View extends BaseView {
        void onCropFinished();
    }

    interface Presenter extends BasePresenter<View> {
        boolean hasCameraPermission();

        void openCamera();

        void requestCameraPermission();

        boolean hasStoragePermission();

        void showStoragePermissionRetry(PermissionRequest retryCallback);

        void cropPhoto(String path);

        void pickFromGallery();

        void takePhoto();

        void showStoragePermissionDialog();

        String getCurrentPhotoPath();

        void setCurrentPhotoPath(String path);
    }
}
