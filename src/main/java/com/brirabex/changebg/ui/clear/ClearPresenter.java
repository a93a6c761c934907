/*
 * Runs the clear flow behind ClearActivity. It starts the AI clear task, takes finished results
 * from the task's callback or from a local broadcast, and hands each result pair to the view. It
 * then sends the user on to editing the original or cleared photo, to the change-background
 * screen, or to saving. Saving moves the cleared file from the TempPhoto folder to the Photo
 * folder in the background, then opens the viewer. attachView must run first, because it builds
 * the receiver, intent filter and PermissionHelper. The continue, permission and save dialogs
 * share one field, so showing one dismisses the last.
 */
package com.brirabex.changebg.ui.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.task.ClearAiTask;
import com.brirabex.changebg.media.TextPair;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.changebg.ChangeBGActivity;
import com.brirabex.changebg.ui.editClear.EditClearActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

import java.io.File;

public class ClearPresenter implements BasePresenter<ClearView> {

    private ClearView view;
    /**
     * Created in attachView. The receiver and filter getters return null until then, so the
     * activity registers the receiver only after attaching.
     */
    private ClearReceiver receiver;
    private IntentFilter intentFilter;
    private PermissionHelper permissionHelper;
    private AlertDialog dialog;

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 201 is used for both the edit screen and the change-background screen, so
        // either one returning leads to onEditReturned.
        switch (requestCode) {
            case 201:
                view.onEditReturned();
                break;
        }
    }

    @Override
    public void attachView(ClearView view) {
        this.view = view;
        receiver = new ClearReceiver();
        intentFilter = new IntentFilter("action_clear_ai");
        this.permissionHelper = new PermissionHelper(view.getActivity());
    }

    private void showClearResult(TextPair textPair) {
        view.showClearResult(textPair);
    }

    /**
     * Shows loading and runs ClearAiTask on the path. A null pair from the task means failure: a
     * toast is shown and loading is dropped. A non-null pair leaves loading up until the view has
     * loaded the image.
     */
    private void requestClear(String path, boolean isManual) {
        view.showLoading(true);
        new ClearAiTask(view, path, isManual, new ClearAiTask.ClearAiCallback() {
            @Override
            public void onClearFinished(TextPair textPair) {
                if (textPair != null) {
                    showClearResult(textPair);
                } else {
                    Toast.makeText(view.getContext(), R.string.clear_error, Toast.LENGTH_SHORT).show();
                    view.dismissLoading();
                }
            }
        }).execute();
    }

    private void openEditClear(String path) {
        Intent intent = new Intent(view.getActivity(), EditClearActivity.class);
        intent.putExtra("arg_path_photo", path);
        view.getActivity().startActivityForResult(intent, 201);
    }

    /**
     * An inner, non-static class, so it can reach the presenter's view. It handles the
     * action_clear_ai broadcast, whose arg_item extra carries a TextPair. A missing intent or
     * missing extras only dismisses loading. A missing pair also shows an error toast. A present
     * pair is passed on, and loading stays up until the image loads.
     */
    private class ClearReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if (intent.getExtras() != null) {
                    TextPair data = (TextPair) intent.getSerializableExtra("arg_item");

                    if (data != null) {
                        showClearResult(data);
                        return;
                    } else {
                        Toast.makeText(view.getContext(), R.string.clear_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            view.dismissLoading();
        }
    }


    /**
     * Always runs the automatic clear, since isManual is false here. A hint toast is shown first.
     */
    public void startAiClear(String photoPath) {
        Toast.makeText(view.getContext(), view.getContext().getString(R.string.work_well_with_portrait), Toast.LENGTH_SHORT).show();
        requestClear(photoPath, false);
    }

    /**
     * An empty or null cleared path means there is no result yet, so editing starts from the
     * original. Otherwise the user picks between the original and the cleared photo.
     */
    public void chooseClearSource(String originalPath, String clearedPath) {
        if (TextUtils.isEmpty(clearedPath)) {
            openEditClear(originalPath);
            return;
        }
        showOriginalChoice(originalPath, clearedPath);
    }

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    /**
     * Static task that moves a cleared file into the Photo folder off the main thread. It reaches
     * the screen only through the ClearView it is given.
     */
    private static class SaveCopyTask extends AsyncTask<Void, Void, Boolean> {
        private ClearView view;
        private String sourcePath;
        private SaveCopyCallback callback;
        private String savedPath;


        SaveCopyTask(ClearView view, String sourcePath, SaveCopyCallback callback) {
            this.view = view;
            this.sourcePath = sourcePath;
            this.callback = callback;
        }


        private boolean copyToPhotoDir() {
            try {
                File source = new File(sourcePath);
                File tempDir = view.getContext().getExternalFilesDir("TempPhoto");
                File photoDir = view.getContext().getExternalFilesDir("Photo");

                // getExternalFilesDir returns null when shared storage is unavailable, and that
                // counts as a failure.
                if (tempDir == null) return false;
                if (photoDir == null) return false;
                if (source.exists()) {
                    // Only the file name is used: the move looks for that name in TempPhoto,
                    // whatever directory sourcePath names. Example: a sourcePath ending in
                    // TempPhoto/out.png gives a savedPath ending in Photo/out.png. savedPath is
                    // set before the move runs, so a failed move still reports the path alongside
                    // false.
                    savedPath = photoDir.getPath() + "/" + source.getName();
                    return BitmapUtils.moveFileToFolder(tempDir.getPath(), source.getName(), photoDir.getPath());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            if (isCancelled()) return false;

            return copyToPhotoDir();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (callback != null) {
                callback.onCopied(aBoolean, savedPath);
            }
        }

        public interface SaveCopyCallback {
            void onCopied(boolean isSuccess, String path);
        }
    }


    /**
     * Offers two ways forward from a cleared result. Save photo copies it into the Photo folder;
     * Continue opens the change-background screen with it. The message joins two strings with a
     * newline.
     */
    public void showContinueDialog(final String clearedPath) {
        if (this.view.getActivity().isFinishing() || this.view.getActivity().isDestroyed())
            return;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = new AlertDialog.Builder(this.view.getContext())
                .setCanceledOnTouchOutside(false)
                .setMessage(this.view.getContext().getString(R.string.confirm_continue_change_bg)
                        + "\n" + this.view.getContext().getString(R.string.confirm_continue_clear_manual_change_bg))
                .setNegativeButton(this.view.getContext().getString(R.string.text_save_photo), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View which) {
                        saveCopy(clearedPath);
                    }
                })
                .setPositiveButton(this.view.getContext().getString(R.string.continue_text), new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        openChangeBG(clearedPath);
                    }

                })
                .create();
        dialog.show();
    }

    private void saveCopy(String path) {
        // With nothing cleared there is nothing to save, so a toast is shown and the screen
        // closes.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(view.getContext(), R.string.can_not_save_photo, Toast.LENGTH_SHORT).show();
            view.getActivity().finish();
            return;
        }
        view.showLoading(false);
        new SaveCopyTask(view, path, new SaveCopyTask.SaveCopyCallback() {
            @Override
            public void onCopied(final boolean isSuccess, final String savedPath) {
                // The callback already comes from onPostExecute on the main thread, where
                // runOnUiThread runs the block at once.
                view.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissLoading();
                        if (isSuccess) {
                            Toast.makeText(view.getContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                            openViewPhoto(savedPath);
                        } else {
                            Toast.makeText(view.getContext(), R.string.can_not_save_photo, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }).execute();
    }


    private void openChangeBG(String clearedPath) {
        Intent intent = new Intent(view.getActivity(), ChangeBGActivity.class);
        intent.putExtra("arg_path_photo", clearedPath);
        // Uses the same request code 201 as the edit screen, so returning from change background
        // also calls onEditReturned.
        view.getActivity().startActivityForResult(intent, 201);
    }

    private void openViewPhoto(String path) {
        Intent intent = new Intent(view.getContext(), ViewPhotoActivity.class);
        intent.putExtra("arg_path_photo", path);
        intent.putExtra("arg_from_my_image", false);
        view.getActivity().startActivity(intent);
        view.getActivity().overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
    }

    /**
     * Not stored in the dialog field, so the other dialogs do not dismiss it. This photo edits the
     * cleared image; Original photo edits the untouched one.
     */
    public void showOriginalChoice(final String originalPath, final String clearedPath) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.clear_option)
                .setMessage(R.string.confirm_original_photo)
                .setNegativeButton(R.string.this_photo, new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View which) {
                        openEditClear(clearedPath);
                    }
                })
                .setPositiveButton(R.string.original_photo, new AlertDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(View which) {
                        openEditClear(originalPath);
                    }
                })
                .create()
                .show();
    }

    /**
     * The same settings prompt as on the change-background screen: OK opens app settings and
     * closes the dialog, while Cancel only closes it.
     */
    private void showPermissionDialog(String message) {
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

    public boolean hasStoragePermission() {
        return this.permissionHelper.hasStoragePermission();
    }

    public void requestStoragePermission() {
        // A false return from PermissionHelper means the request could not be made, so the user is
        // pointed to settings.
        if (!this.permissionHelper.requestStoragePermission(view.getContext())) {
            showPermissionDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
        }
    }

    /**
     * No closes the screen. Save calls the view's onSaveRequested, which checks permission and
     * then opens the continue dialog.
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
                        ClearPresenter.this.view.onSaveRequested();
                    }

                })
                .create();
        dialog.show();
    }
}
