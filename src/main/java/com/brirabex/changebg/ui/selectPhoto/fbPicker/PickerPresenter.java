/*
 * Drives photo selection. It checks storage and camera permissions, launches the gallery picker or
 * the camera, and sends the chosen file path to CropPhotoActivity. Results from all three
 * activities return through handleActivityResult, keyed by request code 100 for the gallery, 10
 * for the camera and 223 for cropping. currentPhotoPath carries the file between steps: openCamera
 * sets it before launching the camera, and the camera result reads it back. attachView must be
 * called first, because the methods use the view and the PermissionHelper it creates.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.crop.CropPhotoActivity;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.IOException;

public class PickerPresenter implements PickerContract.Presenter {

    /**
     * These work as case labels in handleActivityResult because they are final fields with
     * constant initialisers.
     */
    private final int pickRequestCode = 100;
    private final int cameraRequestCode = 10;

    /**
     * Path of the photo being handled. It stays empty until a camera file, a gallery pick,
     * cropPhoto or setCurrentPhotoPath sets it.
     */
    private String currentPhotoPath = "";

    private PickerContract.View view;


    private PermissionHelper permissionHelper;
    private AlertDialog permissionDialog;
    private AlertDialog storageDialog;

    @Override
    public void attachView(PickerContract.View view) {
        this.view = view;
        permissionHelper = new PermissionHelper(view.getActivity());

    }


    /**
     * Passes the path under the "arg_path_photo" extra. Request code 223 is matched in
     * handleActivityResult.
     */
    private void startCrop(String path) {
        Intent intent = new Intent(view.getActivity(), CropPhotoActivity.class);
        intent.putExtra("arg_path_photo", path);
        view.getActivity().startActivityForResult(intent, 223);
    }

    /**
     * Returns without showing anything when the activity is finishing or destroyed. Any earlier
     * permission dialog is dismissed first, so only one stays on screen. The text_ok button opens
     * app settings, and the text_cancel button has no listener.
     */
    private void showPermissionDialog(String message) {
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        permissionDialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        permissionHelper.openAppSettings();
                        permissionDialog.dismiss();
                    }
                })
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), null)
                .create();
        permissionDialog.show();
    }

    @Override
    public void showStoragePermissionDialog() {
        // Unlike the other two dialogs, this one is not kept in a field. Cancel finishes the
        // screen through the view, and OK calls the view's showRateDialog.
        new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.please_turn_on_permission_storage)
                .setNegativeButton(R.string.text_cancel, new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        PickerPresenter.this.view.finishScreen();
                    }
                }).setPositiveButton(R.string.text_ok, new AlertDialog.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                PickerPresenter.this.view.showRateDialog();
            }
        }).show();
    }



    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case cameraRequestCode:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                } else {
                    // Only on RESULT_OK is the file that openCamera created sent to crop; its path
                    // is still in currentPhotoPath.
                    startCrop(currentPhotoPath);
                }
                break;
            case pickRequestCode:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // A result with no URI shows the cannot-open toast.
                if (data.getData() == null) {
                    Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Google Photos URIs resolve through getPathFromUri and show a toast when that
                // yields null. Other URIs go through getRealPathFromUri, and a null there returns
                // without any message.
                if (BitmapUtils.isGooglePhotosUri(data.getData())) {
                    String path = BitmapUtils.getPathFromUri(data.getData(), view.getContext());
                    if (path != null) {
                        currentPhotoPath = new File(path).getPath();
                        startCrop(currentPhotoPath);
                    } else {
                        Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String imagePath = BitmapUtils.getRealPathFromUri(data.getData(), view.getContext());
                    if (imagePath == null) {
                        return;
                    }
                    currentPhotoPath = new File(imagePath).getPath();

                    startCrop(currentPhotoPath);
                }

                break;
            case 223:
                // The crop result reaches the view for any result code.
                view.onCropFinished();
                break;
        }
    }


    @Override
    public void showStoragePermissionRetry(final PermissionRequest callback) {
        // Uses the same activity guard and single-dialog rule as showPermissionDialog. OK calls
        // callback.proceed to repeat the system request, and Cancel calls callback.cancel.
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
            return;
        }
        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
        }

        storageDialog = new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.please_turn_on_permission_storage)
                .setNegativeButton(R.string.text_cancel, new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        callback.cancel();
                    }
                })
                .setPositiveButton(R.string.text_ok, new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        callback.proceed();
                    }
                })
                .create();
        storageDialog.show();
    }

    @Override
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    @Override
    public void setCurrentPhotoPath(String path) {
        currentPhotoPath = path;
    }

    @Override
    public void cropPhoto(String path) {
        currentPhotoPath = path;
        startCrop(currentPhotoPath);
    }

    @Override
    public void pickFromGallery() {
        // With storage permission, it opens the system picker for external images under request
        // code 100. Without it, it asks for the permission.
        if (hasStoragePermission()) {
            Intent photoPicker = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            view.getActivity().startActivityForResult(photoPicker, pickRequestCode);
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void takePhoto() {
        // Storage is checked before camera, so a missing storage grant is requested first. When
        // requestCameraPermission returns false, the settings dialog with the camera message is
        // shown.
        if (permissionHelper.hasStoragePermission()) {
            if (permissionHelper.hasCameraPermission()) {
                openCamera();
            } else {
                if (!permissionHelper.requestCameraPermission(view.getContext())) {
                    showPermissionDialog(view.getContext().getString(R.string.please_turn_on_permission_camera));
                }
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public boolean hasCameraPermission() {
        return permissionHelper.hasCameraPermission();
    }

    @Override
    public void openCamera() {
        // Cleared first, so if creating the temp file fails the path stays empty and no camera is
        // launched. The IOException is only printed.
        currentPhotoPath = "";
        File imageFile = null;
        try {
            // createTempFile inserts a unique part between "Camera" and ".png" inside the app's
            // external TempPhoto directory.
            imageFile = File.createTempFile("Camera", ".png", view.getContext().getExternalFilesDir("TempPhoto"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFile != null) {
            currentPhotoPath = imageFile.getPath();
            // The camera app writes into the file through a FileProvider URI whose authority is
            // the package name plus ".provider". getUriForFile throws IllegalArgumentException if
            // no provider with that authority covers the file.
            Uri outputFileUri = FileProvider.getUriForFile(view.getContext(),
                    view.getContext().getPackageName() + ".provider", imageFile);
            Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            view.getActivity().startActivityForResult(intentPicture, cameraRequestCode);
        }
    }

    @Override
    public void requestCameraPermission() {
        permissionHelper.requestCameraPermission(view.getContext());
    }

    @Override
    public boolean hasStoragePermission() {
        return permissionHelper.hasStoragePermission();
    }

    public void requestStoragePermission() {
        // A false return from requestStoragePermission leads to the settings dialog with the
        // storage message.
        if (!permissionHelper.requestStoragePermission(view.getContext())) {
            showPermissionDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }
}
