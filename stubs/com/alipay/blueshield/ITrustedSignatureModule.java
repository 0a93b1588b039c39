// Stand-in for the BlueShield trusted-terminal security SDK (com.alipay.blueshield): the device keys and signatures are not rebuilt, so no module is available.
package com.alipay.blueshield;

import java.util.HashMap;
import java.util.Map;

/** Signs request content with the device's trusted key. */
public interface ITrustedSignatureModule {
    HashMap getSign(Map<String, Object> params) throws Exception;
}
