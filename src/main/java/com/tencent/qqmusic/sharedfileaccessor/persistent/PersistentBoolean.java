/*
 * Boolean preference bound to one key, read and written through getBoolean and putBoolean.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentBoolean extends PersistentValue<Boolean> {

  public PersistentBoolean(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  /**
   * Binds key to the named file, opened from UtilContext.e() with the given mode.
   */
  public static PersistentBoolean create(String key, String file, int mode) {
    SharedPreferences preferences = UtilContext.e().getSharedPreferences(file, mode);
    return new PersistentBoolean(key, preferences);
  }

  @Override
  protected Boolean readValue(SharedPreferences preferences, String key, Boolean defaultValue) {
    // Unboxing a null default throws here; PersistentValue.get catches the exception and returns
    // that null default.
    return preferences.getBoolean(key, defaultValue);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, Boolean value) {
    editor.putBoolean(key, value);
  }
}
