package com.alipay.glass.apse;

import android.content.Context;

/**
 * Device-security tokens of the glass pay SDK (apdid, umid, utdid).
 */
public interface IGlassAPDID {
    String getApdIdToken(Context context);

    TokenResultWrap getTokenResultWrap(Context context);

    /** The tokens of this device; "" for each one that has not been issued. */
    class TokenResultWrap {
        public String apdidToken = "";
        public String umidToken = "";
        public String utdid = "";
    }
}
