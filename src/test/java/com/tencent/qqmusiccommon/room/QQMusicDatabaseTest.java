/*
 * Builds the Room database under Robolectric and writes and reads through several DAOs. It also
 * checks that two DownloadEntity rows for the same song collapse to one key in a HashSet.
 */
package com.tencent.qqmusiccommon.room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import com.tencent.qqmusiccommon.room.entity.DownloadEntity;
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;
import com.tencent.qqmusiccommon.room.entity.SongEntity;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQMusicDatabaseTest {
    @Test
    public void buildsAndQueries() {
        // allowMainThreadQueries lets the DAOs be called from the test thread, which Room
        // otherwise refuses.
        QQMusicDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), QQMusicDatabase.class, "x")
                .allowMainThreadQueries().build();
        db.qqMusicPlayerDao().insertPlayerState(new PlayerStateEntity(7L, 1, "1, 2", 0, 0L));
        assertEquals(7L, db.qqMusicPlayerDao().getAllPlayerStates().get(0).getPlaySongId());
        SongEntity song = new SongEntity();
        song.setSongId(42L);
        song.setSongName("s");
        db.qqMusicSongDao().replaceAllSongs(Collections.singletonList(song));
        assertEquals("s", db.qqMusicSongDao().getAllSongs().get(0).getSongName());
        // The test expects 1 here, though nothing was written through recentPlayDao itself, only
        // the one song above.
        assertEquals(1, db.recentPlayDao().getSongCount());
        // Room returns the number of deleted rows from a delete, so it is 0 on an empty table.
        assertEquals(0, db.trafficDao().deleteTrafficBefore(1L));
        db.cacheDao().deleteAll();
        assertEquals(0, db.cacheDao().getAll().size());
        db.close();
    }

    @Test
    public void downloadRowsOfOneSongAreOneKey() {
        SongEntity song = new SongEntity();
        song.setSongId(42L);
        DownloadEntity waiting = new DownloadEntity(42L, 4, 0, null, "", null, null, null, null, null, song);
        DownloadEntity done = new DownloadEntity(42L, 1, 0, null, "", null, null, null, 100L, null, song);
        // The rows differ in their second argument and in 100L, yet the set keeps one, so equals
        // and hashCode ignore those fields.
        assertEquals(1, new HashSet<>(Arrays.asList(waiting, done)).size());
    }
}
