/*
 * Runs the photo picker screen's actions. It checks and requests storage and camera permissions,
 * starts the gallery picker or a camera capture, turns the returned image into a file path, and
 * opens CropPhotoActivity with that path. photoPath is the shared state: it is set by a grid pick,
 * a gallery result, takePhoto or restored state, and it is read when the camera result comes back.
 * attachView must be called before anything else, because it sets the view and the permission
 * helper that every other method uses.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.crop.CropPhotoActivity;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

import java.io.File;
import java.io.IOException;

public class PickerPresenter implements BasePresenter<PickerView> {

    private PickerView view;
    private PermissionHelper permissions;
    /**
     * handleActivityResult recognises these two codes and 223 for the crop screen. Any other code
     * is ignored.
     */
    private final int galleryRequestCode = 100;
    private final int cameraRequestCode = 10;
    /**
     * The file the current pick or capture refers to. PickerActivity saves and restores it across
     * recreation.
     */
    private String photoPath = "";
    private AlertDialog dialog;

    private void showDialog(String message) {
        // No dialog is shown while the activity is finishing or destroyed. A dialog that is
        // already showing is replaced, not stacked.
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        permissions.openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), null)
                .create();
        dialog.show();
    }

    private void openCrop(String photoPath) {
        Intent intent = new Intent(view.getActivity(), CropPhotoActivity.class);
        intent.putExtra("arg_path_photo", photoPath);
        view.getActivity().startActivityForResult(intent, 223);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The crop screen's return only tells the view, whatever its result code.
            case 223: {
                view.onCropFinished();
                return;
            }
            // The camera wrote its image to the file that takePhoto put in photoPath. On success
            // the code falls through to openCrop with that path.
            case cameraRequestCode: {
                if (resultCode != Activity.RESULT_OK) return;
                break;
            }
            case galleryRequestCode: {
                if (resultCode != Activity.RESULT_OK) return;

                // A successful gallery result without a URI shows an error and stops.
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    return;
                }

                String result;

                // Google Photos URIs are turned into a path by getPathFromUri and the crop screen
                // is opened right here. Other URIs use getRealPathFromUri, and a null path ends
                // the method without any message.
                if (BitmapUtils.isGooglePhotosUri(data.getData())) {
                    result = BitmapUtils.getPathFromUri(data.getData(), view.getContext());
                    if (result != null) {
                        File file = new File(result);
                        photoPath = file.getPath();
                        openCrop(photoPath);
                    } else {
                        Toast.makeText(view.getContext(), R.string.text_cannot_open_image, Toast.LENGTH_SHORT).show();
                    }
                    return;

                } else {
                    result =
                            BitmapUtils.getRealPathFromUri(data.getData(), view.getContext());
                    if (result != null) {
                        File file = new File(result);
                        photoPath = file.getPath();
                    } else return;
                }
                break;
            }
            default:
                return;
        }

        // Reached only after a successful camera result or a non-Google-Photos gallery path.
        openCrop(photoPath);

    }

    @Override
    public void attachView(PickerView view) {
        this.view = view;
        permissions = new PermissionHelper(this.view.getActivity());
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void onPhotoPicked(String photoPath) {
        this.photoPath = photoPath;
        openCrop(photoPath);
    }

    public boolean hasStoragePermission() {
        return permissions.hasStoragePermission();
    }

    public void requestStoragePermission() {
        // When requestStoragePermission returns false, a dialog is shown that offers to open the
        // app settings.
        if (!permissions.requestStoragePermission(view.getContext())) {
            showDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }

    public void takePhoto() {
        // photoPath is cleared first, so if the file can't be created no older path is left
        // behind.
        photoPath = "";

        File photoFile = null;
        try {
            // createTempFile adds random digits between "Camera" and ".png", inside the app's
            // external TempPhoto folder, so each capture gets a new file.
            photoFile = File.createTempFile("Camera", ".png", view.getContext().getExternalFilesDir("TempPhoto"));
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }

        // If the temp file could not be created, no camera intent is started.
        if (photoFile != null) {
            photoPath = photoFile.getPath();
            // FileProvider needs a provider declared with this authority, the package name plus
            // ".provider", that covers the TempPhoto folder.
            Uri uri = FileProvider.getUriForFile(view.getContext(),
                    view.getContext().getPackageName() + ".provider",
                    photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full image to this URI instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            view.getActivity().startActivityForResult(intent, cameraRequestCode);
        }
    }

    public boolean hasCameraPermission() {
        return permissions.hasCameraPermission();
    }

    public void requestCameraPermission() {
        permissions.requestCameraPermission(view.getContext());
    }

    /**
     * Storage permission is checked before camera permission. Without storage, the camera flow
     * goes through the storage request, and PickerActivity's result handler continues it.
     */
    public void onCameraClick() {
        if (permissions.hasStoragePermission()) {
            if (permissions.hasCameraPermission()) {
                takePhoto();
            } else {
                if (!permissions.requestCameraPermission(view.getContext())) {
                    showDialog(view.getContext().getString(R.string.please_turn_on_permission_camera));
                }
            }
        } else {
            requestStoragePermission();
        }
    }

    public void pickPhoto() {
        if (hasStoragePermission()) {
            // ACTION_PICK on the external images URI opens the system image chooser. Its result
            // comes back under the gallery request code.
            view.getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    galleryRequestCode);
        } else {
            requestStoragePermission();
        }
    }



}
