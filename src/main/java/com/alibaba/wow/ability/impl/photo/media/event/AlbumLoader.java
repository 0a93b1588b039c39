package com.alibaba.wow.ability.impl.photo.media.event;

import android.widget.ImageView;

/**
 * Loads an album file's picture into a view.
 */
public interface AlbumLoader {

    /**
     * Loads nothing.
     */
    AlbumLoader EMPTY = (imageView, albumFile) -> {
    };

    void loadFile(ImageView imageView, AlbumFile albumFile);
}
