/*
 * Callback of FFmpeg.load.
 */
package app.ffmpeg;

/**
 * All five methods return void, so an implementation reports nothing back through them.
 */
public interface BinaryLoadCallback {

    void onStart();

    void onMessage(String message);

    void onSuccess();

    void onFailure(String message);

    void onCancel();
}
