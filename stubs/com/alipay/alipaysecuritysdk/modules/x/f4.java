// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk, shipped minified): only the names its callers use.
package com.alipay.alipaysecuritysdk.modules.x;

/** The SDK's plugin manager, handed to plugins when they are initialised. */
public class f4 {
}
