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

    public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
