/*
 * Holds one image's Uri, a second Uri, a path, an orientation starting at 0 and a selection flag
 * starting true.
 */
package com.lanmefen.international.model;

import android.net.Uri;

public class ImageData {

    public Uri uri;
    public Uri originalUri;
    public int orientation = 0;
    public String path;
    public boolean selected = true;
    /**
     * Name of the folder (media store bucket) the image is in, shown on the gallery's tabs.
     */
    public String folderName;
    /**
     * How many times the image is in the selection.
     */
    public int selectionCount;

    public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
