package com.alibaba.wow.ability.impl.photo.media.event;

import android.widget.ImageView;

import com.alibaba.wow.ability.impl.photo.media.Media;

/**
 * Loads an album file (its thumbnail first when there is one) with Media's Glide loader.
 */
public class MediaLoader implements AlbumLoader {
    @Override
    public void loadFile(ImageView imageView, AlbumFile albumFile) {
        if (imageView == null || albumFile == null) {
            return;
        }
        Media.INSTANCE.loadImageWithThumb(imageView.getContext(), albumFile.getPath(), albumFile.getThumbPath(), imageView);
    }
}
