package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * A byte range for a Loader to fetch: size -1 means up to the end of the file.
 */
public class Chunk {
    public final int source;
    public final long start;
    public final long size;

    public Chunk(int source, long start, long size) {
        this.source = source;
        this.start = start;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Chunk{source=" + source + ", start=" + start + ", size=" + size + "}";
    }
}
