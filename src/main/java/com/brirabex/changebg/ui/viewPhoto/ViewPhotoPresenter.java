/*
 * Handles storage permission and image sharing for the photo screen. attachView must come first,
 * because it stores the view and builds the PermissionHelper from its activity, and both are used
 * by the other methods. checkPermission asks the helper, and when requestStoragePermission returns
 * false it shows a blocking dialog whose buttons either toast and leave the screen or open app
 * settings and leave.
 */
package com.brirabex.changebg.ui.viewPhoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

public class ViewPhotoPresenter implements BasePresenter<ViewPhotoView> {

    private ViewPhotoView view;
    private PermissionHelper permissionHelper;
    private AlertDialog dialog;


    private void showPermissionDialog(String message) {
        // Skips the dialog when the activity is finishing or destroyed, so no window is added to a
        // dead activity.
        if (!view.getActivity().isFinishing() && !view.getActivity().isDestroyed()) {
            // Dismisses an earlier dialog first, so repeated checks from onResume never stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(view.getContext())
                    .setCanceledOnTouchOutside(false)
                    .setMessage(message)
                    .setPositiveButton(view.getContext().getString(R.string.text_cancel), new AlertDialog.ButtonListener() {
                        @Override
                        public void onButtonClick(View v) {
                            Toast.makeText(view.getContext(), view.getContext().getString(R.string.text_permission_storage_denied), Toast.LENGTH_SHORT).show();
                            view.getActivity().onBackPressed();
                        }
                    })
                    .setNegativeButton(view.getContext().getString(R.string.text_ok), new AlertDialog.ButtonListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // Settings open first, then the screen backs out; AlertDialog
                            // dismisses itself after this listener returns.
                            permissionHelper.openAppSettings();
                            view.getActivity().onBackPressed();
                        }
                    }).create();

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so with outside touches
                    // disabled only a button closes the dialog.
                    return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.show();
        }
    }

    public void checkPermission() {
        if (!permissionHelper.hasStoragePermission()) {
            if (!permissionHelper.requestStoragePermission(view.getContext())) {
                showPermissionDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    public void shareImage(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Started directly on the view's context, with no chooser.
        view.getContext().startActivity(shareIntent);
    }

    @Override
    public void attachView(ViewPhotoView view) {
        this.view = view;
        this.permissionHelper = new PermissionHelper(view.getActivity());
    }
}
