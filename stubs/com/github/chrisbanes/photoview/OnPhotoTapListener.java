// Small working replacement for PhotoView: the listener of a single tap on the shown photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y are the tap's place in the shown photo, as fractions 0..1 of its width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
