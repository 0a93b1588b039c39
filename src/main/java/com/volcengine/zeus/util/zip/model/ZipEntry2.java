package com.volcengine.zeus.util.zip.model;

/** One entry of a zip index: name, compression method, sizes, checksum and where its local header is. */
public class ZipEntry2 {
    public String name;
    public int method;
    public long crc32;
    public long compressedSize;
    public long uncompressedSize;
    public int extraLength;
    public long localHeaderOffset;
}
