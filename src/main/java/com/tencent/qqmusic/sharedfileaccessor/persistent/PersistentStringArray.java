/*
 * Stores a String array as one string, joined with the separator given at construction.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PersistentStringArray extends PersistentValue<String[]> {

  private final String separator;

  public PersistentStringArray(String key, SharedPreferences preferences, String separator) {
    super(key, preferences);
    this.separator = separator;
  }

  @Override
  protected String[] readValue(SharedPreferences preferences, String key, String[] defaultVal) {
    String res = preferences.getString(key, null);
    // A missing key gives defaultVal, while stored empty text gives an empty array.
    if (res == null) {
      return defaultVal;
    }
    if (res.isEmpty()) {
      return new String[0];
    }
    // split treats the separator as a regex, and limit -1 keeps trailing empty entries, so "a,,"
    // with "," reads back as {"a", "", ""}.
    return res.split(separator, -1);
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, String[] value) {
    editor.putString(key, TextUtils.join(separator, value));
  }
}
