/*
 * Runs the crop screen's storage permission checks and its crop-and-save sequence for a CropView.
 * attachView must come first: it stores the view and builds the PermissionHelper used by
 * hasPermission, checkPermission and the settings dialog. cropImage creates a temp PNG, has the
 * crop widget crop and then save into it, and hands the file's path to openClearScreen. Each
 * failure hands over an empty string, so the screen falls back to the original photo.
 */
package com.brirabex.changebg.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.IOException;

public class CropPresenter implements BasePresenter<CropView> {
    private CropView view;
    private PermissionHelper permissionHelper;
    /**
     * The permission dialog; showDialog closes any open one before making a new one, so at most
     * one shows.
     */
    private AlertDialog dialog;

    private void showDialog(String message) {
        // A dialog can't be shown on the window of a finishing or destroyed activity, so the
        // request is dropped.
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The button labelled cancel only repeats the message as a toast; the one labelled OK
        // opens the app's settings page, where storage access can be granted.
        dialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View fromDialog) {
                        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View fromDialog) {
                        permissionHelper.openAppSettings();
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    public void checkPermission() {
        // When the helper returns false, the dialog explaining the storage permission is shown.
        if (!permissionHelper.requestStoragePermission(view.getContext())) {
            showDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with RESULT_OK closes the screen; every other result is ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            view.finishScreen();
        }
    }

    @Override
    public void attachView(CropView view) {
        this.view = view;
        permissionHelper = new PermissionHelper(view.getActivity());
    }

    public boolean hasPermission() {
        return permissionHelper.hasStoragePermission();
    }

    /**
     * Shows loading, then creates a file named Camera, some random digits and .png, whose path
     * ClearActivity receives if cropping and saving both succeed.
     */
    public void cropImage() {

        view.showLoading(false);
        File tempFile = null;
        try {
            // If no external files directory is available, the directory argument is null and Java
            // uses the system temp directory.
            tempFile = File.createTempFile("Camera", ".png", view.getContext().getExternalFilesDir("TempPhoto"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Creating the file failed: the crop is abandoned and the original photo is passed on.
        if (tempFile == null) {
            view.dismissLoading();
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
            view.openClearScreen("");
            return;
        }

        final String path = tempFile.getPath();

        Uri croppedUri = Uri.fromFile(tempFile);

        // The same file Uri goes to startCrop and later to save, so path names the file that ends
        // up holding the crop.
        view.getCropImageView().startCrop(croppedUri, new CropCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.d(CropPhotoActivity.TAG, "Crop success:" + path);

                // Saving runs only after a successful crop, and its result decides between the new
                // file and the original photo.
                view.getCropImageView().save(bitmap).execute(croppedUri, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        Log.d(CropPhotoActivity.TAG, "Crop save success:" + path);
                        view.openClearScreen(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
                        Log.d(CropPhotoActivity.TAG, "Crop save fail:" + path);
                        view.openClearScreen("");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed crop moves on with the original photo, as a failed save does.
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
                Log.d(CropPhotoActivity.TAG, "Crop fail");
                view.openClearScreen("");
            }
        }, null);
    }
}
