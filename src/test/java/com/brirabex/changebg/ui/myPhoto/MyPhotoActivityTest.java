/*
 * A Robolectric test opens the saved-photos screen from home, as a user does, and waits for its
 * grid to fill. It then checks the listed files, the viewer and share intents, and deleting a
 * photo. myPhotos and cell are public static so other tests can open the screen and reach its rows
 * the same way.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.home.HomeActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import static com.brirabex.changebg.TestSupport.click;
import static com.brirabex.changebg.TestSupport.dialog;
import static com.brirabex.changebg.TestSupport.dir;
import static com.brirabex.changebg.TestSupport.follow;
import static com.brirabex.changebg.TestSupport.grant;
import static com.brirabex.changebg.TestSupport.next;
import static com.brirabex.changebg.TestSupport.photo;
import static com.brirabex.changebg.TestSupport.start;
import static com.brirabex.changebg.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

    /** Opens My photos from the home screen, as the user does, once the grid shows the saved photos. */
    public static MyPhotoActivity myPhotos(int count) {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.layoutMyPhoto));
        MyPhotoActivity screen = follow(home, MyPhotoActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerViewFile);
        // Waiting on the first cell's drawable as well as the row count means thumbnails are
        // bound, not just rows created. count must match every row the adapter shows, or the wait
        // cannot succeed.
        waitUntil(() -> grid.getChildCount() == count
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        return screen;
    }

    /**
     * Returns a laid-out child of the list, not an adapter position. The two agree only while the
     * list sits at its top.
     */
    public static View cell(MyPhotoActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerViewFile)).getChildAt(position);
    }

    @Test
    public void listsOpensSharesAndDeletesSavedPhotos() throws Exception {
        File jpg = photo(dir("Photo"), "a.jpg", 60, 40);
        File png = photo(dir("Photo"), "b.png", 40, 60);
        // A non-image file in the same folder must be skipped: only two rows are expected, and
        // deleting a photo must leave this file in place.
        try (FileWriter note = new FileWriter(new File(dir("Photo"), "note.txt"))) {
            note.write("not a photo");
        }
        MyPhotoActivity screen = myPhotos(2);
        // Compared as sets, so the test does not depend on the list's order. first is whatever the
        // screen put at index 0, and cell 0 is expected to show it.
        assertEquals(new HashSet<>(Arrays.asList(jpg, png)), new HashSet<>(screen.photoFiles));
        File first = screen.photoFiles.get(0);

        click(cell(screen, 0).findViewById(R.id.imageView));
        Intent viewer = next(screen, ViewPhotoActivity.class);
        // The viewer gets the path and the from-my-image flag; with that flag its back button only
        // closes it.
        assertEquals(first.getPath(), viewer.getStringExtra("arg_path_photo"));
        assertTrue(viewer.getBooleanExtra("arg_from_my_image", false));

        click(cell(screen, 0).findViewById(R.id.imgShare));
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing hands out a content Uri under the app's provider, built from the file name
        // alone.
        assertEquals("content://com.brirabex.changebg.provider/photo/" + first.getName(), uri.toString());

        click(cell(screen, 0).findViewById(R.id.imgRemove));
        // Deleting needs the OK in the confirm dialog. The file is gone at once, but the list and
        // grid shrink only later, hence the wait.
        click(dialog().findViewById(R.id.btnOk));
        assertFalse(first.exists());
        RecyclerView grid = screen.findViewById(R.id.recyclerViewFile);
        waitUntil(() -> screen.photoFiles.size() == 1 && grid.getChildCount() == 1);
        assertTrue(new File(dir("Photo"), "note.txt").exists());
    }
}
