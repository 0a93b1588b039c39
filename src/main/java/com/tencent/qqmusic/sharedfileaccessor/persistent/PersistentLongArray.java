/*
 * Stores a Long array as one comma-joined string under a key. For example, {3, 10} is written as
 * "3,10" and is split and parsed back into {3, 10}.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class PersistentLongArray extends PersistentValue<Long[]> {

  public PersistentLongArray(String key, SharedPreferences preferences) {
    super(key, preferences);
  }

  @Override
  protected Long[] readValue(SharedPreferences preferences, String key, Long[] defaultValue) {
    String joined = preferences.getString(key, null);
    // Null or empty stored text returns defaultValue.
    if (TextUtils.isEmpty(joined)) {
      return defaultValue;
    }
    String[] items = joined.split(",");
    Long[] retval = new Long[items.length];
    try {
      for (int i = 0; i < items.length; ++i) {
        retval[i] = Long.parseLong(items[i]);
      }
    } catch (Exception e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentLongArray", "get");
      return null;
    }
    return retval;
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, Long[] value) {
    String joined = TextUtils.join(",", value);
    editor.putString(key, joined);
  }
}
