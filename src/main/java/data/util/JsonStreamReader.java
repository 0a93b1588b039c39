/*
 * Builds org.json trees from an Android streaming JsonReader, with readArray and readObject
 * recursing into each other for nested values. The caller must leave the reader just before the
 * opening bracket or brace. Each method consumes that whole value, including its closing token, so
 * the reader ends on whatever follows. Scalars keep their JSON kind, and numbers are typed from
 * their literal text. A JSON null becomes JSONObject.NULL, and any token not matched by a case is
 * skipped.
 */
package data.util;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStreamReader {

    /**
     * Throws IOException if the next token is not an array start or the stream is malformed.
     */
    public static JSONArray readArray(JsonReader reader) throws IOException, JSONException {
        JSONArray list = new JSONArray();
        reader.beginArray();
        while (reader.hasNext()) {
            JsonToken token = reader.peek();
            switch (token) {
                case STRING:
                    list.put(reader.nextString());
                    break;
                case NUMBER:
                    // Numbers are read as strings so the Java type can be chosen from the literal.
                    // A dot gives a Double, so "2.5" becomes 2.5. Otherwise Long is tried first,
                    // so "42" becomes 42L. When parseLong fails, Double is the fallback, as for
                    // "1e3", which becomes 1000.0, or for a value beyond the long range.
                    String numStr = reader.nextString();
                    if (numStr.contains(".")) {
                        list.put(Double.parseDouble(numStr));
                    } else {
                        try {
                            list.put(Long.parseLong(numStr));  // 使用 Long
                        } catch (NumberFormatException e) {
                            list.put(Double.parseDouble(numStr));
                        }
                    }
                    break;
                case BOOLEAN:
                    list.put(reader.nextBoolean());
                    break;
                case NULL:
                    // The null token must be consumed with nextNull before storing the sentinel,
                    // or the reader would not advance past it.
                    reader.nextNull();
                    list.put(JSONObject.NULL);  // org.json 用 NULL 对象
                    break;
                case BEGIN_OBJECT:
                    list.put(readObject(reader));
                    break;
                case BEGIN_ARRAY:
                    list.put(readArray(reader));
                    break;
                // Any token without a case is skipped with skipValue so the loop still advances.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endArray();
        return list;
    }

    /**
     * Mirrors readArray, except that each member's name is read first.
     */
    public static JSONObject readObject(JsonReader reader) throws IOException, JSONException {
        JSONObject map = new JSONObject();
        reader.beginObject();
        while (reader.hasNext()) {
            // The name is read before peek, so token describes that member's value. With duplicate
            // names, JSONObject.put replaces the earlier value, so the last one wins.
            String name = reader.nextName();
            JsonToken token = reader.peek();
            switch (token) {
                case STRING:
                    map.put(name, reader.nextString());
                    break;
                case NUMBER:
                    // Same number typing as in readArray. For example, "7" becomes 7L, "7.0"
                    // becomes 7.0, and "1E2" falls back to 100.0.
                    String numStr = reader.nextString();
                    if (numStr.contains(".")) {
                        map.put(name, Double.parseDouble(numStr));
                    } else {
                        try {
                            map.put(name, Long.parseLong(numStr));  // 同上，用 Long
                        } catch (NumberFormatException e) {
                            map.put(name, Double.parseDouble(numStr));
                        }
                    }
                    break;
                case BOOLEAN:
                    map.put(name, reader.nextBoolean());
                    break;
                case NULL:
                    reader.nextNull();
                    map.put(name, JSONObject.NULL);
                    break;
                case BEGIN_OBJECT:
                    map.put(name, readObject(reader));
                    break;
                case BEGIN_ARRAY:
                    map.put(name, readArray(reader));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return map;
    }


}
