// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
package com.downloader;

public class Progress {

    public long currentBytes;
    /** -1 while the server gives no length. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + '}';
    }
}
