/*
 * Request body backed by a Gson JsonObject. The put methods change that object in place and return
 * this for chaining, and the static factories swap in converted, parsed or supplied content. For
 * Parcelable it is written as one JSON string and parsed back. When the string is null or cannot
 * be parsed, the body falls back to an empty object, so content is never null after unparceling.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

import java.io.Serializable;
import java.util.List;

public final class JsonRequest extends BaseRequest implements Parcelable {
    public JsonRequest() {
        content = new JsonObject();
    }

    /**
     * If the object cannot be converted, the body starts empty instead of null.
     */
    public JsonRequest(Object reqBodyObj) {
        JsonObject obj = GsonHelper.toJsonObjectOrNull(reqBodyObj);
        if (obj == null) {
            obj = new JsonObject();
        }
        this.content = obj;
    }

    @NonNull
    private JsonObject content;

    /**
     * Gson's addProperty and add replace any earlier value under the same key, so the last put for
     * a key wins.
     */
    public JsonRequest put(String key, int value) {
        content.addProperty(key, value);
        return this;
    }

    public JsonRequest put(String key, long value) {
        content.addProperty(key, value);
        return this;
    }

    public JsonRequest put(String key, JsonElement value) {
        content.add(key, value);
        return this;
    }

    @Override
    public JsonRequest put(String key, String value) {
        content.addProperty(key, value);
        return this;
    }

    /**
     * Each list is converted to a JSON array by GsonHelper before being added under the key.
     */
    public JsonRequest putIntList(String key, List<Integer> value) {
        content.add(key, GsonHelper.intListToJson(value));
        return this;
    }

    public JsonRequest putLongList(String key, List<Long> value) {
        content.add(key, GsonHelper.longListToJson(value));
        return this;
    }

    public JsonRequest putSerializableList(String key, List<Serializable> value) {
        content.add(key, GsonHelper.serializableListToJson(value));
        return this;
    }

    public JsonRequest putStrList(String key, List<String> value) {
        content.add(key, GsonHelper.stringListToJson(value));
        return this;
    }

    /**
     * Unlike the Object constructor, this factory applies no empty-object fallback to the
     * conversion result.
     */
    public static <T> JsonRequest fromGson(T obj) {
        JsonRequest request = new JsonRequest();
        request.content = GsonHelper.toJsonObject(obj);
        return request;
    }

    public static JsonRequest fromJsonObject(@NonNull JsonObject jsonObject) {
        JsonRequest request = new JsonRequest();
        // The caller's object is stored by reference, so later puts here change the caller's
        // JsonObject too.
        request.content = jsonObject;
        return request;
    }

    public static JsonRequest fromString(String string) {
        JsonRequest request = new JsonRequest();
        // No empty-object fallback is applied to the parse result here, unlike the Parcel
        // constructor.
        request.content = GsonHelper.parseJsonObject(string);
        return request;
    }

    @NonNull
    public JsonObject content() {
        return content;
    }

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.toJson(content));
    }

    private JsonRequest(Parcel parcel) {
        String json = parcel.readString();
        JsonObject jsonObject = GsonHelper.parseJsonObjectOrNull(json);
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        content = jsonObject;
    }

    public static final Creator<JsonRequest> CREATOR = new Creator<JsonRequest>() {
        @Override
        public JsonRequest createFromParcel(Parcel source) {
            return new JsonRequest(source);
        }

        @Override
        public JsonRequest[] newArray(int size) {
            return new JsonRequest[size];
        }
    };
    // endregion
}
