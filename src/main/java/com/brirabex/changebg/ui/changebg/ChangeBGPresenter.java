/*
 * Drives the change-background screen. It launches the gallery picker or the camera, sends each
 * result through the crop screen, and shows the cropped photo as the background. It also saves a
 * snapshot of a given view to app storage and then opens the photo viewer. attachView must run
 * first, because it sets the view and builds the PermissionHelper that every other method uses.
 * photoPath links launching and results: launchCamera or a gallery result sets it, and the crop
 * result falls back to it. One dialog field holds whichever settings or save prompt is showing, so
 * opening one dismisses the other.
 */
package com.brirabex.changebg.ui.changebg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.cropBg.CropBGPhotoActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.util.ViewUtils;
import com.brirabex.changebg.view.customDialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChangeBGPresenter implements BasePresenter<ChangeBGView> {
    /**
     * Request codes for the gallery pick and the camera capture. They can serve as case labels in
     * handleActivityResult because they are final ints with constant initializers. The crop
     * request uses the literal 101 instead.
     */
    private final int pickRequestCode = 100;
    private final int cameraRequestCode = 10;
    private ChangeBGView view;
    private AlertDialog dialog;
    private PermissionHelper permissionHelper;
    /**
     * Path of the photo to send to the crop screen. It starts empty and is set by launchCamera or
     * by a gallery result.
     */
    private String photoPath = "";


    /**
     * Shows loading, then saves an image of the given view in the background. The callback hides
     * loading and either opens the saved file in the photo viewer or shows a failure toast. The
     * parameter shadows the view field, which is why the screen is reached through this.view and
     * ChangeBGPresenter.this.view.
     */
    public void savePhoto(View view) {
        this.view.showLoading(false);
        new SaveTask(this.view, view, new SaveTask.SaveCallback() {
            @Override
            public void onSaved(boolean success, String path) {
                ChangeBGPresenter.this.view.dismissLoading();
                if (success) {
                    Toast.makeText(ChangeBGPresenter.this.view.getContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                    openViewPhotoPage(path);
                } else {
                    Toast.makeText(ChangeBGPresenter.this.view.getContext(), R.string.can_not_save_photo, Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Static, so it holds no implicit presenter reference. It reaches the screen only through the
     * ChangeBGView it is given and reports back through SaveCallback.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private ChangeBGView view;
        private View anchorView;
        private SaveCallback callback;
        /**
         * Set only after the PNG has been written, so the callback receives null whenever the save
         * fails.
         */
        private String savedPath;


        SaveTask(ChangeBGView view, View anchorView, SaveCallback callback) {
            this.view = view;
            this.anchorView = anchorView;
            this.callback = callback;
        }


        private boolean saveBitmap() {

            Bitmap bitmap = ViewUtils.captureView(anchorView);
            if (bitmap == null) {
                // This runs from doInBackground, so the toast is posted to the main thread.
                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(), view.getContext().getString(R.string.can_not_save_photo), Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }

            try {
                // createTempFile picks a unique name starting with Blured and ending in .png in
                // the app's external Photo folder, and creates it as an empty file. If
                // getExternalFilesDir returns null, it falls back to the system temp directory.
                // The next step deletes the empty file, and the stream then writes it again at the
                // same path.
                File photoFile = File.createTempFile("Blured", ".png", view.getContext().getExternalFilesDir("Photo"));

                if (photoFile.exists()) {
                    photoFile.delete();
                }

                // try-with-resources closes the stream on both success and failure. A compression
                // or write error is only logged and falls through to return false.
                try (FileOutputStream fOut = new FileOutputStream(photoFile)) {
                    // The quality value of 100 is ignored for PNG, since that format is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    savedPath = photoFile.getPath();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // A task cancelled before its work starts reports failure without capturing anything.
            if (isCancelled()) return false;

            return saveBitmap();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (callback != null) {
                callback.onSaved(aBoolean, savedPath);
            }
        }

        public interface SaveCallback {
            void onSaved(boolean isSuccess, String path);
        }
    }

    /**
     * Shows a settings prompt. The OK button opens the app settings page through PermissionHelper
     * and closes the dialog; Cancel only closes it. Nothing is shown once the activity is
     * finishing or destroyed. Any dialog already showing is dismissed first, so only one is on
     * screen.
     */
    private void showDialog(String message) {
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed())
            return;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        permissionHelper.openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), null)
                .create();
        dialog.show();
    }


    /**
     * Request code 101 is the one handleActivityResult treats as the crop result. The path is sent
     * under arg_path_photo, the same key the crop result is read from.
     */
    private void openCropPage(String path) {
        Intent intent = new Intent(view.getActivity(), CropBGPhotoActivity.class);
        intent.putExtra("arg_path_photo", path);
        view.getActivity().startActivityForResult(intent, 101);
    }

    /**
     * Opens the saved image with a slide-in transition. overridePendingTransition has to follow
     * startActivity for the animation to apply to that launch.
     */
    private void openViewPhotoPage(String path) {
        Intent intent = new Intent(view.getContext(), ViewPhotoActivity.class);
        intent.putExtra("arg_path_photo", path);
        intent.putExtra("arg_from_my_image", false);
        view.getActivity().startActivity(intent);
        view.getActivity().overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked and captured photos go on to the crop screen
        switch (requestCode) {
            case pickRequestCode:
                if (resultCode != Activity.RESULT_OK) return;
                if (data.getData() == null) {
                    Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Google Photos URIs use their own path lookup and open the crop screen right
                // here. The return keeps the shared call after the switch from running a second
                // time.
                if (BitmapUtils.isGooglePhotosUri(data.getData())) {
                    String path = BitmapUtils.getPathFromUri(data.getData(), view.getContext());
                    if (path != null) {
                        photoPath = new File(path).getPath();
                        openCropPage(photoPath);
                    } else {
                        Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                String realPath = BitmapUtils.getRealPathFromUri(data.getData(), view.getContext());
                if (realPath == null) return;
                photoPath = new File(realPath).getPath();
                break;

            case cameraRequestCode:
                // The camera has already written into the file that launchCamera created and
                // stored in photoPath, so only the result code needs checking.
                if (resultCode != Activity.RESULT_OK) return;
                break;

            case 101:
                // A cancelled crop, or one that returns no path, falls back to photoPath, so the
                // uncropped picked or captured photo is shown instead. If photoPath is empty too,
                // an empty path is passed to the view.
                String path = "";
                if (resultCode == Activity.RESULT_OK && data != null) {
                    path = data.getStringExtra("arg_path_photo");
                }
                if (TextUtils.isEmpty(path)) {
                    path = photoPath;
                }

                view.showBackground(path);
                return;

            default:
                return;
        }
        openCropPage(photoPath);
    }

    @Override
    public void attachView(ChangeBGView view) {
        this.view = view;
        // Must run before any other method, because every permission, dialog and intent call uses
        // the view and permission helper set here.
        this.permissionHelper = new PermissionHelper(view.getActivity());
    }


    public boolean hasStoragePermission() {
        return this.permissionHelper.hasStoragePermission();
    }


    /**
     * When PermissionHelper reports that the request could not be made, the user is pointed to the
     * settings dialog instead.
     */
    public void requestStoragePermission() {
        if (!this.permissionHelper.requestStoragePermission(view.getContext())) {
            showDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }

    public void pickImage() {
        if (hasStoragePermission()) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            view.getActivity().startActivityForResult(i, pickRequestCode);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Storage is checked before camera, so a user lacking both permissions is asked for storage
     * first. The camera opens only once both are granted.
     */
    public void takePhoto() {
        if (permissionHelper.hasStoragePermission()) {
            if (this.permissionHelper.hasCameraPermission()) {
                this.launchCamera();
            } else {
                if (!this.permissionHelper.requestCameraPermission(view.getContext())) {
                    //openAppSetting
                    String text = view.getContext().getString(R.string.please_turn_on_permission_camera);
                    showDialog(text);
                }
            }
        } else {
            this.requestStoragePermission();
        }
    }

    public void launchCamera() {
        // Cleared first so that a failed temp file leaves no stale path from an earlier capture.
        photoPath = "";
        File photoFile = null;
        try {
            photoFile = File.createTempFile("Camera", ".png", view.getContext().getExternalFilesDir("TempPhoto"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (photoFile != null) {
            photoPath = photoFile.getPath();
            // The authority, which is the package name plus .provider, must match a FileProvider
            // declared for the app, or getUriForFile throws. The content URI lets the camera app
            // write into this app-private file.
            Uri photoURI = FileProvider.getUriForFile(view.getContext(),
                    view.getContext().getPackageName() + ".provider",
                    photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            view.getActivity().startActivityForResult(intent, cameraRequestCode);
        }

    }


    /**
     * Asks whether to save before leaving. No finishes the screen; Save hands control back to the
     * view through onSaveRequested. It shares the dialog field with showDialog, so either one
     * replaces the other.
     */
    public void showSaveDialog() {
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed())
            return;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.suggest_save)
                .setNegativeButton(view.getContext().getString(R.string.text_no), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View which) {
                        view.finishScreen();
                    }
                })
                .setPositiveButton(view.getContext().getString(R.string.text_save_photo), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        ChangeBGPresenter.this.view.onSaveRequested();
                    }

                })
                .create();
        dialog.show();
    }

}
