/*
 * Lets a caller obtain an account task of a requested class type.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.AccountSDKTask;

public interface IAccountThirdAuthProvider {
    <T extends AccountSDKTask> T buildAccountTask(Class<T> taskClass);
}
