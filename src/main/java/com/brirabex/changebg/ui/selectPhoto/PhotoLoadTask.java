/*
 * Turns a MediaStore cursor into the grouped list that PhotoAdapter shows, and does this off the
 * main thread. Rows are read in cursor order. A type 1 header is added each time the formatted day
 * changes, and each readable row whose file exists becomes a type 2 photo item titled with that
 * same day. The task closes the cursor when it is done, drops headers that ended up with no
 * photos, and gives the list to the callback on the main thread.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brirabex.changebg.media.GroupItem;
import com.brirabex.changebg.media.MediaGroup;
import com.brirabex.changebg.media.PhotoMedia;
import com.brirabex.changebg.util.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoLoadTask extends AsyncTask<Void, Void, List<GroupItem>> {

    /**
     * The task closes this cursor after reading it, so the cursor can't be reused once the task
     * has run.
     */
    private Cursor cursor;
    private PhotoLoadCallback callback;

    public interface PhotoLoadCallback {
        void onPhotosLoaded(List<GroupItem> photos);
    }

    PhotoLoadTask(Cursor cursor, PhotoLoadCallback callback) {
        this.cursor = cursor;
        this.callback = callback;
    }

    private List<GroupItem> queryPhotos() {
        List<GroupItem> photoItems = new ArrayList<>();

        if (cursor != null) {
            // Holds the day string of the most recent header, so a new header is added only when
            // the day changes between rows.
            String dateLastTime = "";
            // getColumnIndex returns -1 for a column the query didn't include. The fragment's
            // projection supplies all four columns.
            int columDataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int columDateIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            int columSizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            while (cursor.moveToNext()) {

                // Check now add header to list
                Long modify = cursor.getLong(columDateIndex) * 1000L;
                String date = DateFormatter.formatDate(modify, "yyyy/MM/dd");
                // The header is added before the row's path is checked. If every file on a day is
                // then skipped, the header is left with no photos, and the pruning pass below
                // removes it.
                if (!dateLastTime.equals(date)) {
                    // type 1: date header
                    GroupItem itemHeader = MediaGroup.builder()
                            .setTitle(date)
                            .setGroupType(1)
                            .build();
                    photoItems.add(itemHeader);
                    dateLastTime = date;
                }
                // add photo to list
                if (TextUtils.isEmpty(cursor.getString(columDataIndex))) continue;
                File file = new File(cursor.getString(columDataIndex));

                //check file exits
                if (!file.exists()) {
                    Log.d("HIDE_FILE", "Path=" + cursor.getString(columDataIndex));
                    continue;
                }

                PhotoMedia mediaPhoto = PhotoMedia.builder()
                        .setMediaId(String.valueOf(cursor.getLong(columIndex)))
                        .setUri(cursor.getString(columDataIndex))
                        .setSize(cursor.getLong(columSizeIndex))
                        .build();


                // type 2: photo item
                GroupItem itemPhoto = MediaGroup.builder()
                        .setMedia(mediaPhoto)
                        .setTitle(date)
                        .setGroupType(2)
                        .build();

                photoItems.add(itemPhoto);

            }
            cursor.close();
        }

        // For each header, the pass looks through the whole list for a photo with an equal title.
        // If there is none, it removes the header and steps i and size back one so the next item
        // is not skipped. For example, with [H1, H2, P2], H1 is removed at i=0, i becomes -1, the
        // loop increments it to 0, and H2 is checked next.
        if (photoItems.size() > 0) {
            // Remove date headers that have no photo left under them
            int size = photoItems.size();
            for (int i = 0; i < size; i++) {
                if (i < 0) continue;
                GroupItem item = photoItems.get(i);
                if (item.getGroupType() == 1 && photoItems.size() > 0) {
                    boolean isReset = true;
                    for (GroupItem child : photoItems) {
                        if (child.getGroupType() != 2)
                            continue;
                        String newHeader = item.getTitle();
                        String photoHeader = child.getTitle();
                        if (!TextUtils.isEmpty(newHeader) && !TextUtils.isEmpty(photoHeader) && newHeader.equals(photoHeader)) {
                            isReset = false;
                            break;
                        }
                    }
                    // reset lại vị trí
                    if (isReset) {
                        photoItems.remove(i);
                        size--;
                        i--;
                    }
                }
            }
        }

        return photoItems;
    }


    @Override
    protected List<GroupItem> doInBackground(Void... nothing) {
        // If the task was cancelled before it started, it returns null. AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (isCancelled()) return null;
        return queryPhotos();
    }

    @Override
    protected void onPostExecute(List<GroupItem> result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so the callback can update views directly.
        if (callback != null)
            callback.onPhotosLoaded(result);
    }
}
