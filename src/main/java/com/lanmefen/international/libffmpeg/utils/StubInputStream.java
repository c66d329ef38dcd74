/*
 * An InputStream whose read never returns -1, so a loop that reads until end of stream does not
 * finish unless the caller bounds it.
 */
package com.lanmefen.international.libffmpeg.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stub input stream that always reads zero and records whether it has been closed.
 */
public class StubInputStream extends InputStream {
    public boolean closed = false;

    @Override
    public void close() throws IOException {
        super.close();
        // InputStream.close does nothing, so the flag is always set here, and repeated closes
        // leave it true.
        closed = true;
    }

    @Override
    public int read() throws IOException {
        return 0;
    }

}
