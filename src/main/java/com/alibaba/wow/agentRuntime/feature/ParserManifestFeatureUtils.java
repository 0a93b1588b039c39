/*
 * Collects the feature configs that the app declares as meta-data entries in its own manifest.
 * Each meta-data key containing "FeatureConfig" is read as an XML resource ID. The text before the
 * key's first dot becomes the feature name, and the XML's version and min_version tags supply the
 * rest. The result is a JSONArray of objects with name, version and minVersion. It is empty when
 * nothing is declared, and holds the entries gathered so far if an exception stops the scan.
 */
package com.alibaba.wow.agentRuntime.feature;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class ParserManifestFeatureUtils {
    private static final String TAG = "ParserManifestUtils";

    public static JSONArray parserManifest(Context context) {

        JSONArray features = new JSONArray();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    if (key.contains("FeatureConfig")) {
                        int resId = info.metaData.getInt(key);
                        // For example, key "voice.FeatureConfig" gives the name "voice". A key
                        // without a dot makes indexOf return -1, so substring throws and the scan
                        // ends.
                        String name = key.substring(0, key.indexOf('.'));
                        JSONObject feature = parse(context, resId, name);
                        LogUtils.d(TAG, "Found FeatureConfig key = " + key + " content =" + feature);
                        features.add(feature);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return features;
    }


    /**
     * Walks the parser events up to END_DOCUMENT and stores the text of "version" and
     * "min_version" start tags. Other tags are ignored, and a repeated tag overwrites the earlier
     * value. A missing tag leaves its key absent, so later getString calls return null. A parse
     * error returns whatever was read so far.
     */
    private static JSONObject parse(Context context, int res, String name) {
        JSONObject object = new JSONObject();
        object.put("name", name);

        try {
            XmlResourceParser xmlResourceParser = context.getResources().getXml(res);
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        String xmlTag = xmlResourceParser.getName();
                        switch (xmlTag) {
                            case "version":
                                // nextText consumes the text and moves to the matching end tag, so
                                // the following next() continues after the element.
                                object.put("version", xmlResourceParser.nextText());
                                break;
                            case "min_version":
                                object.put("minVersion", xmlResourceParser.nextText());
                                break;
                            default: {

                            }
                        }
                }
                eventType = xmlResourceParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
