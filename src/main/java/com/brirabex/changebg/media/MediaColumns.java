/*
 * Holds the column projection used when querying MediaStore files.
 */
package com.brirabex.changebg.media;

import android.provider.MediaStore;

public final class MediaColumns {
    /**
     * Column order sets cursor indices: _ID is 0, DATA 1, up to BUCKET_DISPLAY_NAME at 6, so
     * reordering changes each column's index in the cursor.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
}
