/*
 * Robolectric tests for the day-grouped photo picker. Photos added to the fake media library
 * appear under date headers, newest first, and days whose files are all gone lose their header. A
 * tap on a row, or a camera capture even across recreation, hands the photo's path to the crop
 * screen. setUp installs the library and grants storage before each test. open waits for the
 * expected row count before rows() reads each row's header text.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    /** Noon (UTC) of a day, so that every time zone sees the days apart. */
    private static final long NOON = 1_699_963_200L;
    /**
     * Timestamps here are in seconds; day() multiplies by 1000 before formatting.
     */
    private static final long DAY = 86_400L;

    /**
     * Set by open(). rows() and the tap read them, so open must run first.
     */
    private PickerActivity picker;
    private RecyclerView grid;

    @Before
    public void setUp() {
        MediaLibrary.install();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void showsPhotosUnderDayHeadersAndTapOpensCrop() {
        File early = photo(dir("DCIM"), "early.jpg", 20, 20);
        File late = photo(dir("DCIM"), "late.jpg", 20, 20);
        File next = photo(dir("DCIM"), "next.jpg", 20, 20);
        MediaLibrary.add(early, "DCIM", NOON);
        MediaLibrary.add(late, "DCIM", NOON + 60);
        MediaLibrary.add(next, "DCIM", NOON + DAY);
        open(5);
        // Newest first, within a day as well. NOON+DAY's header and photo come first, then NOON's
        // header over late (NOON+60) and early, so row 3 is late.
        assertEquals(Arrays.asList(day(NOON + DAY), "photo", day(NOON), "photo", "photo"), rows());

        click(grid.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(late.getPath(), next(picker, CropPhotoActivity.class).getStringExtra("arg_path_photo"));
    }

    @Test
    public void daysWhosePhotosAreAllMissingLoseTheirHeader() {
        MediaLibrary.add(photo(dir("DCIM"), "kept1.jpg", 8, 8), "DCIM", NOON);
        MediaLibrary.add(photo(dir("DCIM"), "kept3.jpg", 8, 8), "DCIM", NOON + 3 * DAY);
        // Five photos are added and then deleted. The days at -DAY, 2*DAY and 4*DAY have nothing
        // left, so their headers vanish. Days 0 and 3*DAY keep theirs through the kept files,
        // leaving 4 rows.
        for (long day : new long[]{-DAY, 0, 2 * DAY, 3 * DAY, 4 * DAY}) {
            File gone = photo(dir("DCIM"), "gone" + day + ".jpg", 8, 8);
            MediaLibrary.add(gone, "DCIM", NOON + day + 600);
            gone.delete();
        }
        open(4);
        assertEquals(Arrays.asList(day(NOON + 3 * DAY), "photo", day(NOON), "photo"), rows());
    }

    @Test
    public void aCameraPhotoStillGoesToCropAfterTheScreenIsRecreated() {
        grant(Manifest.permission.CAMERA);
        // launch returns the controller, so the screen can be recreated between starting the
        // camera and getting its result.
        ActivityController<PickerActivity> controller = launch(PickerActivity.class, new Intent());
        click(controller.get().findViewById(R.id.btnCamera));
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // The recreated instance gets the result. It must still know where the camera was to
        // write, and this is checked against the first file in TempPhoto.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        String captured = dir("TempPhoto").listFiles()[0].getPath();
        assertEquals(captured, next(controller.get(), CropPhotoActivity.class).getStringExtra("arg_path_photo"));
    }

    private void open(int items) {
        picker = start(PickerActivity.class, new Intent());
        grid = picker.findViewById(R.id.recycler_view);
        // Right after start the adapter may be null, hence the null check. idle then binds the
        // rows before they are read.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == items);
        idle();
    }

    /**
     * Formats in the default time zone with yyyy/MM/dd, which the header text must match.
     */
    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(seconds * 1000L));
    }

    /** What each row shows: a header's day, or "photo". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Only header rows have tvTitleTime, so a row without it counts as a photo. Every row
            // must be bound for its holder to be found.
            TextView title = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitleTime);
            rows.add(title != null ? title.getText().toString() : "photo");
        }
        return rows;
    }
}
