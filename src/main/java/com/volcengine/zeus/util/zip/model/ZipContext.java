package com.volcengine.zeus.util.zip.model;

import com.volcengine.zeus.util.zip.writer.ZipDataWriter;

/** What writing one zip file needs: its index and the writer of its numbers. */
public class ZipContext {
    public ZipIndex index;
    public ZipDataWriter writer = new ZipDataWriter();
}
