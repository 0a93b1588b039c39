// Stand-in for the efs reporting SDK's IConfigRefreshAction (not served by any registry): the app's hook that refreshes the remote config.
package com.efs.sdk.base;

public interface IConfigRefreshAction {
}
