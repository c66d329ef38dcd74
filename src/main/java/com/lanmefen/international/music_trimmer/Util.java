/*
 * Converts seconds to a rounded frame count: 10 s at 44100 Hz with 1152-sample frames gives 383.
 */
package com.lanmefen.international.music_trimmer;

public class Util {

    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) (1.0 * seconds * sampleRate / samplesPerFrame + 0.5);
    }
}
