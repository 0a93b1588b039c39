// Stand-in for the efs reporting SDK's ILogEncryptAction (not served by any registry): the app's log encryption.
package com.efs.sdk.base.processor.action;

public interface ILogEncryptAction {
}
