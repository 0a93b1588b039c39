/*
 * Builds a trace record. Parameters gathered by putParam are kept in resources, merged into logMap
 * under 'resources' as a list of key/value maps, and serialized with org.json.
 */
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TraceLog extends AbsRecordLog {

  /** flutter 端的日志名 */
  public static final String TYPE_FLUTTER = "flutrace";

  /** 安卓端的日志名 */
  public static final String TYPE_ANDROID = "androidtrace";

  /** iOS 端的日志名 */
  public static final String TYPE_IOS = "iostrace";

  /** Js Trace 名称 */
  public static final String TYPE_JS = "jstrace";

  private Map<String, String> resources = new HashMap<>();

  public TraceLog(String type) {
    super(type);
  }

  /**
   * Builds one list element, for example ('_os', 'x') becomes {key=_os, value=x}.
   */
  private static Map<String, String> resourceEntry(String key, String value) {
    Map<String, String> resource = new HashMap<>(2);
    resource.put("key", key);
    resource.put("value", String.valueOf(value));
    return resource;
  }

  @Override
  public byte[] generate() {
    String message = this.generateString();
    if (DebugBridge.isDebug()) Log.d("WPK.Log", message);
    // The string is encoded with the platform default charset.
    return message.getBytes();
  }

  @Override
  public String generateString() {
    Set<String> keySet;
    if (resources != null && resources.size() > 0) {
      // logMap's 'resources' value must be an ArrayList of string maps. A key already in that list
      // keeps its earlier value and only new keys are appended, so calling generateString twice
      // does not duplicate entries.
      if (logMap.containsKey("resources") && logMap.get("resources") != null) {
        // 已有 resources 时按 key 判重，只追加缺少的项
        List<Map<String, String>> mapList = (ArrayList) logMap.get("resources");
        if (mapList != null && mapList.size() > 0) {
          keySet = new HashSet<>();
          for (Map<String, String> map : mapList) {
            if (map.containsKey("key")) {
              keySet.add(map.get("key"));
            }
          }
        } else {
          keySet = Collections.emptySet();
        }
        for (Map.Entry<String, String> entry : resources.entrySet()) {
          if (!keySet.contains(entry.getKey())) {
            mapList.add(resourceEntry(entry.getKey(), entry.getValue()));
          }
        }
      } else {
        // On the first generation every resource becomes an entry, and the list is stored in
        // logMap where later calls find it.
        List<Map<String, String>> mapList = new ArrayList<>(resources.size());
        for (Map.Entry<String, String> entry : resources.entrySet()) {
          mapList.add(resourceEntry(entry.getKey(), entry.getValue()));
        }
        logMap.put("resources", mapList);
      }
    }
    return new JSONObject(logMap).toString();
  }

  @Override
  public String getExtraInfo() {
    return null;
  }

  @Override
  public void putParam(String group, String key, Object value) {
    // Keys get an underscore prefix unless group is 'biz_param' and key is not 'utdid'. For
    // example, ('biz_param','page',3) stores page=3, ('env','os',v) stores _os, and
    // ('biz_param','utdid',v) stores _utdid. Values are stored as strings, with null stored as
    // 'null'.
    if (!"biz_param".equals(group) || "utdid".equals(key)) {
      key = "_" + key;
    }
    resources.put(key, String.valueOf(value));
  }

  @Override
  public String getExtraTag() {
    return null;
  }
}
