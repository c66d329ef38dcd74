// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
// A server error (HTTP status of 400 or more) carries the body as message; a connection error has none.
package com.downloader;

public class Error {

    private String serverErrorMessage;

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public void setServerErrorMessage(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }
}
