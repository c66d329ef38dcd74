/*
 * Checked exception whose only state is the message string handed to Exception.
 */
package com.lanmefen.international.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }

}
