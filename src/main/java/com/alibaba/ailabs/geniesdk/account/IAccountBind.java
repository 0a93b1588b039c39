package com.alibaba.ailabs.geniesdk.account;

/**
 * Asks the client app to bind the device to its account; null when it cannot.
 */
public interface IAccountBind {
    AccountResponse onBind(AccountRequest request);
}
