// Stand-in for the ACCS push channel SDK's global client state (the app context).
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {
    public static Context mContext;
}
