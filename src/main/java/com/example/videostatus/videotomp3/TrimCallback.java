/*
 * Told by VideoTrimmer how a trim goes: progress shown, the error message, or the trimmed file.
 */
package com.example.videostatus.videotomp3;

import android.net.Uri;

public interface TrimCallback {
    void showProgress();

    void showError(String message);

    void onTrimSuccess(Uri uri);
}
