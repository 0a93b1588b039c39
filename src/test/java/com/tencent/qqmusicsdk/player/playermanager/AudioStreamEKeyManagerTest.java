/*
 * Robolectric tests that store an eKey for a song file through the singleton manager and read it
 * back. The key is read both from the manager, by path and type, and from the tail the manager
 * writes onto a real file. The file cases start from temp files of 100 zero bytes, so any length
 * beyond 100 is the tail.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where the player keeps the eKey of an encrypted song file it has saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioStreamEKeyManagerTest {
    @Test
    public void savedSongKeepsItsEKeyAndTail() throws Exception {
        File file = File.createTempFile("song", ".mflac0");
        Files.write(file.toPath(), new byte[100]); // the audio
        SongInfomation song = new SongInfomation(1);
        song.setSongMediaMid("mid1");
        AudioStreamEKeyManager.INSTANCE.setFileEKey(song, file.getPath(),
                AudioStreamEKeyManager.FileType.TYPE_OTHER, "key1", 0);
        assertEquals("key1", AudioStreamEKeyManager.INSTANCE.getFileEKey(file.getPath(),
                AudioStreamEKeyManager.FileType.TYPE_OTHER));
        // getTagLength must equal the bytes added after the 100 audio bytes. For example, a file
        // grown to 160 bytes must report 60.
        assertEquals(file.length() - 100, AudioStreamEKeyManager.INSTANCE.getTagLength(file.getPath()));
        // This path names no file on disk, so the case needs only the stored key back by path and
        // type.
        AudioStreamEKeyManager.INSTANCE.setFileEKey(song, "/cache/song/a.mflac0",
                AudioStreamEKeyManager.FileType.TYPE_CACHE_SONG, "key2", 0);
        assertEquals("key2", AudioStreamEKeyManager.INSTANCE.getFileEKey("/cache/song/a.mflac0",
                AudioStreamEKeyManager.FileType.TYPE_CACHE_SONG));
    }

    @Test
    public void songWithoutMediaMidGetsItsMidInTheTail() throws Exception {
        File file = File.createTempFile("song", ".mgg1");
        Files.write(file.toPath(), new byte[100]);
        SongInfomation song = new SongInfomation(1);
        song.setSongMid("mid1"); // no media mid, so the song mid is used
        AudioStreamEKeyManager.INSTANCE.setFileEKey(song, file.getPath(),
                AudioStreamEKeyManager.FileType.TYPE_OTHER, "key1", 0);
        AudioStreamEKeyManager.EKeyEncryptFileInfo info =
                AudioStreamEKeyManager.INSTANCE.getFileInfoFromFileTail(file.getPath());
        // A null info fails here as a mismatch with mid1 rather than as a NullPointerException.
        assertEquals("mid1", info == null ? null : info.getSongMid());
    }
}
