/*
 * The saved-photos adapter mixes ad rows (view type 1) among photo rows (type 0), and each tapped
 * row must open the right file. A photo row's file index is its position minus the ad rows before
 * it.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brirabex.changebg.TestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {

    /** 45 saved photos: ad rows at 0, 22 and 44, so 48 rows; a tap opens the photo shown there. */
    @Test
    public void photoTapsSkipTheAdRowsFrom21Photos() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 45; i++) {
            photo(dir("Photo"), "saved" + i + ".png", 8, 8, Color.GRAY, Color.GREEN);
        }
        MyPhotoActivity myPhotos = start(MyPhotoActivity.class, new Intent());
        RecyclerView grid = myPhotos.findViewById(R.id.recyclerViewFile);
        waitUntil(() -> grid.getAdapter().getItemCount() == 48);
        for (int position = 0; position < 48; position++) {
            // An ad sits at each position divisible by 22. For example, row 23 comes after ads at
            // 0 and 22, so it holds photo 21.
            assertEquals("type at " + position, position % 22 == 0 ? 1 : 0, grid.getAdapter().getItemViewType(position));
        }

        int[][] tapToPhoto = {{1, 0}, {23, 21}, {47, 44}};
        for (int[] pair : tapToPhoto) {
            // Rows off screen are not bound, and findViewHolderForAdapterPosition returns null for
            // them. So each target is scrolled to and the loop idled before its holder is read.
            grid.scrollToPosition(pair[0]);
            idle();
            click(grid.findViewHolderForAdapterPosition(pair[0]).itemView.findViewById(R.id.imageView));
            assertEquals(myPhotos.photoFiles.get(pair[1]).getPath(),
                    next(myPhotos, ViewPhotoActivity.class).getStringExtra("arg_path_photo"));
        }
    }
}
