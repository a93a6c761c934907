/*
 * Read-only contract exposing a group type, title, media URI and media object.
 */
package com.brirabex.changebg.media;

public interface GroupItem {
    int getGroupType();

    String getTitle();

    String getMediaUri();

    Media getMedia();
}
