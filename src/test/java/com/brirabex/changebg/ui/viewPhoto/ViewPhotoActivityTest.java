/*
 * A Robolectric test of the full-screen photo viewer. It shows the saved image and shares it
 * through the app's content provider. On back it either returns to home or just closes, depending
 * on the from-my-image flag in its start intent.
 */
package com.brirabex.changebg.ui.viewPhoto;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.home.HomeActivity;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.brirabex.changebg.TestSupport.app;
import static com.brirabex.changebg.TestSupport.click;
import static com.brirabex.changebg.TestSupport.dir;
import static com.brirabex.changebg.TestSupport.grant;
import static com.brirabex.changebg.TestSupport.next;
import static com.brirabex.changebg.TestSupport.photo;
import static com.brirabex.changebg.TestSupport.start;
import static com.brirabex.changebg.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoActivityTest {

    @Test
    public void showsSharesAndGoesBack() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = photo(dir("Photo"), "saved.png", 80, 60);
        ViewPhotoActivity viewer = start(ViewPhotoActivity.class, saved.getPath());
        PhotoView image = viewer.findViewById(R.id.imgImage);
        // The image is set after start, so the test waits for a drawable before reading pixels.
        waitUntil(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The pixels are read from the bitmap the view holds, so a wrong or blank image fails, not
        // only a missing one.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(Color.WHITE, shown.getPixel(1, 1));

        click(viewer.findViewById(R.id.tvRight));
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The Uri is built from the file name under the provider's photo path.
        assertEquals(Uri.parse("content://com.brirabex.changebg.provider/photo/saved.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(viewer.findViewById(R.id.imgBack));
        // Without the flag, back starts home with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens
        // above an existing home; the viewer itself is not finished.
        Intent home = next(viewer, HomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(viewer.isFinishing());

        // Opened from My photos, back just closes the viewer.
        ViewPhotoActivity fromMine = start(ViewPhotoActivity.class, new Intent(app(), ViewPhotoActivity.class)
                .putExtra("arg_path_photo", saved.getPath()).putExtra("arg_from_my_image", true));
        // With the flag set, back finishes the viewer and starts nothing.
        click(fromMine.findViewById(R.id.imgBack));
        assertTrue(fromMine.isFinishing());
        assertNull(shadowOf(fromMine).getNextStartedActivity());
    }
}
