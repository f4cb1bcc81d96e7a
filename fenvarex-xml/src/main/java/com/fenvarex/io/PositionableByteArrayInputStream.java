/*
 * Exposes an in-memory byte array as a PositionableStream, where every move rewinds with reset()
 * and then skips forward, so relative shifts, including negative ones, become absolute seeks.
 */
package com.fenvarex.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PositionableByteArrayInputStream extends ByteArrayInputStream implements PositionableStream {

    public PositionableByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    public void close() throws IOException {}

    public long getPosition() throws IOException {
        return pos;
    }

    public void mark() {}

    public boolean markSupported() {
        return false;
    }

    public int next() throws IOException {
        return super.read();
    }

    public int remainder() throws IOException {
        return super.available();
    }

    public void setPosition(long pos) throws IOException {
        // reset() returns to the inherited mark, which is 0 unless mark(int) was called; skip
        // clamps to the bytes left, so a pos past the end stops at the end.
        reset();
        skip(pos);
    }
    
    public void setToEnd() throws IOException {
        shift(available());
    }
    
    public void setToStart() throws IOException {
        reset();
    }
    
    public void shift(int shift) throws IOException {
		setPosition(pos + shift);
    }
}
