/*
 * Runs the WRITE_EXTERNAL_STORAGE request for FBMediaPickerActivity with request code 0. If the
 * permission is already held, it goes straight to onStoragePermissionGranted. If a rationale is
 * due, it goes to showStorageRationale with a retry callback; otherwise the system prompt opens.
 * The activity must forward onRequestPermissionsResult here to finish the flow, which ends in a
 * grant or a never-ask-again notice.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("WeakerAccess")
final class StoragePermissions {

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(final FBMediaPickerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showStorageRationale(new PermissionRetryCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
        }
    }

    static void onRequestPermissionsResult(FBMediaPickerActivity activity,
                                           int requestCode,
                                           int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 0) {
            //Check if the only required permission has been granted
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Storage permission has been granted, so continue with our task
                activity.onStoragePermissionGranted();
            } else {
                // A denial with no rationale to show is treated as never-ask-again. A denial that
                // still allows a rationale does nothing.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                    activity.onStorageNeverAskAgain();
                }
            }
        }
    }


    /**
     * Handed to the activity's rationale UI. It holds the activity weakly so the callback cannot
     * keep it alive, and proceed does nothing once the activity has been collected.
     */
    private static final class PermissionRetryCallback implements PermissionRequest {


        private final WeakReference<FBMediaPickerActivity> activityRef;

        private PermissionRetryCallback(FBMediaPickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void proceed() {
            FBMediaPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Uses request code 0, so the answer comes back through onRequestPermissionsResult
            // above.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
        }


        /**
         * Declining the rationale takes no action.
         */
        @Override
        public void cancel() {
        }
    }

}
