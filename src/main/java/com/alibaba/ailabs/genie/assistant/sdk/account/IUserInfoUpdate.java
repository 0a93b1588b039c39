/*
 * Called on the main thread after the user-info provider signals a change.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public interface IUserInfoUpdate {
    void onUserInfoChanged();
}
