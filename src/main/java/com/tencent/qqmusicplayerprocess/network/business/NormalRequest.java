/*
 * Plain request whose body comes straight from the arguments and whose reply is copied as is into
 * a CommonResponse.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;

public class NormalRequest extends Request {

    public NormalRequest(RequestArgs args) {
        super(args, false);

        // bodyText wins over bodyBytes and is encoded with the platform default charset; when both
        // are empty the body is a zero-length array, never null.
        byte[] data;
        String bodyText = args.bodyText;
        if (!TextUtils.isEmpty(bodyText)) {
            data = bodyText.getBytes();
        } else if (args.bodyBytes != null && args.bodyBytes.length > 0) {
            data = args.bodyBytes;
        } else {
            data = null;
        }

        if (data == null) {
            data = new byte[0];
        }

        setBody(data);
    }

    @NonNull
    @Override
    public CommonResponse parseResponse(NetworkResponse networkResp) {
        // The raw reply is passed to NetworkInfoWriter before parsing, even when it is null.
        NetworkInfoWriter.getInstance().pushRequest(this, null, networkResp);
        CommonResponse response;
        if (networkResp != null) {
            // A present reply keeps its status code, headers, data and text, and timeoutCount is
            // set from the byte length of its data.
            timeoutCount = Request.byteLength(networkResp.data);
            response = new CommonResponse(type, networkResp.statusCode, args.extra, networkResp.headers);
            response.setData(networkResp.data);
            response.debugInfo = networkResp.text;
        } else {
            // A missing reply yields a response with status -1 and no headers.
            response = new CommonResponse(type, -1, args.extra);
        }
        return response;
    }
}
