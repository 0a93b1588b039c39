package com.alipay.scansdk.consult;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.scansdk.comm.SDKSettingsConfig;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Codes the client answers without asking the server: Alipay QR links, plus the pattern the server last handed
 * out while it has not expired.
 */
public class ConsultCache {
    private static final Pattern ALIPAY_QR = Pattern.compile("^https?://qr\\.alipay\\.com/.+", Pattern.CASE_INSENSITIVE);
    private volatile Pattern extra;

    /** Re-reads the server's pattern ("caches_regex", valid until "caches_expire_time" in ms). */
    public void refreshExtraCachesRegex() {
        String regex = SDKSettingsConfig.get("caches_regex");
        String expire = SDKSettingsConfig.get("caches_expire_time");
        Pattern p = null;
        try {
            long until = TextUtils.isEmpty(expire) ? 0 : Long.parseLong(expire);
            if (!TextUtils.isEmpty(regex) && (until == 0 || until > System.currentTimeMillis())) {
                p = Pattern.compile(regex);
            }
        } catch (NumberFormatException | PatternSyntaxException e) {
            p = null;
        }
        extra = p;
    }

    public boolean isClientMatch(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern p = extra;
        return ALIPAY_QR.matcher(text).matches() || (p != null && p.matcher(text).matches());
    }

    /** The route scheme that hands the code to Alipay. */
    public CodeConsultResponse buildClientResult(CodeConsultRequest request) {
        if (request == null || TextUtils.isEmpty(request.maText)) {
            return null;
        }
        CodeConsultResponse r = new CodeConsultResponse();
        r.success = true;
        r.resultCode = 0;
        r.alipayRouteScheme = "alipays://platformapi/startApp?appId=10000007&actionType=route&codeContent="
                + Uri.encode(request.maText);
        return r;
    }
}
