/*
 * Tests the app's custom dialogs in two uses. A plain alert built with only a message hides its
 * second button and divider and closes on OK. The delete confirmation on the photo list closes on
 * cancel while the photo file and its list entry stay.
 */
package com.brirabex.changebg.view.customDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.myPhoto.MyPhotoActivity;
import com.brirabex.changebg.ui.myPhoto.MyPhotoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.brirabex.changebg.TestSupport.click;
import static com.brirabex.changebg.TestSupport.dialog;
import static com.brirabex.changebg.TestSupport.dir;
import static com.brirabex.changebg.TestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void alertWithoutNegativeTextShowsOnlyOk() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Only a message is set; with no negative text, the layout is expected to show just the
        // positive button.
        new AlertDialog.Builder(screen).setMessage("Saved").show();
        Dialog alert = dialog();

        TextView ok = alert.findViewById(R.id.btn_positive);
        // No positive text was given either, so the button falls back to the platform's own OK
        // string.
        assertEquals(screen.getString(android.R.string.ok), ok.getText().toString());
        assertEquals(View.GONE, alert.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.view_btn_divider).getVisibility());
        click(ok);
        assertFalse(alert.isShowing());
    }

    @Test
    public void confirmCancelKeepsThePhoto() {
        // The file is written before the screen opens, so it is among the photos the screen lists.
        File kept = photo(dir("Photo"), "kept.png", 30, 30);
        MyPhotoActivity screen = MyPhotoActivityTest.myPhotos(1);
        click(MyPhotoActivityTest.cell(screen, 0).findViewById(R.id.imgRemove));
        Dialog confirm = dialog();
        assertEquals(screen.getString(R.string.text_delete_image),
                ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());

        // Cancel must only dismiss: the checks that follow cover both the file on disk and the
        // screen's list.
        click(confirm.findViewById(R.id.btnCancel));
        assertFalse(confirm.isShowing());
        assertTrue(kept.exists());
        // The screen's list of photo files still holds exactly the one photo after cancel.
        assertEquals(1, screen.photoFiles.size());
    }
}
