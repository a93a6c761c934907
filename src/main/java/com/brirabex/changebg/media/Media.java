/*
 * Parcelable media reference that exposes a URI and a file path.
 */
package com.brirabex.changebg.media;

import android.os.Parcelable;

public interface Media extends Parcelable {

    String getUri();

    String getPath();
}
