package com.volcengine.zeus.util.zip.writer;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the numbers of zip records, little-endian as the format has them. */
public class ZipDataWriter {

    public void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    public void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 24) & 0xff);
    }
}
