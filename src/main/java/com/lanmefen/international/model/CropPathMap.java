/*
 * Pairs an Android Uri with a String path; the accessors read and write the public fields and
 * never convert one into the other.
 */
package com.lanmefen.international.model;

import android.net.Uri;

public class CropPathMap {

    public Uri uri;
    public String path;

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
