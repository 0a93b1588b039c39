/*
 * Plain field holder for the response envelope, with each nested value kept as text except ret, an
 * untyped Object so any JSON shape can bind to it. toString prints every field, nesting Data's own
 * toString, for log messages.
 */
package com.alibaba.wow.network.mtop.data;

import androidx.annotation.NonNull;

/**
 * 返回参数
 * ret 返回状态码
 * api 接口名
 * v 接口版本号
 * data 返回参数
 * data.model 返回参数
 * data.success 是否成功
 * data.msgCode 错误码
 * data.msgInfo 错误信息
 * data.traceId 调用TraceId
 */
public class WowMTopResponse {

    public static class Data {
        /**
         * Kept as a raw JSON string so the listener can later parse it into whatever type the
         * callback declares.
         */
        public String model;
        /**
         * Held as text rather than a boolean.
         */
        public String success;
        public String msgCode;
        public String msgInfo;
        public String traceId;

        @Override
        @NonNull
        public String toString() {
            return "Data{" +
                    "model='" + model + '\'' +
                    ", success='" + success + '\'' +
                    ", msgCode='" + msgCode + '\'' +
                    ", msgInfo='" + msgInfo + '\'' +
                    ", traceId='" + traceId + '\'' +
                    '}';
        }
    }

    public Object ret;
    public String api;
    public String v;
    public Data data;

    @Override
    @NonNull
    public String toString() {
        return "WowMTopResponse{" +
                "ret=" + ret +
                ", api='" + api + '\'' +
                ", v='" + v + '\'' +
                ", data=" + data +
                '}';
    }
}
