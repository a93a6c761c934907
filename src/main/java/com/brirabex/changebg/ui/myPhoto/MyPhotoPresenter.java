/*
 * Backs the saved-photos screen: it checks and requests storage permission, scans the photo folder
 * off the main thread, opens the viewer, and shares or deletes photos through dialogs, reporting
 * back through MyPhotoView. attachView must run first, since every other method reads view and
 * attachView creates permissionHelper. loadPhotos shows a loading state, runs PhotoLoadTask and,
 * on the main thread, passes the found files to showPhotos before dismissing the loader. Deletion
 * is split: confirmDelete asks the user, and the view's deletePhoto removes the file and reloads.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;
import com.brirabex.changebg.view.customDialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoPresenter implements BasePresenter<MyPhotoView> {

    private MyPhotoView view;
    private PermissionHelper permissionHelper;

    private AlertDialog permissionDialog;
    private ConfirmDialog confirmDialog;

    public MyPhotoPresenter() {
    }

    @Override
    public void attachView(MyPhotoView view) {
        this.view = view;
        permissionHelper = new PermissionHelper(this.view.getActivity());
    }

    public void openViewer(String path) {
        // The viewer is started for result with request code 223, which handleActivityResult
        // watches in order to call onViewerResult.
        Intent intent = new Intent(view.getContext(), ViewPhotoActivity.class);
        intent.putExtra("arg_path_photo", path);
        intent.putExtra("arg_from_my_image", true);

        view.getActivity().startActivityForResult(intent, 223);
        view.getActivity().overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 223) {
            view.onViewerResult();
        }
    }

    /**
     * Shows dialog thong bao cap quyen
     */
    public void showPermissionDialog(String message) {
        // A dialog needs a live activity window, so nothing is shown once the activity is
        // finishing or destroyed.
        if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
            return;
        }
        // Only one permission dialog is kept: an open one is dismissed before its replacement is
        // built.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new AlertDialog.Builder(view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setPositiveButton(view.getContext().getString(R.string.text_cancel), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        // Refusing shows a denial toast and closes this screen.
                        Toast.makeText(MyPhotoPresenter.this.view.getContext(),
                                MyPhotoPresenter.this.view.getContext().getString(R.string.text_permission_storage_denied),
                                Toast.LENGTH_SHORT).show();
                        MyPhotoPresenter.this.view.getActivity().onBackPressed();
                    }
                })
                .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        // Opens the app's settings page and closes this screen as well.
                        openAppSettings();
                        MyPhotoPresenter.this.view.getActivity().onBackPressed();
                    }
                })
                .create();

        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Swallows the back key, so the dialog can be left only through its buttons.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        permissionDialog.show();
    }

    private void openAppSettings() {
        permissionHelper.openAppSettings();
    }

    public boolean hasPermission() {
        return permissionHelper.hasStoragePermission();
    }

    public boolean checkStoragePermission() {
        // Result of PermissionHelper.requestStoragePermission; refreshPhotoList shows the settings
        // dialog when this is false.
        return permissionHelper.requestStoragePermission(view.getContext());
    }

    public void loadPhotos(String path) {
        // The loading state is cleared in the callback, after showPhotos.
        view.showLoading(false);

        File photoFolder = new File(path);
        // The listener runs from onPostExecute, which AsyncTask calls on the main thread, so it
        // can update views.
        PhotoLoadTask task = new PhotoLoadTask(photoFolder,
                view, new PhotoLoadTask.OnPhotosLoadedListener() {
            @Override
            public void onPhotosLoaded(List<File> photos) {
                view.showPhotos(photos);
                view.dismissLoading();
            }
        });

        task.execute();
    }

    public void sharePhoto(Uri uri) {
        // Exceptions, such as no app accepting ACTION_SEND, are only printed.
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            view.getActivity().startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmDelete(final int position) {
        confirmDialog = new ConfirmDialog(view.getContext(),
                view.getContext().getString(R.string.text_delete_image),
                view.getContext().getString(R.string.text_cancel),
                view.getContext().getString(R.string.text_ok),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // position is the photo index the activity already converted from an
                        // adapter position.
                        view.deletePhoto(position);
                    }

                    @Override
                    public void onDismissed() {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Scans the folder given to the constructor, not the execute arguments, on AsyncTask's
     * background thread.
     */
    private static class PhotoLoadTask extends AsyncTask<File, File, List<File>> {
        File folder;
        MyPhotoView viewCallback;
        OnPhotosLoadedListener callback;

        public interface OnPhotosLoadedListener {
            void onPhotosLoaded(List<File> photos);
        }

        PhotoLoadTask(File folder, MyPhotoView viewCallback, OnPhotosLoadedListener callback) {
            this.folder = folder;
            this.callback = callback;
            this.viewCallback = viewCallback;
        }

        private List<File> scanPhotoFiles() {
            List<File> fileList = new ArrayList<>();
            // listFiles returns null when the folder is missing or unreadable, which yields an
            // empty list; its unspecified order is kept as is.
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Matches only direct children whose names end in lowercase .jpg or .png;
                    // photo.JPG and photo.jpeg are skipped.
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                        fileList.add(file);
                    }
                }
            }
            return fileList;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<File> photoFiles) {
            super.onPostExecute(photoFiles);
            if (callback != null) {
                callback.onPhotosLoaded(photoFiles);
            }
        }

        @Override
        protected List<File> doInBackground(File... voids) {
            // A task cancelled before it starts scanning returns null without touching the disk.
            if (isCancelled()) {
                return null;
            }
            return scanPhotoFiles();
        }
    }
}
