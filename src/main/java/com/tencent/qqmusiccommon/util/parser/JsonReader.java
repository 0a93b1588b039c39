/*
 * Parses the body once as a JSON object and fills each result slot with the value at its dot path,
 * walking one key per step.
 */
package com.tencent.qqmusiccommon.util.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads values of a JSON object body; each path is a dot-separated chain of keys.
 */
public class JsonReader extends Reader {

    @Override
    public void setDataAndParse(byte[] data) {
        JsonObject root = GsonHelper.parseJsonObjectOrNull(GsonHelper.bytesToString(data));
        for (int i = 0; i < parsePaths.length; i++) {
            // A body that is null, not JSON or not an object leaves every slot null.
            results[i] = root == null ? null : find(root, parsePaths[i]);
        }
    }

    private static String find(JsonObject root, String path) {
        JsonElement cur = root;
        for (String key : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(key);
        }
        if (cur == null || cur.isJsonNull()) {
            return null;
        }
        // Primitives come back as their text (5 becomes "5"); objects and arrays come back as
        // their JSON text.
        return cur.isJsonPrimitive() ? cur.getAsString() : cur.toString();
    }
}
