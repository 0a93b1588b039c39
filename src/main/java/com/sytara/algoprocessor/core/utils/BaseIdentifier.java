package com.sytara.algoprocessor.core.utils;

import java.io.IOException;

/**
 * A JPEG APPn segment kept beside the EXIF data: marker, identifier prefix and content.
 */
public abstract class BaseIdentifier {
    public abstract byte[] getContent();

    public abstract byte[] getIdentifier();

    public abstract byte getMarker();

    public abstract String getTag();

    public abstract void setContent(byte[] value);

    public boolean isValidData() {
        byte[] content = getContent();
        return content != null && content.length > 0;
    }

    /** Writes the segment: 0xFF, marker, big-endian length (itself included), identifier, content. */
    public void write(ExifInterface.ByteOrderedDataOutputStream out) throws IOException {
        byte[] identifier = getIdentifier();
        byte[] content = getContent();
        int length = 2 + identifier.length + content.length;
        if (length > 0xFFFF) {
            throw new IOException(getTag() + " segment too large: " + length);
        }
        out.writeByte(0xFF);
        out.writeByte(getMarker());
        out.writeShort((short) length);
        out.write(identifier);
        out.write(content);
    }
}
