package com.brirabex.changebg.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo files: the temp folder, moves, decoding and paths of picked uris.
 */
public class BitmapUtils {

    /** Deletes every file in the "TempPhoto" external files folder (never "Photo"). */
    public static void clearTempFolders(Context context) {
        // Only files directly in the folder go; a subfolder that still holds files stays, since
        // delete removes only empty folders.
        File tempDir = context.getExternalFilesDir("TempPhoto");
        if (tempDir == null) {
            return;
        }
        File[] files = tempDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Moves fileName from fromDir to toDir (rename, or copy and delete when the rename fails);
     * true when the file now stands in toDir and no longer in fromDir.
     */
    public static boolean moveFileToFolder(String fromDir, String fileName, String toDir) {
        File source = new File(fromDir, fileName);
        File target = new File(toDir, fileName);
        // renameTo fails across file systems, for example between storage volumes. In that case
        // the bytes are copied instead.
        if (!source.renameTo(target)) {
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                return false;
            }
            // The source is deleted only after both streams have closed, so the target is complete
            // first. When the copy fails, the source is kept.
            source.delete();
        }
        // The result is judged by what is on disk, not by the delete result.
        return target.exists() && !source.exists();
    }

    /** Decodes the file at 1/sampleSize of its size. */
    public static Bitmap decodeFileWithSampleSize(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds sampleSize down to a power of two, and values below 1 act as 1.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** True for a Google Photos content uri. */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /** Copies the uri's content into a new file in "TempPhoto" and returns its path; null on failure. */
    public static String getPathFromUri(Uri uri, Context context) {
        // try-with-resources also closes the stream on the early null return.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // A null folder makes createTempFile use the system temp directory. The bytes are
            // copied unchanged whatever the content type, under a .jpg name.
            File file = File.createTempFile("photo", ".jpg", context.getExternalFilesDir("TempPhoto"));
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** File uris give their path, content uris their "_data" column; null when there is none. */
    public static String getRealPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Providers without a _data column, or with a null value in it, give null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
