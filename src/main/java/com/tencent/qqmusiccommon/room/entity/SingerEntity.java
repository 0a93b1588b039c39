/*
 * Holds one singer row for Room: the class becomes a table named after it, and each private field
 * becomes a column of the same name, read and written through the matching getter and setter.
 */
package com.tencent.qqmusiccommon.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A singer of a stored song; songId is the song it was stored with.
 */
@Entity
public class SingerEntity {
    /**
     * Room does not generate this id, so the caller must set it, and two singers saved with the
     * same id target one row; songId is a plain column with no foreign key to SongEntity.
     */
    @PrimaryKey
    private long id;
    private String mid;
    private String name;
    private String title;
    private String pic;
    private long songId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }
}
