/*
 * Extracts a numeric result code from a response, reading either the parsed module reply or an XML
 * or JSON body. Disabled checks return 0. Otherwise the first path or key holding a value is
 * parsed as an int, and the fallback code is returned when nothing is found or parsing throws.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import com.tencent.qqmusiccommon.util.parser.JsonReader;
import com.tencent.qqmusiccommon.util.parser.Reader;
import com.tencent.qqmusiccommon.util.parser.XmlReader;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.lordaren.cyclone.CycloneLog;

public class RespCodeParser {

    private static final String TAG = "RespCodeParser";
    /**
     * Tried in this order, and the first path whose value is not null decides the code.
     */
    private static final String[] xmlResultPaths = {
            "root.meta.ret",
            "root.meta.code",
            "root.code",
            "root.result",
            "root.body.meta.ret",
            "root.ret",
            "root.cmdItem.ret"
    };
    /**
     * JSON keys, also tried in order.
     */
    private static final String[] jsonResultKeys = {"code", "ret", "msg"};
    private static final byte xmlStartByte = '<';
    private static final int maxLeadingScan = 3;

    /**
     * Treats data as XML when '<' appears within the first three bytes with only spaces before it,
     * e.g. "  <root" is XML, while "{", "\n<", three spaces then '<', or empty data are not.
     */
    private static boolean isXmlPayload(byte[] data) {
        int scanLimit = Math.min(data.length, maxLeadingScan);
        for (int i = 0; i < scanLimit; i++) {
            byte b = data[i];
            if (b == xmlStartByte) return true;
            if (b != ' ') break;
        }
        return false;
    }

    public static int parseResultCode(Request request, CommonResponse commonResponse) {
        if (!request.args.resultCheckEnabled) {
            return 0;
        }
        int errCode = 1000008;
        // Requests of type 400 take the code from the parsed module reply and never read the body.
        if (request.args.requestType == 400) {
            return commonResponse.moduleResp != null ? commonResponse.moduleResp.code : errCode;
        }
        byte[] data = commonResponse.getData();
        if (data == null) {
            return errCode;
        }

        try {
            boolean isXml = isXmlPayload(data);
            Reader reader = isXml ? new XmlReader() : new JsonReader();
            int pathLen = isXml ? xmlResultPaths.length : jsonResultKeys.length;
            reader.setParsePath(isXml ? xmlResultPaths : jsonResultKeys);
            reader.setDataAndParse(data);
            for (int i = 0; i < pathLen; i++) {
                String errCodeStr = reader.getResult(i);
                if (errCodeStr != null) {
                    // A value that is not an integer throws NumberFormatException, which is caught
                    // below, so the fallback is returned without trying later paths.
                    return Integer.parseInt(errCodeStr);
                }
            }
        } catch (Exception e) {
            CycloneLog.instance.error(TAG, "[parseResultCode] ", e);
        }

        return errCode;
    }
}
