/*
 * Turns a Java object into JSON text. normalize hands the object to the first registered encoder
 * that accepts its class and returns a non-null result; if none does, it throws
 * IllegalArgumentException. toJson then renders the normalized value as a quoted simple value, a
 * JSON array or a JSON object.
 */
package com.alipay.json.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.JSONObject;

public final class JsonEncoder {

    /**
     * Tried in this order by normalize, so a class accepted by an earlier encoder never reaches
     * ObjectConverter.
     */
    private static List<JsonNormalizer> encoders = new ArrayList<JsonNormalizer>();

    static {
        encoders.add(new MapConverter());
        encoders.add(new CollectionConverter());
        encoders.add(new ArrayConverter());
        encoders.add(new NumberConverter());
        encoders.add(new BooleanConverter());
        encoders.add(new EnumConverter());
        encoders.add(new ObjectConverter());
    }

    public static String toJson(Object object) {
        // A null object gives a null result, not the text null.
        if (object == null) {
            return null;
        }
        object = normalize(object);
        if (com.alipay.json.util.TypeUtil.isSimpleType(object.getClass())) {
            // A simple value is rendered from its String.valueOf text and then quoted, so it is
            // emitted as a JSON string whatever its simple type.
            return JSONObject.quote(String.valueOf(object));
        } else if (Collection.class.isAssignableFrom(object.getClass())) {
            return new org.json.alipay.JSONArray(((List) object)).toString();
        } else if (Map.class.isAssignableFrom(object.getClass())) {
            return new JSONObject(((Map)object)).toString();
        } else {
            // Reached when normalization yields something that is neither a simple type, a
            // collection nor a map.
            throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
        }
    }

    public static Object normalize(Object object) {
        if (object == null) {
            return null;
        }
        for (JsonNormalizer encoder : encoders) {
            if (encoder.canNormalize(object.getClass())) {
                Object result = encoder.normalize(object);
                if (result != null) {
                    return result;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
    }
}
