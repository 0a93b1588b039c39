package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Makes the data source of one song, in Java or (when possible) native form. */
public interface IDataSourceFactory {
    @NonNull
    IDataSource createDataSource() throws DataSourceException;

    @Nullable
    INativeDataSource createNativeDataSource() throws DataSourceException;
}
