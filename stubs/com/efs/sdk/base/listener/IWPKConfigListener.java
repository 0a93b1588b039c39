// Stand-in for the efs reporting SDK's IWPKConfigListener (not served by any registry): a listener of remote config changes.
package com.efs.sdk.base.listener;

public interface IWPKConfigListener {
}
