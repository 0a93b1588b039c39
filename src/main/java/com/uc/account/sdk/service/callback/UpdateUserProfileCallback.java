/*
 * Adapts profile-update watcher notifications into two abstract hooks, onUpdateUserProfileFailed
 * and onUpdateUserProfileSuccess, that a concrete callback implements. Most error notifications,
 * whether transport, protocol or business errors, collapse into the failure hook with a numeric
 * code, a message and a request id drawn from their own arguments. On success the old and new
 * audit states are passed on and the request task is dropped, so subclasses see the change in
 * audit state but not the task.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.UpdateProfileWatcher;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

public abstract class UpdateUserProfileCallback
    extends AccountSDKCallback
    implements UpdateProfileWatcher {

  /**
   * The code arrives as a string and is parsed. A null or non-numeric value makes parseInt throw,
   * and the empty catch leaves c at 0, so "500" reports 500 while "abc" reports 0. The message is
   * passed in the rid position.
   */
  @Override
  public void onAccountRequestNetError(AccountNetRequestTask task, String api, String code, String msg) {
    int c = 0;
    try {
      c = Integer.parseInt(code);
    } catch (Throwable e) {
    }

    onUpdateUserProfileFailed(c, "Account Request Net Error", msg);

  }

  /**
   * There is no server code or request id here, so -1 and an empty string are reported.
   */
  @Override
  public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
    onUpdateUserProfileFailed(-1, "Account SDK Not Support Method","");
  }

  @Override
  public void onApiIsUnavaliable(AccountNetRequestTask task, int status, String errMsg,
                                 String rid) {

  }

  @Override
  public void onClientIdUnavaliable(AccountNetRequestTask task, String clientNo, int errCode,
                                    String errMsg, String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);
  }

  @Override
  public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String api,
                                             int errCode, String errMsg, String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  /**
   * Response-bearing errors use the HTTP status as the code and the api name as the message, and
   * the raw response bytes are not forwarded.
   */
  @Override
  public void onDuplicatedParameter(AccountNetRequestTask task, byte[] responseMessage,
                                    int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);
  }

  @Override
  public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int errCode,
                                             String errMsg, String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  @Override
  public void onInternalError(AccountNetRequestTask task, byte[] responseMessage,
                              int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] responseMessage,
                                         int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidCliendId(AccountNetRequestTask task, String invalidClientId, int errCode,
                                String errMsg, String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  @Override
  public void onInvalidSignature(AccountNetRequestTask task, byte[] responseMessage,
                                 int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] responseMessage,
                                       int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);

  }

  /**
   * Only the code, message and rid reach the failure hook; the server time is discarded.
   */
  @Override
  public void onInvalidTimestamp(AccountNetRequestTask task, String serverTime, int errCode,
                                 String errMsg, String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  @Override
  public void onOperationForbidden(AccountNetRequestTask task, int errCode, String errMsg,
                                   String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  @Override
  public void onRepeatedRequest(AccountNetRequestTask task, int errCode, String errMsg,
                                String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);

  }

  @Override
  public void onUnknownError(AccountNetRequestTask task, byte[] responseMessage,
                             int httpStatus, String api, String rid) {
    onUpdateUserProfileFailed(httpStatus, api, rid);
  }

  @Override
  public void onUpdateProfileFail(AccountNetRequestTask task, int errCode, String errMsg,
                                  String rid) {
    onUpdateUserProfileFailed(errCode, errMsg, rid);
  }

  /**
   * The task is not forwarded; only the before and after audit states reach the subclass, in that
   * order.
   */
  @Override
  public void onUpdateProfileSuccess(AccountNetRequestTask task, AccountAuditState oldState,
                                     AccountAuditState newState) {
    onUpdateUserProfileSuccess(oldState, newState);
  }

  /**
   * Failure hook. The code may be a server error code, an HTTP status, a parsed net code, 0 when
   * that code is unparsable, or -1 for an unsupported method, and msg may be an api name rather
   * than a message.
   */
  public abstract void onUpdateUserProfileFailed(int code, String msg, String rid);

  /**
   * Success hook; it receives oldState first and newState second, as given by the watcher.
   */
  public abstract void onUpdateUserProfileSuccess(AccountAuditState oldState,
      AccountAuditState newState);

}
