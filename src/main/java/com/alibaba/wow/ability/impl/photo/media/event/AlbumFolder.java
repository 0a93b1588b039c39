package com.alibaba.wow.ability.impl.photo.media.event;

import java.util.ArrayList;

/**
 * A folder of the album: its name, its files and whether the picker shows it.
 */
public class AlbumFolder {
    private String name;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
