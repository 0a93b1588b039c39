/*
 * String preference bound to one key, read and written through getString and putString.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

public class PersistentString extends PersistentValue<String> {

  public PersistentString(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  /**
   * Binds key to the named file, opened from UtilContext.e() with the given mode.
   */
  public static PersistentString create(String key, String file, int mode) {
    SharedPreferences preferences = UtilContext.e().getSharedPreferences(file, mode);
    return new PersistentString(key, preferences);
  }

  @Override
  protected String readValue(SharedPreferences preferences, String key, String defaultValue) {
    // A value stored under key with a non-string type makes getString throw ClassCastException,
    // which get catches before returning the default.
    return preferences.getString(key, defaultValue);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, String value) {
    editor.putString(key, value);
  }
}
