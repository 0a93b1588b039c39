package com.tencent.qqmusic.mediaplayer.seektable;

/** Maps a play time to the byte position of the song's data that holds it. */
public interface SeekTable {
    long seek(long timeMs);
}
