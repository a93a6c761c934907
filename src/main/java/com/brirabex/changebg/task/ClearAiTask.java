package com.brirabex.changebg.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.brirabex.changebg.media.TextPair;
import com.brirabex.changebg.ui.clear.ClearView;
import com.brirabex.changebg.util.ExifOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Clears the background of a photo: the background is taken as the colours along the photo's
 * border, and every pixel connected to the border whose colour is close to it becomes
 * transparent. Reports a TextPair (cleared PNG, working copy), both in TempPhoto, or null on
 * failure, on the main thread.
 */
public class ClearAiTask extends AsyncTask<Void, Void, TextPair> {
    /**
     * Longest side of the working copy.
     */
    private static final int MAX_SIDE = 1024;
    /**
     * Largest RGB distance from the background colour that still counts as background.
     */
    private static final int TOLERANCE = 50;

    private ClearView view;
    private String path;
    /**
     * The caller's flag, kept as given; the clear does not depend on it.
     */
    private boolean isManual;
    private ClearAiCallback callback;

    public ClearAiTask(ClearView view, String path, boolean isManual, ClearAiCallback callback) {
        this.view = view;
        this.path = path;
        this.isManual = isManual;
        this.callback = callback;
    }

    @Override
    protected TextPair doInBackground(Void... voids) {
        // A task cancelled before it starts gives null, the same result as a failure.
        if (isCancelled()) {
            return null;
        }
        File workFile = null;
        File clearedFile = null;
        try {
            Bitmap photo = decodeSampled(path);
            if (photo == null) {
                return null;
            }
            // Orientation is corrected before the working copy is written, so both outputs share
            // the upright size and pixel grid.
            photo = ExifOrientation.correctOrientation(photo, path);
            if (photo == null) {
                return null;
            }
            // Both results live in TempPhoto, which BitmapUtils.clearTempFolders empties, so a
            // later clear deletes them too.
            File dir = view.getContext().getExternalFilesDir("TempPhoto");
            if (dir == null) {
                return null;
            }
            // The mkdirs result is ignored. A folder that still does not exist makes
            // createTempFile throw, which ends as null.
            dir.mkdirs();

            workFile = File.createTempFile("Work", ".jpg", dir);
            writeBitmap(photo, workFile, Bitmap.CompressFormat.JPEG);

            int width = photo.getWidth();
            int height = photo.getHeight();
            // The array holds width * height ints. A 1024x768 copy takes 786,432 ints, about 3 MB.
            int[] pixels = new int[width * height];
            photo.getPixels(pixels, 0, width, 0, 0, width, height);
            // The photo is recycled as soon as its pixels are copied and before the cleared bitmap
            // is allocated, so the two are never held together.
            photo.recycle();
            clearBackground(pixels, width, height);

            // ARGB_8888 keeps the alpha that makes cleared pixels transparent, and PNG keeps it on
            // disk; JPEG would not.
            Bitmap cleared = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cleared.setPixels(pixels, 0, width, 0, 0, width, height);
            clearedFile = File.createTempFile("Clear", ".png", dir);
            writeBitmap(cleared, clearedFile, Bitmap.CompressFormat.PNG);
            cleared.recycle();

            TextPair result = new TextPair();
            result.setFirst(clearedFile.getPath());
            result.setSecond(workFile.getPath());
            return result;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            if (workFile != null) {
                workFile.delete();
            }
            if (clearedFile != null) {
                clearedFile.delete();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(TextPair textPair) {
        if (callback != null) {
            callback.onClearFinished(textPair);
        }
    }

    /**
     * Decodes the file halving its size until the longest side is at most MAX_SIDE; null when it
     * cannot be decoded.
     */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file cannot be read as an image, bounds-only decoding leaves outWidth and
        // outHeight at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Only powers of two are used. A 4000x3000 file gives sampleSize 4 and a 1000x750 copy.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // These are fresh options, so inJustDecodeBounds from the bounds pass does not carry over.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format)
            throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 95 applies to JPEG; PNG is lossless and ignores it.
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("Could not write " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Makes transparent every pixel connected (4-way) to the border whose colour is within
     * TOLERANCE of the background colour, the per-channel median of the border pixels.
     */
    static void clearBackground(int[] pixels, int width, int height) {
        int[] border = borderIndexes(width, height);
        int background = medianColor(pixels, border);

        // A pixel is marked seen when it is pushed, so it enters the stack at most once and
        // pixels.length is always enough stack.
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int top = 0;
        for (int index : border) {
            // Only border pixels close to the median seed the fill. Background-coloured areas not
            // connected to them stay opaque.
            if (!seen[index] && isBackground(pixels[index], background)) {
                seen[index] = true;
                stack[top++] = index;
            }
        }
        while (top > 0) {
            int index = stack[--top];
            // Only unseen pixels are tested below, and those are still untouched, so a cleared
            // pixel never feeds into isBackground.
            pixels[index] = Color.TRANSPARENT;
            int x = index % width;
            int y = index / width;
            // -1 marks a neighbour past the edge. The x checks stop index - 1 and index + 1 from
            // wrapping onto the next row.
            int[] neighbours = {
                    x > 0 ? index - 1 : -1,
                    x < width - 1 ? index + 1 : -1,
                    y > 0 ? index - width : -1,
                    y < height - 1 ? index + width : -1};
            for (int next : neighbours) {
                if (next >= 0 && !seen[next] && isBackground(pixels[next], background)) {
                    seen[next] = true;
                    stack[top++] = next;
                }
            }
        }
    }

    /**
     * Indexes of the top and bottom rows and the left and right columns.
     */
    private static int[] borderIndexes(int width, int height) {
        // The top and bottom rows already hold the corners, so the sides take only the height - 2
        // rows between. With height 1 both rows coincide and each index appears twice, which seen
        // absorbs.
        int sides = Math.max(height - 2, 0);
        // Example: a 4x3 image gives 2*4 row indexes plus 2*1 side indexes, 10 in all.
        int[] indexes = new int[2 * width + 2 * sides];
        int n = 0;
        for (int x = 0; x < width; x++) {
            indexes[n++] = x;
            indexes[n++] = (height - 1) * width + x;
        }
        for (int y = 1; y <= sides; y++) {
            indexes[n++] = y * width;
            indexes[n++] = y * width + width - 1;
        }
        return indexes;
    }

    private static int medianColor(int[] pixels, int[] indexes) {
        int[] red = new int[indexes.length];
        int[] green = new int[indexes.length];
        int[] blue = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            int color = pixels[indexes[i]];
            red[i] = Color.red(color);
            green[i] = Color.green(color);
            blue[i] = Color.blue(color);
        }
        Arrays.sort(red);
        Arrays.sort(green);
        Arrays.sort(blue);
        // For an even count this takes the upper middle. The channels are sorted apart, so the
        // median can be a colour no border pixel has.
        int middle = indexes.length / 2;
        return Color.rgb(red[middle], green[middle], blue[middle]);
    }

    /**
     * Squared distance is compared with TOLERANCE squared, 2500, and alpha is ignored. An offset
     * of 25 in each channel gives 1875 and counts as background; 30 in each gives 2700 and does
     * not.
     */
    private static boolean isBackground(int color, int background) {
        int dr = Color.red(color) - Color.red(background);
        int dg = Color.green(color) - Color.green(background);
        int db = Color.blue(color) - Color.blue(background);
        return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE;
    }

    /**
     * Receives the result on the main thread: (cleared PNG path, working copy path), or null.
     */
    public interface ClearAiCallback {
        void onClearFinished(TextPair textPair);
    }
}
