// Stand-in for the BlueShield trusted-terminal security SDK (com.alipay.blueshield): the device keys and signatures are not rebuilt, so no module is available.
package com.alipay.blueshield;

import org.json.JSONObject;

/** Device-id module: refreshes the device's security data from a gate request. */
public interface IAPDIDModule {
    String updateRemoteData(JSONObject request) throws Exception;
}
