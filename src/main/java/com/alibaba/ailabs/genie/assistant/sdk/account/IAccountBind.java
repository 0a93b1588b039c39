/*
 * Answers account requests; a null result makes AccountClient reply with null.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public interface IAccountBind {
    AccountResponse onAccountRequest(AccountRequest accountRequest);
}
