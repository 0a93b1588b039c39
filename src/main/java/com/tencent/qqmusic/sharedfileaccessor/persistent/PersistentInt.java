/*
 * Integer preference bound to one key, read and written through getInt and putInt.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentInt extends PersistentValue<Integer> {

  public PersistentInt(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  /**
   * Binds key to the named file, opened from UtilContext.e() with the given mode.
   */
  public static PersistentInt create(String key, String file, int mode) {
    SharedPreferences preferences = UtilContext.e().getSharedPreferences(file, mode);
    return new PersistentInt(key, preferences);
  }

  @Override
  protected Integer readValue(SharedPreferences preferences, String key, Integer defaultValue) {
    // Unboxing a null default throws here; PersistentValue.get catches the exception and returns
    // that null default.
    return preferences.getInt(key, defaultValue);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, Integer value) {
    editor.putInt(key, value);
  }
}
