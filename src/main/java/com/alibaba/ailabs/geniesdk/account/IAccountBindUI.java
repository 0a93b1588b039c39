package com.alibaba.ailabs.geniesdk.account;

/**
 * Asks the client app to show its account-binding screen.
 */
public interface IAccountBindUI {
    void onBindUI();
}
