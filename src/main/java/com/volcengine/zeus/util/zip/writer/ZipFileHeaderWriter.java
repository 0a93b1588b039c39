/*
 * Builds one ZIP central directory file header per entry in the context's index and appends them
 * to the buffer in list order. Multi-byte integers go through the context's data writer, and fixed
 * zero fields are written as raw bytes. The fields follow the standard order and end with the
 * UTF-8 name and an extra area. If the entry list is null or empty, nothing is written. A null
 * entry throws IOException, leaving the records already written for earlier entries in the buffer.
 */
package com.volcengine.zeus.util.zip.writer;

import com.volcengine.zeus.util.zip.model.ZipContext;
import com.volcengine.zeus.util.zip.model.ZipEntry2;
import com.volcengine.zeus.util.zip.model.ZipIndex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public final class ZipFileHeaderWriter {

    public static void writeLocalHeaders(ZipContext zipContext, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        ZipIndex index = zipContext.index;
        if (index != null && index.entries != null && index.entries.size() > 0) {
            List<ZipEntry2> entries =  zipContext.index.entries;
            for (ZipEntry2 zipEntry : entries) {
                ZipDataWriter writer = zipContext.writer;
                if (zipEntry == null) {
                    throw new IOException("input parameters is null, cannot write local file header");
                }
                byte[] empty2 = new byte[]{0, 0};
                // 0x02014b50: central directory file header signature
                writer.writeInt(byteArrayOutputStream, 33639248);
                // Version made by, version needed and general-purpose flags are all written as
                // zero.
                writer.writeShort(byteArrayOutputStream, 0);
                writer.writeShort(byteArrayOutputStream, 0);
                writer.writeShort(byteArrayOutputStream, 0);
                writer.writeShort(byteArrayOutputStream, zipEntry.method);
                // Fixed constants fill the last-modified time and date fields, so every record
                // carries the same timestamp.
                writer.writeShort(byteArrayOutputStream, 2081);
                writer.writeShort(byteArrayOutputStream, 545);
                writer.writeInt(byteArrayOutputStream, (int) zipEntry.crc32);
                writer.writeInt(byteArrayOutputStream, (int) zipEntry.compressedSize);
                writer.writeInt(byteArrayOutputStream, (int) zipEntry.uncompressedSize);
                byte[] fileNameBytes = new byte[0];
                // A null, empty or whitespace-only name gives a name length of zero, and no name
                // bytes are written.
                if (zipEntry.name != null && zipEntry.name.trim().length() > 0) {
                    fileNameBytes = zipEntry.name.getBytes(Charset.forName("UTF-8"));
                }
                writer.writeShort(byteArrayOutputStream, fileNameBytes.length);
                int extraLength = zipEntry.extraLength;
                writer.writeShort(byteArrayOutputStream, extraLength);
                writer.writeShort(byteArrayOutputStream, 0);
                // These four two-byte zeros cover disk number start, internal attributes and the
                // four-byte external attributes.
                byteArrayOutputStream.write(empty2);
                byteArrayOutputStream.write(empty2);
                byteArrayOutputStream.write(empty2);
                byteArrayOutputStream.write(empty2);
                writer.writeInt(byteArrayOutputStream, (int) zipEntry.localHeaderOffset);
                if (fileNameBytes.length > 0) {
                    byteArrayOutputStream.write(fileNameBytes);
                }
                if (extraLength > 0) {
                    // The extra area is filled with extraLength zero bytes rather than copied from
                    // the entry, so the declared length still matches the bytes written.
                    byteArrayOutputStream.write(new byte[extraLength]);
                }
            }
        }
    }
}
