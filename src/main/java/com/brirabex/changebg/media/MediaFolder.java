/*
 * Groups media files under a folder name with a chosen cover file; Lombok supplies accessors,
 * equality, a builder and an all-arguments constructor.
 */
package com.brirabex.changebg.media;

import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Data object used for encapsulating the files found in a folder.
 */
@Data
@Builder
@AllArgsConstructor
public class MediaFolder {
    private String name;
    private MediaFile cover;
    private ArrayList<MediaFile> files;
    /**
     * Stored separately from files rather than derived from its size, so replacing the list leaves
     * this count unchanged.
     */
    private int fileCount;

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setCover(MediaFile cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFiles(ArrayList<MediaFile> files) {
        this.files = files;
    }

}
