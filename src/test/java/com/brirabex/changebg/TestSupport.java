package com.brirabex.changebg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the app's background work, test photos, the device's photo
 * library (a MediaStore provider over files the test writes) and the screens the app starts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (Glide and AsyncTasks work on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall time; the 5 ms sleep lets other threads progress
        // between checks.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check, so results other threads post back to the main thread are
            // delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so this method only returns normally once the condition holds.
        fail("condition not met in time");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File dir(String name) {
        return app().getExternalFilesDir(name);
    }

    /**
     * Writes a photo: a plain background with a subject filling the middle third, as PNG, or as
     * JPEG when the name ends with ".jpg".
     */
    public static File photo(File dir, String name, int width, int height, int background, int subject) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(subject);
        // The middle third: for a 300x300 photo the subject spans 100 to 200 on both axes.
        canvas.drawRect(width / 3f, height / 3f, width * 2 / 3f, height * 2 / 3f, paint);
        return write(bitmap, new File(dir, name));
    }

    public static File photo(File dir, String name, int width, int height) {
        return photo(dir, name, width, height, Color.WHITE, Color.BLUE);
    }

    public static File write(Bitmap bitmap, File file) {
        // Creates the folder first; the file must be named with a parent folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a ".jpg" name gives JPEG; any other name, ".jpeg" included, gets PNG bytes. PNG
            // ignores the quality of 100.
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /**
     * Starts a screen. The support FileProvider caches the folders it serves for the whole
     * process while Robolectric gives every test other folders, so that cache starts empty.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    /** Starts a screen and keeps its controller, to recreate it as a rotation does. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // Emptied before the screen is built, so every content uri it makes while starting uses
        // this test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs what the screen posted during setup before the caller looks at it.
        idle();
        return controller;
    }

    /** A screen created and resumed but not yet shown, so nothing in it is laid out or loaded. */
    public static <T extends Activity> T created(Class<T> screen, String photoPath) {
        Intent intent = new Intent(app(), screen).putExtra("arg_path_photo", photoPath);
        return Robolectric.buildActivity(screen, intent).create().start().resume().get();
    }

    public static <T extends Activity> T start(Class<T> screen, String photoPath) {
        return start(screen, new Intent(app(), screen).putExtra("arg_path_photo", photoPath));
    }

    /** Starts the screen that the given one opened, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = next(from, screen);
        return start(screen, next);
    }

    /** The next intent the activity started, checked to open the given screen. */
    public static Intent next(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue; a second call returns the one
        // after it or null.
        if (next == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Presses a view as the user would, then lets the app react. */
    public static void click(View view) {
        // isShown needs the view and all its parents visible and attached; performClick is false
        // when no click listener is set, so both count as a failure.
        if (!view.isShown() || !view.performClick()) {
            fail("view cannot be pressed: " + view);
        }
        idle();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog also returns a dialog already dismissed, hence the isShowing check.
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog is showing");
        }
        return dialog;
    }

    /**
     * The device's photo library: a MediaStore provider answering for the files a test adds,
     * newest first, filtered by the MIME types a query asks for.
     */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Static, so the provider instance and the tests share the rows; each row holds values in
         * the order of columns.
         */
        private static final List<Object[]> rows = new ArrayList<>();
        private static final List<String> columns = Arrays.asList("_id", "_data", "_display_name",
                "mime_type", "_size", "date_added", "bucket_display_name", "media_type");

        /** Registers the library and empties it. */
        public static void install() {
            rows.clear();
            // Registered under the MediaStore authority, so the app's queries for media uris reach
            // this class.
            Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        }

        /** Adds an image and returns its content uri. */
        public static Uri add(File file, String bucket, long dateAddedSeconds) {
            // Ids start at 1 and follow the adding order; rows only grow until the next install,
            // so ids stay unique.
            long id = rows.size() + 1;
            // Only ".png" is reported as PNG; every other name is reported as JPEG.
            String mime = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            rows.add(new Object[]{id, file.getPath(), file.getName(), mime, file.length(),
                    dateAddedSeconds, bucket, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            // The uri ends with the id, which query matches against the last path segment.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // A null projection returns every column, in the order above.
            String[] names = projection != null ? projection : columns.toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(names);
            List<Object[]> sorted = new ArrayList<>(rows);
            // Newest first by date_added; List.sort is stable, so equal dates keep the adding
            // order.
            sorted.sort((a, b) -> Long.compare((Long) b[5], (Long) a[5]));
            String last = uri.getLastPathSegment();
            for (Object[] row : sorted) {
                // A numeric last segment asks for one item; a collection uri ends in a word and
                // gets every row.
                if (last != null && last.matches("\\d+") && !last.equals(String.valueOf(row[0]))) {
                    continue;
                }
                // The selection text is not parsed. Any selection naming mime_type keeps only rows
                // whose type is among the arguments; other selections filter nothing.
                if (selection != null && selection.contains("mime_type") && selectionArgs != null
                        && !Arrays.asList(selectionArgs).contains(row[3])) {
                    continue;
                }
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    // Every projected name must be one of the columns above; an unknown name gives
                    // index -1 and the lookup throws.
                    values[i] = row[columns.indexOf(names[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
