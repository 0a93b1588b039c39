/*
 * Collects feature descriptions from this app's manifest meta-data. Each key containing
 * FeatureConfig is read as an XML resource id, and the text of its version and min_version tags is
 * copied into a JSON object named after the key's prefix. All the objects are returned as one JSON
 * array string. Lookup and parse failures are logged and leave whatever was collected so far.
 */
package com.alibaba.ailabs.tg.agismaster.agis.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

public class ParserManifestUtils {

    private static final String TAG = "ParserManifestUtils";

    /**
     * Walks the XML events and copies the text of version and min_version tags; a later tag of the
     * same name overwrites an earlier one, and other tags are skipped.
     */
    private static JSONObject parse(Context context, int id, String featureName) {
        JSONObject feature = new JSONObject();
        feature.put("name", featureName);
        try {
            XmlResourceParser parser = context.getResources().getXml(id);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlResourceParser.START_TAG:
                        // 获取标签名
                        String tag = parser.getName();
                        switch (tag) {
                            case "version":
                                feature.put("version", parser.nextText());
                                break;
                            case "min_version":
                                feature.put("minVersion", parser.nextText());
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // 获取下一个事件
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feature;
    }

    public static String parserManifest(Context context) {
        JSONArray ret = new JSONArray();
        try {
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if (key.contains("FeatureConfig")){
                        // The meta-data value is read with getInt, so it must be an XML resource
                        // reference. Key "alarm.FeatureConfig" gives the name "alarm". A key
                        // without a dot makes substring throw, which ends the loop and keeps the
                        // features found before it.
                        JSONObject feature = parse(context, appInfo.metaData.getInt(key), key.substring(0, key.indexOf('.')));
                        LogUtils.d(TAG, "Found FeatureConfig key = "+key+" content ="+feature);
                        ret.add(feature);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toJSONString();
    }
}
