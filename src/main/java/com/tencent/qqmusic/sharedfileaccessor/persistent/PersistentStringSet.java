/*
 * Binds one key to a string set through getStringSet and putStringSet, with no conversion of its
 * own.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import java.util.Set;

public class PersistentStringSet extends PersistentValue<Set<String>> {

  public PersistentStringSet(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  @Override
  protected Set<String> readValue(SharedPreferences preferences, String key, Set<String> defaultValue) {
    // A missing key returns defaultValue itself.
    return preferences.getStringSet(key, defaultValue);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, Set<String> value) {
    editor.putStringSet(key, value);
  }
}
