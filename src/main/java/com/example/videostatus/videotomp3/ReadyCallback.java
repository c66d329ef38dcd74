/*
 * Told by VideoTrimmer once its video is ready to play.
 */
package com.example.videostatus.videotomp3;

public interface ReadyCallback {
    void onUiReady();
}
