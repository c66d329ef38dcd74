/*
 * OutputStream sink that drops every byte written and sets the public closed flag once close runs;
 * nothing resets that flag.
 */
package com.lanmefen.international.libffmpeg.utils;

import java.io.IOException;
import java.io.OutputStream;

public class StubOutputStream extends OutputStream {
    public boolean closed = false;

    @Override
    public void close() throws IOException {
        super.close();
        closed = true;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // do nothing
    }

}
