// Stand-in for the EVO experiment SDK (com.alibaba.evo.EVO). No experiment server is reachable here,
// so no switch is ever activated: activateSync finds no variation and returns null, as the SDK does
// for an unknown switch.
package com.alibaba.evo;

import android.content.Context;

import com.alibaba.ut.abtest.VariationSet;

public final class EVO {
    private EVO() {
    }

    public static VariationSet activateSync(Context context, String switchName) {
        return null;
    }
}
