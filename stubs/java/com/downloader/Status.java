// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
