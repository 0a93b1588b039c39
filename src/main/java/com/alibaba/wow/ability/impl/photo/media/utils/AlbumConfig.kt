/*
 * Holds the thumbnail loader and is built only through Builder. withLoader stores a loader and
 * returns the same builder for chaining. build passes the builder to the private constructor,
 * which copies the loader once and uses AlbumLoader.EMPTY when none was set.
 */
package com.alibaba.wow.ability.impl.photo.media.utils

import com.alibaba.wow.ability.impl.photo.media.event.AlbumLoader

/**
 * Album config holding the loader.
 *
 */
class AlbumConfig private constructor(builder: Builder) {
    /**
     * Thumb image loader.
     */
    private val loader: AlbumLoader? = if (builder.getLoader() == null) AlbumLoader.EMPTY else builder.getLoader()

    fun getLoader(): AlbumLoader? {
        return loader
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /**
     * AlbumConfig's builder.
     *
     */
    class Builder {
        private var loader: AlbumLoader? = null

        /**
         * Thumb image loader.
         */
        fun getLoader(): AlbumLoader? {
            return loader
        }

        fun setLoader(loader: AlbumLoader?) {
            this.loader = loader
        }

        fun withLoader(loader: AlbumLoader?): Builder {
            setLoader(loader)
            return this
        }

        /**
         * Get configuration.
         */
        fun build(): AlbumConfig {
            // The loader is read only here, so later setLoader calls on this builder leave an
            // already built config unchanged.
            return AlbumConfig(this)
        }
    }
}
