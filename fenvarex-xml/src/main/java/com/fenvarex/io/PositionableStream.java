/*
 * Declares a byte source read one byte at a time, with a position that can be queried, set
 * absolutely, shifted relatively or moved to either end.
 */
package com.fenvarex.io;

import java.io.IOException;

public interface PositionableStream {
    void close() throws IOException;
    long getPosition() throws IOException;
    int next() throws IOException;
    int remainder() throws IOException;
    void setPosition(long pos) throws IOException;
    void setToEnd() throws IOException;
    void setToStart() throws IOException;
    void shift(int shift) throws IOException;
}
