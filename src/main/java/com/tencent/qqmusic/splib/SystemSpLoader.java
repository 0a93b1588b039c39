/*
 * Supplies the SharedPreferences for a file name and Android open mode.
 */
package com.tencent.qqmusic.splib;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public interface SystemSpLoader {
    @NonNull
    SharedPreferences getPreferences(@NonNull String spName, int mode);
}
