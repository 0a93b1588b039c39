package com.alibaba.ailabs.genie.assistant.sdk.account;

/**
 * Shows the app's account-binding screen when the assistant asks for it.
 */
public interface IAccountBindUI {
    void onBindUI();
}
