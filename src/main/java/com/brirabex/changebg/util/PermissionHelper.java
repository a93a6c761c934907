package com.brirabex.changebg.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brirabex.changebg.data.PrefsUtils;

/**
 * Storage and camera permissions of one activity: checks, system requests and the settings page.
 */
public class PermissionHelper {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * The codes are distinct so the activity's result callback can tell the two requests apart.
     */
    private static final int REQUEST_STORAGE = 3;
    private static final int REQUEST_CAMERA = 2;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(activity, CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for storage (request code 3); false when the system will no longer ask. */
    public boolean requestStoragePermission(Context context) {
        return request(context, STORAGE, REQUEST_STORAGE);
    }

    /** Asks for the camera (request code 2); false when the system will no longer ask. */
    public boolean requestCameraPermission(Context context) {
        return request(context, CAMERA, REQUEST_CAMERA);
    }

    /** Opens this app's page in the system settings. */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Granted: true without asking. Asked before, still denied and no rationale ("don't ask
     * again"): false. Otherwise remembers the ask in the app's preferences and asks the system.
     */
    private boolean request(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // There is one key per permission, so storage and camera are remembered separately.
        String askedKey = "permission_asked_" + permission;
        // Before the first ask the rationale flag is also false. Only the stored flag tells a
        // first ask apart from "don't ask again".
        if (PrefsUtils.getBoolean(context, askedKey)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return false;
        }
        // The flag is stored before the request, so a dialog dismissed without an answer still
        // counts as asked.
        PrefsUtils.putBoolean(context, true, askedKey);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // True means a request was sent, not that it was granted; the answer arrives through the
        // activity's result callback.
        return true;
    }
}
