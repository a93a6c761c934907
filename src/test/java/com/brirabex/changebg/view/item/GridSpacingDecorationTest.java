/*
 * Tests the spacing decoration on the picker's photo grid at xxhdpi. It fills a fake media library
 * with four photos, opens the picker and waits for five items. It then compares each cell's left,
 * top and right offsets with fixed values and checks that no cell has a bottom offset.
 */
package com.brirabex.changebg.view.item;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirabex.changebg.R;
import com.brirabex.changebg.TestSupport.MediaLibrary;
import com.brirabex.changebg.ui.selectPhoto.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    /**
     * The date picker's grid (3 columns, 2dp = 6px here): a day header spanning the row, then four
     * photos. The first row has no top gap, outer sides none, and each cell gets 4px of sides.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void spacesCellsBySpanAndKeepsTheOuterEdgesFree() {
        MediaLibrary.install();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 4; i++) {
            // The four timestamps differ by one each; the wait below for five items relies on them
            // giving a single day header.
            MediaLibrary.add(photo(dir("DCIM"), i + ".jpg", 8, 8), "DCIM", 1_699_963_200L + i);
        }
        PickerActivity picker = start(PickerActivity.class, new Intent());
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // The adapter fills after loading, so the test waits for the header and four photos before
        // reading any offsets.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        // Runs the main looper's pending work after the wait, so the cells are laid out before
        // their holders are looked up.
        idle();

        // With 6px over 3 columns each cell's sides total 6 * 2 / 3 = 4: column 0 gets 0 and 4,
        // column 1 gets 2 and 2, column 2 gets 4 and 0. The fifth item wraps to column 0 of a new
        // row.
        int[][] expected = {{0, 0, 0}, {0, 6, 4}, {2, 6, 2}, {4, 6, 0}, {0, 6, 4}};
        for (int position = 0; position < expected.length; position++) {
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            RecyclerView.LayoutManager layout = grid.getLayoutManager();
            int[] offsets = {layout.getLeftDecorationWidth(cell), layout.getTopDecorationHeight(cell),
                    layout.getRightDecorationWidth(cell)};
            assertEquals("cell " + position, Arrays.toString(expected[position]), Arrays.toString(offsets));
            assertEquals(0, layout.getBottomDecorationHeight(cell));
        }
    }
}
