/*
 * Checks the storage permission flow on the home screen. A first launch requests a permission, and
 * the test answers it as denied. A second launch then requests nothing and instead shows a dialog
 * whose OK button opens the app's details page in system settings.
 */
package com.brirabex.changebg.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brirabex.changebg.TestSupport.app;
import static com.brirabex.changebg.TestSupport.click;
import static com.brirabex.changebg.TestSupport.dialog;
import static com.brirabex.changebg.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void neverAskAgainOffersAppSettings() {
        HomeActivity first = start(HomeActivity.class, new Intent());
        // The first launch must have asked for some permission, or the denial handed over below
        // would answer nothing.
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        // Hands the activity a refusal of write storage under request code 3, the way the system
        // reports the user's answer.
        first.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        // Denied, and the system shows no rationale any more: the app asks no more but offers settings.
        HomeActivity next = start(HomeActivity.class, new Intent());
        assertNull(shadowOf(next).getLastRequestedPermission());
        Dialog settings = dialog();
        assertEquals(app().getString(R.string.please_turn_on_permission_storage),
                ((TextView) settings.findViewById(R.id.tv_message)).getText().toString());
        // The OK text sits on the view with id btn_negative, so the dialog's only action is found
        // by that id and not by btn_positive.
        TextView ok = settings.findViewById(R.id.btn_negative);
        assertEquals(app().getString(R.string.text_ok), ok.getText().toString());
        click(ok);

        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The data is a package Uri built from the app id, so the opened settings page belongs to
        // this app.
        assertEquals("package:com.brirabex.changebg", page.getDataString());
    }
}
