/*
 * Runs the storage-permission and crop-and-save steps for the crop screen, reaching it only
 * through CropBGPhotoView. attachView must come first, because it stores the view and builds the
 * PermissionHelper that every other method uses. cropAndSave writes the crop into a new temporary
 * PNG and hands its path back through returnResult, or an empty path on any failure.
 * checkPermission falls back to a dialog that can open app settings when requestStoragePermission
 * returns false.
 */
package com.brirabex.changebg.ui.cropBg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.crop.CropPhotoActivity;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.IOException;

public class CropBGPhotoPresenter implements BasePresenter<CropBGPhotoView> {

    /**
     * Set by attachView; every method dereferences it without a null check.
     */
    private CropBGPhotoView view;
    private PermissionHelper permissionHelper;
    /**
     * Keeps only the latest dialog, so showDialog can dismiss it before opening another.
     */
    private AlertDialog dialog;

    private void showDialog(final String message) {
        // A dialog cannot attach its window to an activity that is finishing or destroyed, so the
        // call is dropped instead.
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        permissionHelper.openAppSettings();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void checkPermission() {
        if (!permissionHelper.requestStoragePermission(view.getContext())) {
            showDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 200 closes the screen; every other result is ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            view.finishScreen();
        }
    }


    @Override
    public void attachView(CropBGPhotoView view) {
        this.view = view;
        permissionHelper = new PermissionHelper(view.getActivity());
    }

    public boolean hasPermission() {
        return permissionHelper.hasStoragePermission();
    }

    public void cropAndSave() {
        view.showLoading(false);
        File file = null;
        try {
            // Creates a PNG with a "Camera" prefix in the app's TempPhoto external folder, with a
            // unique middle part so repeated crops never overwrite each other; if
            // getExternalFilesDir returns null, createTempFile uses the default temp directory.
            file = File.createTempFile("Camera", ".png", view.getContext().getExternalFilesDir("TempPhoto"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // file is still null only when createTempFile threw, and then the screen closes with an
        // empty path.
        if (file == null) {
            view.dismissLoading();
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
            view.returnResult("");
            return;
        }
        final String path = file.getPath();
        final Uri fileUri = Uri.fromFile(file);
        // The crop runs asynchronously; its bitmap is then saved to the same file URI, and the
        // path is returned only after that save succeeds, so the caller never gets a path to an
        // unwritten file.
        view.getCropImageView().startCrop(fileUri, new CropCallback() {
            @Override
            public void onSuccess(Bitmap crop) {
                // Logs under CropPhotoActivity's tag, not this screen's.
                Log.d(CropPhotoActivity.TAG, "Crop success:" + path);
                view.getCropImageView().save(crop).execute(fileUri, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri saveUri) {
                        Log.d(CropPhotoActivity.TAG, "Crop save success:" + path);
                        view.returnResult(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
                        Log.d(CropPhotoActivity.TAG, "Crop save fail:" + path);
                        view.returnResult("");
                    }
                });
            }

            // A failed crop returns an empty path, as a failed save does.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_crop), Toast.LENGTH_SHORT).show();
                Log.d(CropPhotoActivity.TAG, "Crop fail");
                view.returnResult("");
            }
        }, null);
    }
}
