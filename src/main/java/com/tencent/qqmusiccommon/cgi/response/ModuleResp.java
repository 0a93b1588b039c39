package com.tencent.qqmusiccommon.cgi.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.cgi.converter.base.MRItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.base.MRResponseItemConverter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reply of a merged module request: the top-level code and server times, and one item per
 * module key.
 */
public class ModuleResp {

    public int code;
    public long timestamp;
    public long startTs;
    public String msg;
    public String popup;

    private final Map<String, ModuleItemResp> respMap = new ConcurrentHashMap<>();

    public static ModuleResp generate() {
        return new ModuleResp();
    }

    @NonNull
    public Map<String, ModuleItemResp> respMap() {
        return respMap;
    }

    public ModuleResp put(@NonNull String key, @NonNull ModuleItemResp item) {
        respMap.put(key, item);
        return this;
    }

    @Nullable
    public ModuleItemResp get(@NonNull String key) {
        return respMap.get(key);
    }

    /**
     * One module's part of the reply: its code, the raw data as received and the data its
     * protocol's converter turns into the caller's class.
     */
    public static class ModuleItemResp {
        public int code;
        public String msg;
        public String popup;
        public Object rawData;
        /** Class name of the listener the item is delivered to. */
        public String className;

        private Object data;
        private Object parsedData;
        @Nullable
        private final MRItemParcelable<Object> parcelable;
        @Nullable
        private MRResponseItemConverter<Object> converter;

        private ModuleItemResp(@Nullable MRItemParcelable<Object> parcelable) {
            this.parcelable = parcelable;
        }

        public static ModuleItemResp generate(@Nullable MRItemParcelable<Object> parcelable) {
            return new ModuleItemResp(parcelable);
        }

        public ModuleItemResp setItemConverter(@Nullable MRResponseItemConverter<Object> converter) {
            this.converter = converter;
            return this;
        }

        @Nullable
        public MRResponseItemConverter<Object> getConverter() {
            return converter;
        }

        @Nullable
        public MRItemParcelable<Object> getParcelable() {
            return parcelable;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getParsedData() {
            return parsedData;
        }

        public void setParsedData(Object parsedData) {
            this.parsedData = parsedData;
        }

        /**
         * The data converted to {@code classOfR} by the protocol's converter; null without a
         * converter, data or when it does not convert.
         */
        @Nullable
        public <R> R convert(@NonNull Class<R> classOfR) {
            if (converter == null || data == null) {
                return null;
            }
            return converter.convert(data, classOfR);
        }

        @NonNull
        @Override
        public String toString() {
            String body = parcelable != null && data != null ? parcelable.toString(data) : String.valueOf(data);
            return "ModuleItemResp(code=" + code + ", data=" + body + ")";
        }
    }
}
