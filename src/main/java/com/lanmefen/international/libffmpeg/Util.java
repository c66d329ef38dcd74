/*
 * Process helpers for the ffmpeg runs: a process has completed once it has an exit value.
 */
package com.lanmefen.international.libffmpeg;

public class Util {

    public static boolean isProcessCompleted(Process process) {
        try {
            if (process == null) return true;
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            // not finished yet
        }
        return false;
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
