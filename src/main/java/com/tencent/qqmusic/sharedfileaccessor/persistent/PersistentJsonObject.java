/*
 * Stores an object of type T as a Gson JSON string under one key, and parses it back into the
 * class given at construction.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class PersistentJsonObject<T> extends PersistentValue<T> {

  private static final String TAG = "PersistentJsonObject";
  protected static final Gson gson = new Gson();

  private final Class<T> type;

  public PersistentJsonObject(String key, SharedPreferences preferences, Class<T> type) {
    super(key, preferences);
    this.type = type;
  }

  @Override
  protected T readValue(SharedPreferences preferences, String key, T defaultValue) {
    try {
      String str = preferences.getString(key, "");
      // When the stored text is absent or empty, defaultValue is returned without calling Gson.
      if (TextUtils.isEmpty(str)) {
        MLog.r(TAG, "[get] empty string. return default!");
        return defaultValue;
      }
      return gson.fromJson(str, type);
    } catch (JsonSyntaxException e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentJsonObject", "get");
      MethodCallLogger.logException(e, "com/tencent/qqmusic/sharedfileaccessor/persistent/PersistentJsonObject", "get");
      MLog.t(TAG, "[get] failed to parse!", e);
    }
    return defaultValue;
  }

  @Override
  protected void writeValue(SharedPreferences.Editor editor, String key, T value) {
    // This method commits on its own, so even setAsync blocks on this synchronous write before it
    // makes its own apply call.
    editor.putString(key, gson.toJson(value)).commit();
  }
}
