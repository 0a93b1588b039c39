package com.ixtatix.star.transport;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response object parsed from a JSON string.
 *
 * <pre>
 *     success:
 *         {
 *             "error":0,
 *             "body":"",
 *             "nct":0
 *         }
 *     fail:
 *         {
 *             "error":1,
 *             "type":"",
 *             "msg": "{\"ic\":\"\",\"rc\":0,\"em\":\"\"}"
 *         }
 * </pre>
 */
public final class ApiResponse2 {

    /* code - 0 is success. */
    public int error = -1;

    /* the error code ("ic") */
    public String errorCode;

    /* the error type. */
    public String errorType;
    /* the response code ("rc") */
    public int responseCode = 0;
    /* the error message. */
    public String errorMessage;

    /* the net cost time when it is request successfully. */
    public long netCostTime = 0;

    /* the body data */
    public String body;

    /* the data is valid */
    public boolean valid = false;

    /* whether the transmit is successfully. */
    public int status = -1;

    /**
     * {@link #toJson()}
     * 1.先判断返回值是否成功
     * 2.判断错误类型是否为空
     * 3.创建JSON数据类型
     * 4.String代入JSON进行赋值和错误处理
     * 5.调用JSON
     *
     * @return String 错误类型经过JSON之后的值
     */
    public String toJson() {
        //调用isSuccess()返回值是否异常判断
        if (isSuccess()) {
            // Successful responses serialize to an empty string.
            return "";
        }
        //如果错误类型为空         直接返回""
        if (TextUtils.isEmpty(errorType)) {
            return "";
        }
        //JSON类型
        JSONObject errorJson = new JSONObject();
        //String代入JSON,并进行赋值和异常处理
        try {
            // For example, type "t" with error 1 gives {"t":"1"}.
            errorJson.put(errorType, String.valueOf(error));
        } catch (JSONException ignored) {
        }
        //调用JSON
        return errorJson.toString();
    }

    /**
     * {@link #ApiResponse2(String)}
     * 1.首先判断返回的json不为空 然后解析json
     * 2.拿到错误类型
     * 3.判断如果请求成功就单独获取下body返回值
     * 4.非成功返回值非空 拿到错误code和message
     *
     * @param apiResponse
     */
    public ApiResponse2(String apiResponse) {
        if (TextUtils.isEmpty(apiResponse)) {
            // Empty input keeps error and status at -1, so isSuccess is false.
            return;
        }
        try {
            JSONObject result = new JSONObject(apiResponse);
            // A missing or non-integer "error" throws. The catch then leaves all defaults.
            int errorCode = result.getInt("error");
            if (errorCode == 0) {
                body = result.getString("body");
                //body为空时传输状态保持异常
                if (!TextUtils.isEmpty(body)) {
                    // "nct" is required only when the body is non-empty. If it is missing, error
                    // stays -1 even though body was already assigned.
                    this.netCostTime = result.getLong("nct");
                    this.status = 0;
                }
            } else {
                errorType = result.getString("type");
                String msg = result.getString("msg");
                //解析错误消息体
                parseError(msg);

                //服务器返回错误，但是客户端接收正确正常  传输状态是正确的
                this.status = 0;
            }
            // Assigned only after all required fields parsed, so any JSONException leaves error at
            // -1.
            this.error = errorCode;
        } catch (JSONException e) {
            //异常也会导致返回值异常
        }

    }

    /**
     * {@link #parseError(String)}
     *
     * @param msg String
     */
    public void parseError(String msg) {
        //判断如果数据为空
        if (TextUtils.isEmpty(msg)) {
            this.valid = false;
            return;
        }

        try {
            JSONObject errorResultJson = new JSONObject(msg);
            // Fields are assigned one by one. A failure on "rc" leaves errorCode set while valid
            // is false.
            this.errorCode = errorResultJson.getString("ic");
            this.responseCode = errorResultJson.getInt("rc");
            this.errorMessage = errorResultJson.getString("em");
            //这里表示字段逻辑上是OK的
            this.valid = true;
        } catch (JSONException e) {
            this.valid = false;
        }
    }

    /**
     * 返回值是否成功
     *
     * @return 判断
     */
    public boolean isSuccess() {
        // Both conditions are needed. An error-0 reply with an empty body leaves status at -1.
        return status == 0 && error == 0;
    }

}
