// Stand-in for the wire messages of the mPaaS edge-computing SDK (com.alipay.mobile.core.pb), not served by any registry.
package com.alipay.mobile.core.pb;

import com.squareup.wire.ProtoEnum;

/** Where an edge result goes; same order as ATEdgeMethod.Direction. */
public enum ResultDirectionPB implements ProtoEnum {
    TO_CLIENT(0), TO_CLOUD(1), BOTH(2);

    private final int mValue;

    ResultDirectionPB(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }
}
