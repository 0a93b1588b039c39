/*
 * Translates ExecuteResult status codes into WowServiceResponse values and classifies those codes.
 * toServiceResponse copies the data, the success flag and the code, then adjusts the response by
 * code band. isFinished tells whether a result ends a call, and isValidStatus tells whether a
 * response code falls in an accepted range.
 */
package com.alibaba.wow.oneservice.impl.mega;

import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import java.util.Map;

public class MegaCallbackUtil {

    // status codes 1, 2 and 99 are not treated as a final result
    public static boolean isFinished(ExecuteResult executeResult) {
        // For example, 0 and 150 count as finished, while 1 gives false.
        return !(executeResult.getStatusCode() == 2 || executeResult.getStatusCode() == 99 || executeResult.getStatusCode() == 1);
    }


    /**
     * Accepts codes 0 to 98 and 1000 upward. A null response, negative codes and 99 to 999 are
     * rejected, so 99 gives false and 1000 gives true.
     */
    public static boolean isValidStatus(WowServiceResponse response) {
        if (response == null) {
            return false;
        }
        int code = response.getStatusCode();
        return (code >= 0 && code < 99) || code >= 1000;
    }


    public static WowServiceResponse toServiceResponse(ExecuteResult executeResult) {
        final WowServiceResponse response = new WowServiceResponse();
        final Map formattedData = executeResult.toFormattedData();
        OneServiceLogUtils.logInfo("MegaCallbackUtil", ", result:" + formattedData);
        try {
            // A failure here or below is only logged and the partly filled response is still
            // returned, so callers may get a response with some fields never set.
            response.setResult(new JSONObject(formattedData));
            response.setSuccess(executeResult.isSuccess());
            response.setStatusCode(executeResult.getStatusCode());

            if (executeResult.getStatusCode() == 0) {
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "只有一次的回调, result:" + formattedData);
            } else if (executeResult.getStatusCode() == 1) {
                //持续的回调
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "持续回调, result:" + formattedData);
            } else if (executeResult.getStatusCode() == 99) {
                //过程回调完成
                response.setSuccess(true);
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "只是通知回调结束，没有数据内容, result:" + formattedData);
            } else if (executeResult.getStatusCode() == 2) {
                //无意义回调
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "无意义回调, result:" + formattedData);
            } else if (executeResult.getStatusCode() >= 100) {
                //错误回调 message 保存错误码
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "回调错误, result:" + formattedData);
                // The error code is the decimal text of the status; for example, 150 becomes
                // "150".
                response.setErrorCode(String.valueOf(executeResult.getStatusCode()));
            } else {
                //保留回调，后续扩展用
                OneServiceLogUtils.logInfo("MegaCallbackUtil", "保留回调，后续扩展用, result:" + formattedData);
                // Reached for codes 3 to 98 and for negative codes, which also get the status as
                // their error code.
                response.setErrorCode(String.valueOf(executeResult.getStatusCode()));
            }
        } catch (Exception e) {
            OneServiceLogUtils.logError("MegaCallbackUtil", "transfer error >> " + e);
        }
        return response;
    }

}
