/*
 * Exposes a file opened read-only as a PositionableStream by mapping each operation onto
 * RandomAccessFile's file pointer, seek, read and length; close comes from RandomAccessFile.
 */
package com.fenvarex.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PositionableFileInputStream extends RandomAccessFile implements PositionableStream {

    public PositionableFileInputStream(File file) throws IOException {
        super(file, "r");
    }

    public long getPosition() throws IOException {
        return getFilePointer();
    }

    public int next() throws IOException {
        return read();
    }

    public int remainder() throws IOException {
        return (int) (length() - getPosition());
    }

    public void setPosition(long pos) throws IOException {
        // RandomAccessFile allows seeking beyond the length, after which next returns -1.
        seek(pos);
    }

    public void setToEnd() throws IOException {
        setPosition(length());
    }

    public void setToStart() throws IOException {
        seek(0);
    }

    public void shift(int shift) throws IOException {
        setPosition(getPosition() + shift);
    }
}
