package com.tencent.qqmusicsdk.protocol;

/**
 * Status of a song that the main process reports to the player process (getSongStatus).
 */
public class SongStatus {
}
