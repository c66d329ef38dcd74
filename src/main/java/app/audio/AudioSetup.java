/*
 * Constructing one runs AudioPlayer's static setup, if not yet done, and creates a Handler.
 */
package app.audio;

import android.os.Handler;

public class AudioSetup {

    public AudioSetup() {
        new AudioPlayer();
        new Handler();
    }
}
