/*
 * Base for typed preference entries. Each instance binds one key to one SharedPreferences, and
 * subclasses supply readValue and writeValue for the type conversion. get, setSync and remove
 * catch failures and log them, then fall back to the default, to no write, or to false. setAsync
 * has no catch, so any exception from writeValue reaches the caller.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public abstract class PersistentValue<T> {

  private static final String TAG = "PersistentValue";
  private final String key;
  private final SharedPreferences preferences;

  protected PersistentValue(String key, SharedPreferences preferences) {
    this.key = key;
    this.preferences = preferences;
  }

  protected abstract T readValue(SharedPreferences preferences, String key, T defaultValue);

  public T get(T defaultValue) {
    try {
      T it = readValue(preferences, key, defaultValue);
      // A null read, such as PersistentLongArray's parse failure, ends up returning defaultValue.
      if (it == null) {
        return defaultValue == null ? null : defaultValue;
      }
      return it;
    } catch (Exception e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "get");
      MLog.k(TAG, "[get] failed.", e);
    }
    return defaultValue;
  }

  /**
   * True whenever key is present, even if its stored type does not match this subclass.
   */
  public boolean contains() {
    return preferences.contains(key);
  }

  public void setSync(T value) {
    try {
      SharedPreferences.Editor editor = preferences.edit();
      writeValue(editor, key, value);
      // commit blocks until the data is written, whereas setAsync's apply queues the disk write
      // and returns at once.
      editor.commit();
    } catch (Exception e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "set");
      MLog.k(TAG, "[set] failed.", e);
    }
  }

  public void setAsync(T value) {
    SharedPreferences.Editor editor = preferences.edit();
    writeValue(editor, key, value);
    editor.apply();
  }

  public boolean remove() {
    try {
      // Returns commit's result, so false means the removal was not persisted.
      return preferences.edit().remove(key).commit();
    } catch (Throwable e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentValue", "remove");
      MLog.t(TAG, "[remove] failed!", e);
      return false;
    }
  }

  protected abstract void writeValue(SharedPreferences.Editor editor, String key, T value);
}
