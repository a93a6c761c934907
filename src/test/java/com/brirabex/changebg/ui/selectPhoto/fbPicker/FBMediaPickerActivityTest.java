/*
 * Robolectric tests for the folder-based media picker. It lists photos from the fake media
 * library, switches folders through a dialog, and passes the chosen photo from the grid, the
 * system gallery or the camera to the crop screen. open starts the screen and waits for the grid's
 * row count. chooseFolder and tap drive the dialog and grid with the touches a user makes, and
 * cropPath reads the path handed to crop. setUp installs the library and grants storage before
 * each test.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.TestSupport.MediaLibrary;
import com.brirabex.changebg.ui.crop.CropPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FBMediaPickerActivityTest {

    /**
     * Set by open() or after recreation. chooseFolder and cropPath read it, so one of those must
     * come first.
     */
    private FBMediaPickerActivity picker;
    private RecyclerView grid;

    @Before
    public void setUp() {
        MediaLibrary.install();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void picksFromFolderGridGalleryAndCamera() throws Exception {
        File beach = photo(dir("DCIM/Beach"), "sea.jpg", 40, 30);
        File camera = photo(dir("DCIM/Camera"), "me.jpg", 40, 30);
        // Camera is the newer photo (200 against 100). Its content Uri is kept to be returned
        // later as the gallery's pick.
        Uri cameraUri = MediaLibrary.add(camera, "Camera", 200);
        MediaLibrary.add(beach, "Beach", 100);
        open(2);
        TextView folder = picker.findViewById(R.id.tvFolder);
        assertEquals("All photos", folder.getText().toString());

        // Row 0 is the all-photos entry, then the folders by name. Row 1 is Beach, which holds one
        // photo.
        assertEquals(Arrays.asList("All photos", "Beach", "Camera"), chooseFolder(1));
        assertEquals("Beach", folder.getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid, 0);
        assertEquals(beach.getPath(), cropPath());

        click(picker.findViewById(R.id.btnPick));
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a media-library Uri, which the picker has to turn back into the
        // file's path for crop.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cameraUri));
        assertEquals(camera.getPath(), cropPath());

        click(picker.findViewById(R.id.btnCamera));
        // Camera is not granted yet, so the first tap asks with request code 2. The capture starts
        // only after the result reports it granted.
        assertEquals(2, shadowOf(picker).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.CAMERA);
        picker.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64-pixel-wide image is written to the Uri given to the camera. Crop receiving a file
        // of that width shows the picker reads back the same place.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(64, BitmapFactory.decodeFile(cropPath()).getWidth());
    }

    @Test
    public void aCameraPhotoStillGoesToCropAfterTheScreenIsRecreated() {
        grant(Manifest.permission.CAMERA);
        ActivityController<FBMediaPickerActivity> controller = launch(FBMediaPickerActivity.class, new Intent());
        click(controller.get().findViewById(R.id.btnCamera));
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        controller.recreate();
        picker = controller.get();
        // picker must point at the recreated instance, since cropPath reads that instance's
        // started intents.
        shadowOf(picker).callOnActivityResult(request, Activity.RESULT_OK, null);
        assertEquals(dir("TempPhoto").listFiles()[0].getPath(), cropPath());
    }

    /** 45 photos: A has 21, B 4, C 20; the folders' own grids show ad slots only from 21 up. */
    @Test
    public void gridClicksSkipTheAdSlotsFrom21Photos() {
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            // Photos 0–20 go to A, 21–24 to B and 25–44 to C. Times fall as i rises, so the
            // all-photos grid lists them in index order.
            String bucket = i < 21 ? "A" : i < 25 ? "B" : "C";
            File file = photo(dir("DCIM/" + bucket), "p" + i + ".jpg", 8, 8, Color.GRAY, Color.RED);
            photos.add(file);
            MediaLibrary.add(file, bucket, 1000 - i);
        }
        open(48);
        for (int position = 0; position < 48; position++) {
            // 48 rows, with ad slots (type 1) at 0, 22 and 44.
            assertEquals("type at " + position, position % 22 == 0 ? 1 : 0, grid.getAdapter().getItemViewType(position));
        }
        // Row 22 is an ad, so tapping it starts nothing. Row 23 comes after two ads and opens
        // photo 21; row 47 comes after three and opens photo 44.
        tap(grid, 22);
        assertNull(shadowOf(picker).getNextStartedActivity());
        tap(grid, 23);
        assertEquals(photos.get(21).getPath(), cropPath());
        tap(grid, 47);
        assertEquals(photos.get(44).getPath(), cropPath());

        // Folder A's 21 photos get one ad at 0, making 22 rows, so row 21 is photo 20.
        chooseFolder(1);
        assertEquals(22, grid.getAdapter().getItemCount());
        tap(grid, 21);
        assertEquals(photos.get(20).getPath(), cropPath());
        // Row 3 is C. Its 20 photos are under 21, so there is no ad and row 0 is photo 25.
        chooseFolder(3);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(0));
        tap(grid, 0);
        assertEquals(photos.get(25).getPath(), cropPath());
    }

    @Test
    public void folderListSkipsHiddenAndMissingFilesAndSortsByName() {
        // Only z.jpg, a.jpg and b.jpg are expected to show. .secret.jpg and the .thumbs folder are
        // left out because a path part starts with a dot, and Gone's file is deleted, leaving
        // three rows.
        MediaLibrary.add(photo(dir("DCIM/Zoo"), "z.jpg", 8, 8), "Zoo", 10);
        MediaLibrary.add(photo(dir("DCIM/apple"), "a.jpg", 8, 8), "apple", 20);
        MediaLibrary.add(photo(dir("DCIM/Beach"), "b.jpg", 8, 8), "Beach", 30);
        MediaLibrary.add(photo(dir("DCIM/Beach"), ".secret.jpg", 8, 8), "Beach", 40);
        MediaLibrary.add(photo(dir("DCIM/.thumbs"), "t.jpg", 8, 8), "Thumbs", 50);
        File gone = photo(dir("DCIM/Gone"), "g.jpg", 8, 8);
        MediaLibrary.add(gone, "Gone", 60);
        gone.delete();
        open(3);
        // Names sort ignoring case (apple, Beach, Zoo). Row 2 is Beach, which shows one photo.
        assertEquals(Arrays.asList("All photos", "apple", "Beach", "Zoo"), chooseFolder(2));
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    private void open(int items) {
        picker = start(FBMediaPickerActivity.class, new Intent());
        grid = picker.findViewById(R.id.recycler_view);
        // The adapter must exist as soon as start returns; only its count is waited on.
        waitUntil(() -> grid.getAdapter().getItemCount() == items);
    }

    /** Opens the folder dialog, taps the given row and returns the names of all rows. */
    private List<String> chooseFolder(int row) {
        click(picker.findViewById(R.id.tvFolder));
        RecyclerView folders = dialog().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Names are read before the tap, so they are the rows the user picked from.
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View item = folders.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) item.findViewById(R.id.tvFolderName)).getText().toString());
        }
        tap(folders, row);
        // Advances the main looper by 250 ms, so work the pick posts with a delay up to that long
        // has run before the caller reads the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return names;
    }

    private String cropPath() {
        return next(picker, CropPhotoActivity.class).getStringExtra("arg_path_photo");
    }

    /** A finger's tap on a row, as RecyclerItemTouchListener sees it. */
    static void tap(RecyclerView list, int position) {
        // Scrolls first so the row is bound, since findViewHolderForAdapterPosition is null for
        // unbound rows.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre, in the list's own coordinates, which the list uses to find the touched
        // child.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point, well under the long-press timeout, so it
        // counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap's handling and any activity it starts finish before the caller checks.
        idle();
    }
}
