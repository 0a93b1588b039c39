/*
 * Long preference bound to one key, read and written through getLong and putLong.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentLong extends PersistentValue<Long> {

  public PersistentLong(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  /**
   * Binds key to the named file, opened from UtilContext.e() with the given mode.
   */
  public static PersistentLong create(String key, String file, int mode) {
    SharedPreferences preferences = UtilContext.e().getSharedPreferences(file, mode);
    return new PersistentLong(key, preferences);
  }

  @Override
  protected Long readValue(SharedPreferences preferences, String key, Long defaultValue) {
    // Unboxing a null default throws here; PersistentValue.get catches the exception and returns
    // that null default.
    return preferences.getLong(key, defaultValue);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, Long value) {
    editor.putLong(key, value);
  }
}
