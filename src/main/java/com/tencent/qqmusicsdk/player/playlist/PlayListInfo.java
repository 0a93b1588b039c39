package com.tencent.qqmusicsdk.player.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The play list of the player: its songs in list order, its type and id, and the shuffle order
 * (positions into the list) with the shuffle focus and the songs played in the current pass.
 */
public class PlayListInfo implements Parcelable {

    private static final int TYPE_RADIO = 5;

    private final ArrayList<SongInfomation> playList = new ArrayList<>();
    private int playListType;
    private long playListTypeId;

    /** Positions into playList in shuffle order. */
    private final ArrayList<Integer> shufflePlayList = new ArrayList<>();
    /** Index into shufflePlayList of the song playing. */
    private int shuffleFocus;
    private boolean shuffleListRebuild;
    private final Set<SongInfomation> playedSongs = new HashSet<>();

    /** True while only one song stands in for a list that is still being copied. */
    private boolean needCopyList;
    private int beforeCopyListSize;

    private final Random random = new Random();

    public PlayListInfo() {
    }

    protected PlayListInfo(Parcel in) {
        in.readTypedList(playList, SongInfomation.CREATOR);
        playListType = in.readInt();
        playListTypeId = in.readLong();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            shufflePlayList.add(in.readInt());
        }
        shuffleFocus = in.readInt();
    }

    public synchronized void setPlayList(List<SongInfomation> list) {
        playList.clear();
        if (list != null) {
            for (SongInfomation song : list) {
                if (song != null) {
                    playList.add(song);
                }
            }
        }
        if (shufflePlayList.size() != playList.size()) {
            shufflePlayList.clear();
        }
    }

    public synchronized void setPlayList(SongInfomation song) {
        playList.clear();
        shufflePlayList.clear();
        if (song != null) {
            playList.add(song);
        }
    }

    public synchronized List<SongInfomation> getPlayList() {
        return new ArrayList<>(playList);
    }

    /**
     * Size of the list; while the full list is still being copied, the size it will have.
     */
    public synchronized int size() {
        if (needCopyList && beforeCopyListSize > playList.size()) {
            return beforeCopyListSize;
        }
        return playList.size();
    }

    public synchronized void setPlayListTypeAndId(int type, long id) {
        playListType = type;
        playListTypeId = id;
    }

    public synchronized int getPlayListType() {
        return playListType;
    }

    public synchronized long getPlayListTypeId() {
        return playListTypeId;
    }

    public synchronized boolean isRadio() {
        return playListType == TYPE_RADIO;
    }

    /**
     * Offline when every song of a non-empty list plays from this device.
     */
    public synchronized boolean isOfflinePlayList() {
        if (playList.isEmpty()) {
            return false;
        }
        for (SongInfomation song : playList) {
            if (!song.isLocalMusic()) {
                return false;
            }
        }
        return true;
    }

    public synchronized SongInfomation getSongByPos(int pos) {
        if (pos < 0 || pos >= playList.size()) {
            return null;
        }
        return playList.get(pos);
    }

    public synchronized int getSongPos(SongInfomation song) {
        if (song == null) {
            return -1;
        }
        return playList.indexOf(song);
    }

    public synchronized boolean containsSong(SongInfomation song) {
        return song != null && playList.contains(song);
    }

    public synchronized void clearList() {
        playList.clear();
        shufflePlayList.clear();
        playedSongs.clear();
        shuffleFocus = 0;
    }

    /**
     * Copies songs, type and shuffle order of other. Returns whether anything was copied.
     */
    public synchronized boolean copyPlayList(PlayListInfo other) {
        if (other == null || other == this) {
            return false;
        }
        List<SongInfomation> songs;
        List<Integer> shuffle;
        synchronized (other) {
            songs = new ArrayList<>(other.playList);
            shuffle = new ArrayList<>(other.shufflePlayList);
            playListType = other.playListType;
            playListTypeId = other.playListTypeId;
            shuffleFocus = other.shuffleFocus;
        }
        playList.clear();
        playList.addAll(songs);
        shufflePlayList.clear();
        if (shuffle.size() == songs.size()) {
            shufflePlayList.addAll(shuffle);
        }
        return true;
    }

    public synchronized void appendPlayList(PlayListInfo other) {
        if (other == null) {
            return;
        }
        addToPlayList(other.getPlayList(), playList.size(), !shufflePlayList.isEmpty());
    }

    /**
     * Installs one song as the whole list while the full list is copied in the background.
     */
    public synchronized void setOneSong(SongInfomation song) {
        playList.clear();
        shufflePlayList.clear();
        playedSongs.clear();
        shuffleFocus = 0;
        if (song != null) {
            playList.add(song);
            shufflePlayList.add(0);
        }
    }

    public synchronized void setNeedCopyList(boolean needCopyList) {
        this.needCopyList = needCopyList;
    }

    public synchronized void setBeforeCopyListSize(int size) {
        beforeCopyListSize = size;
    }

    /**
     * Inserts list at pos. In shuffle mode the new songs are placed at random slots after the
     * shuffle focus; otherwise the shuffle order only follows the shifted positions.
     */
    public synchronized void addToPlayList(List<SongInfomation> list, int pos, boolean shuffle) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (pos < 0 || pos > playList.size()) {
            pos = playList.size();
        }
        int count = list.size();
        playList.addAll(pos, list);
        if (shufflePlayList.isEmpty()) {
            return;
        }
        for (int i = 0; i < shufflePlayList.size(); i++) {
            int p = shufflePlayList.get(i);
            if (p >= pos) {
                shufflePlayList.set(i, p + count);
            }
        }
        for (int i = 0; i < count; i++) {
            int slot;
            if (shuffle) {
                int from = Math.min(shuffleFocus + 1, shufflePlayList.size());
                slot = from + random.nextInt(shufflePlayList.size() - from + 1);
            } else {
                slot = shufflePlayList.size();
            }
            shufflePlayList.add(slot, pos + i);
        }
    }

    public synchronized void insert(int pos, SongInfomation song) {
        if (song == null) {
            return;
        }
        List<SongInfomation> one = new ArrayList<>();
        one.add(song);
        addToPlayList(one, pos, false);
    }

    public synchronized void delete(int pos) {
        erase(pos);
    }

    /**
     * Removes the song at pos and its slot in the shuffle order.
     */
    public synchronized boolean erase(int pos) {
        if (pos < 0 || pos >= playList.size()) {
            return false;
        }
        SongInfomation removed = playList.remove(pos);
        playedSongs.remove(removed);
        int slot = shufflePlayList.indexOf(pos);
        if (slot >= 0) {
            shufflePlayList.remove(slot);
            if (slot < shuffleFocus) {
                shuffleFocus--;
            }
        }
        for (int i = 0; i < shufflePlayList.size(); i++) {
            int p = shufflePlayList.get(i);
            if (p > pos) {
                shufflePlayList.set(i, p - 1);
            }
        }
        if (shuffleFocus >= shufflePlayList.size()) {
            shuffleFocus = Math.max(0, shufflePlayList.size() - 1);
        }
        return true;
    }

    public synchronized void exchangeSong(int pos1, int pos2) {
        if (pos1 < 0 || pos2 < 0 || pos1 >= playList.size() || pos2 >= playList.size() || pos1 == pos2) {
            return;
        }
        Collections.swap(playList, pos1, pos2);
    }

    /**
     * Replaces the entry equal to song with song (new values, same identity).
     */
    public synchronized void updateSongInPlayList(SongInfomation song) {
        int pos = getSongPos(song);
        if (pos >= 0) {
            playList.set(pos, song);
        }
    }

    // ---- shuffle order ----

    public synchronized void setInitShufflePlayList(List<Integer> order) {
        shufflePlayList.clear();
        if (order != null) {
            shufflePlayList.addAll(order);
        }
        shuffleFocus = 0;
        playedSongs.clear();
    }

    public synchronized List<Integer> getShufflePlayList() {
        return new ArrayList<>(shufflePlayList);
    }

    public synchronized int getShuffleFocus() {
        return shuffleFocus;
    }

    public synchronized boolean getShufffListRebuild() {
        return shuffleListRebuild;
    }

    private void ensureShuffleList(SongInfomation anchor) {
        if (shufflePlayList.size() != playList.size()) {
            rebuildShufflePlayList(anchor);
        }
    }

    /**
     * Builds a new random order. The anchor song, when in the list, comes first and holds the focus.
     */
    public synchronized void rebuildShufflePlayList(SongInfomation anchor) {
        shufflePlayList.clear();
        for (int i = 0; i < playList.size(); i++) {
            shufflePlayList.add(i);
        }
        Collections.shuffle(shufflePlayList, random);
        int anchorPos = getSongPos(anchor);
        if (anchorPos >= 0) {
            shufflePlayList.remove(Integer.valueOf(anchorPos));
            shufflePlayList.add(0, anchorPos);
        }
        shuffleFocus = 0;
        playedSongs.clear();
        if (anchorPos >= 0) {
            playedSongs.add(anchor);
        }
        shuffleListRebuild = true;
    }

    private int focusOf(SongInfomation song) {
        int pos = getSongPos(song);
        if (pos >= 0) {
            int slot = shufflePlayList.indexOf(pos);
            if (slot >= 0) {
                return slot;
            }
        }
        return shuffleFocus;
    }

    /**
     * List position of the song after (forward) or before song in the shuffle order, wrapping.
     */
    public synchronized int getNextShufflePlayPos(SongInfomation song, boolean forward) {
        return getNextShufflePlayPos(song, forward, true);
    }

    /**
     * As above; with move the shuffle focus follows to the returned song.
     */
    public synchronized int getNextShufflePlayPos(SongInfomation song, boolean forward, boolean move) {
        if (playList.isEmpty()) {
            return -1;
        }
        ensureShuffleList(song);
        int n = shufflePlayList.size();
        int slot = focusOf(song);
        int next = forward ? (slot + 1) % n : (slot - 1 + n) % n;
        if (move) {
            shuffleFocus = next;
            playedSongs.add(playList.get(shufflePlayList.get(next)));
        }
        return shufflePlayList.get(next);
    }

    /**
     * Next list position in the shuffle order without moving the focus.
     */
    public synchronized int calculateNextShufflePlayPos(SongInfomation song) {
        return getNextShufflePlayPos(song, true, false);
    }

    public synchronized SongInfomation getNextShufflePlaySongInfo(SongInfomation song, boolean isNext) {
        int pos = getNextShufflePlayPos(song, isNext, false);
        return getSongByPos(pos);
    }

    /**
     * The next count songs of the shuffle order after (or before) song.
     */
    public synchronized List<SongInfomation> getNextShufflePlaySongInfo(SongInfomation song, boolean isNext, int count) {
        ArrayList<SongInfomation> result = new ArrayList<>();
        if (playList.isEmpty()) {
            return result;
        }
        ensureShuffleList(song);
        int n = shufflePlayList.size();
        int slot = focusOf(song);
        for (int i = 1; i <= count && i < n; i++) {
            int s = isNext ? (slot + i) % n : ((slot - i) % n + n) % n;
            result.add(playList.get(shufflePlayList.get(s)));
        }
        return result;
    }

    /**
     * The song two steps after song in the shuffle order; without repeat, null past the end.
     */
    public synchronized SongInfomation getNextNextShufflePlaySongInfo(SongInfomation song, boolean repeat) {
        if (playList.isEmpty()) {
            return null;
        }
        ensureShuffleList(song);
        int n = shufflePlayList.size();
        int s = focusOf(song) + 2;
        if (s >= n) {
            if (!repeat) {
                return null;
            }
            s %= n;
        }
        return playList.get(shufflePlayList.get(s));
    }

    public synchronized void setPlayFocus(int pos, boolean isShuffleNext) {
        ensureShuffleList(getSongByPos(pos));
        int slot = shufflePlayList.indexOf(pos);
        if (slot < 0) {
            return;
        }
        if (isShuffleNext) {
            shuffleFocus = slot;
        } else {
            // A song picked by hand is moved right after the current focus, so the rest of the
            // shuffle order is kept.
            shufflePlayList.remove(slot);
            if (slot < shuffleFocus) {
                shuffleFocus--;
            }
            int target = shufflePlayList.isEmpty() ? 0 : Math.min(shuffleFocus + 1, shufflePlayList.size());
            shufflePlayList.add(target, pos);
            shuffleFocus = target;
        }
        playedSongs.add(playList.get(pos));
    }

    public synchronized void updateShuffleFocus(int pos) {
        int slot = shufflePlayList.indexOf(pos);
        if (slot >= 0) {
            shuffleFocus = slot;
        }
    }

    public synchronized void add2PlayedSongList(SongInfomation song) {
        if (song != null) {
            playedSongs.add(song);
        }
    }

    /**
     * True when the focus stands at the last slot of the shuffle order.
     */
    public synchronized boolean checkShuffleListEnd() {
        return !shufflePlayList.isEmpty() && shuffleFocus >= shufflePlayList.size() - 1;
    }

    /**
     * After a song moved from oldIndex to newPos (play next), the shuffle order is remapped and
     * the song is placed right after the focus.
     */
    public synchronized void updateShuffleListAfterAddToNext(int newPos, int oldIndex) {
        if (shufflePlayList.size() != playList.size() || newPos < 0 || newPos >= playList.size()) {
            rebuildShufflePlayList(getSongByPos(newPos));
            return;
        }
        int slot = shufflePlayList.indexOf(newPos);
        if (slot < 0) {
            return;
        }
        shufflePlayList.remove(slot);
        if (slot < shuffleFocus) {
            shuffleFocus--;
        }
        shufflePlayList.add(Math.min(shuffleFocus + 1, shufflePlayList.size()), newPos);
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayListInfo)) {
            return false;
        }
        PlayListInfo other = (PlayListInfo) o;
        return playListType == other.playListType && playListTypeId == other.playListTypeId
                && playList.equals(other.getPlayList());
    }

    @Override
    public synchronized int hashCode() {
        return (31 * playListType + Long.hashCode(playListTypeId)) * 31 + playList.hashCode();
    }

    @Override
    public synchronized String toString() {
        return "PlayListInfo{type=" + playListType + ", id=" + playListTypeId + ", size=" + playList.size() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playList);
        dest.writeInt(playListType);
        dest.writeLong(playListTypeId);
        dest.writeInt(shufflePlayList.size());
        for (Integer p : shufflePlayList) {
            dest.writeInt(p);
        }
        dest.writeInt(shuffleFocus);
    }

    public static final Creator<PlayListInfo> CREATOR = new Creator<PlayListInfo>() {
        @Override
        public PlayListInfo createFromParcel(Parcel in) {
            return new PlayListInfo(in);
        }

        @Override
        public PlayListInfo[] newArray(int size) {
            return new PlayListInfo[size];
        }
    };
}
