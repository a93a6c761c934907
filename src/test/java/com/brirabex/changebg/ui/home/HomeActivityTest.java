/*
 * Robolectric tests drive the home screen through its launcher intent and its four entries. They
 * check the storage permission request, the picker, share and rate intents, and the rate prompt
 * shown on back. Every test except the launcher one builds its screen through home(), which grants
 * storage first. So only the launcher test sees the permission request. STORE is the store path
 * that both the market and web addresses in the assertions end with.
 */
package com.brirabex.changebg.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.selectPhoto.fbPicker.FBMediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPackageManager;

import static com.brirabex.changebg.TestSupport.app;
import static com.brirabex.changebg.TestSupport.click;
import static com.brirabex.changebg.TestSupport.dialog;
import static com.brirabex.changebg.TestSupport.grant;
import static com.brirabex.changebg.TestSupport.next;
import static com.brirabex.changebg.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String STORE = "details?id=com.brirabex.changebg";

    /**
     * Storage is granted before the start, so the screens built here open without asking, and the
     * tests only see the intents their own taps start.
     */
    private static HomeActivity home() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return start(HomeActivity.class, new Intent());
    }

    @Test
    public void launcherOpensHomeAskingForStorage() {
        // The package manager's launch intent must name HomeActivity, so the manifest's launcher
        // entry is checked as well as the screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // Built from the launcher intent with storage not granted, so the request the screen makes
        // while starting is recorded.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // 3 is the request code the screen passes with its storage request, and the list must hold
        // only the write permission.
        assertEquals(3, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // All four entries must be on screen even while the permission request is still open.
        for (int id : new int[]{R.id.layoutClear, R.id.layoutMyPhoto, R.id.layoutShareApp, R.id.llRate}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The clear-background entry leads to the folder-based media picker.
        click(home.findViewById(R.id.layoutClear));
        next(home, FBMediaPickerActivity.class);
    }

    @Test
    public void shareAppSendsStoreLink() {
        HomeActivity home = home();
        click(home.findViewById(R.id.layoutShareApp));

        // Share goes through a chooser, so the SEND intent is read from the chooser's EXTRA_INTENT
        // rather than from the started intent itself.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreElseBrowser() {
        HomeActivity home = home();
        click(home.findViewById(R.id.llRate));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + STORE, store.getDataString());

        // No store app: only a browser answers web pages.
        shadowOf(app()).checkActivities(true);
        // With checkActivities(true), startActivity fails when nothing resolves the intent. The
        // market link now fails, and the screen has to fall back to the http page. The fake
        // browser only accepts VIEW with the default category and the http scheme.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);

        click(home.findViewById(R.id.llRate));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://play.google.com/store/apps/" + STORE, page.getDataString());
    }

    @Test
    public void backAsksToRateOnce() {
        HomeActivity first = home();
        // The first back press shows the rate prompt. Its positive button reads "later", and
        // tapping it finishes the screen and closes the dialog.
        first.onBackPressed();
        Dialog later = dialog();
        assertEquals(app().getString(R.string.text_request_rate_app),
                ((TextView) later.findViewById(R.id.tv_message)).getText().toString());
        TextView laterButton = later.findViewById(R.id.btn_positive);
        assertEquals(app().getString(R.string.rate_later), laterButton.getText().toString());
        click(laterButton);
        assertTrue(first.isFinishing());
        assertFalse(later.isShowing());

        // A new screen still asks, so "later" does not end the prompts. Here the negative button
        // rates: it opens the store, closes the dialog and keeps the screen.
        HomeActivity second = home();
        second.onBackPressed();
        Dialog rate = dialog();
        TextView rateButton = rate.findViewById(R.id.btn_negative);
        assertEquals(app().getString(R.string.rate_app), rateButton.getText().toString());
        click(rateButton);
        assertFalse(rate.isShowing());
        assertFalse(second.isFinishing());
        assertEquals("market://" + STORE, shadowOf(second).getNextStartedActivity().getDataString());

        // Once rate was chosen, back finishes straight away without showing the prompt again.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertFalse(rate.isShowing());
    }
}
