/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package com.lanmefen.international.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException() {
        super();
    }

}
