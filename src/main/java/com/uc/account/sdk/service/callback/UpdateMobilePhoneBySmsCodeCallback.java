/*
 * Turns the update-mobile-phone-by-SMS-code watcher's notifications into a simpler contract of
 * onRequestFailed and onRequestSuccess that concrete callbacks implement. Most error notifications
 * map to onRequestFailed with a code, a message and a request id taken from their own arguments.
 * Extra details such as response bytes, the client number or the server time are discarded. The
 * success notification hands its task straight to onRequestSuccess.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.UpdateMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

public abstract class UpdateMobilePhoneBySmsCodeCallback extends AccountSDKCallback
    implements UpdateMobilePhoneBySmsCodeWatcher {

  /**
   * Integer.parseInt fails on a null or non-numeric code, and the Throwable catch then leaves c at
   * 0. For example, "404" becomes 404 but "" becomes 0. The network message is passed as the
   * third, rid, argument.
   */
  @Override
  public void onAccountRequestNetError(AccountNetRequestTask task, String api, String code,
      String msg) {
    int c = 0;
    try {
      c = Integer.parseInt(code);
    } catch (Throwable e) {
    }

    onRequestFailed(c, "Account Request Net Error", msg);

  }

  /**
   * An unsupported method has no code or request id, so -1 and an empty rid are used.
   */
  @Override
  public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
    onRequestFailed(-1, "Account SDK Not Support Method","");
  }

  @Override
  public void onApiIsUnavaliable(AccountNetRequestTask task, int status, String errMsg,
      String rid) {

  }

  @Override
  public void onClientIdUnavaliable(AccountNetRequestTask task, String clientNo, int errCode,
      String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);
  }

  @Override
  public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String api,
      int errCode, String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  /**
   * For errors that carry a response, the HTTP status stands in as the code and the api name as
   * the message, and the response body is dropped.
   */
  @Override
  public void onDuplicatedParameter(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);
  }

  @Override
  public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int errCode,
      String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  @Override
  public void onInternalError(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidCliendId(AccountNetRequestTask task, String invalidClientId, int errCode,
      String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  @Override
  public void onInvalidSignature(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);

  }

  @Override
  public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);

  }

  /**
   * The server time argument is not forwarded; only the code, message and request id reach
   * onRequestFailed.
   */
  @Override
  public void onInvalidTimestamp(AccountNetRequestTask task, String serverTime, int errCode,
      String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  @Override
  public void onOperationForbidden(AccountNetRequestTask task, int errCode, String errMsg,
      String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  @Override
  public void onRepeatedRequest(AccountNetRequestTask task, int errCode, String errMsg,
      String rid) {
    onRequestFailed(errCode, errMsg, rid);

  }

  public abstract void onRequestFailed(
      int code, String msg, String rid);

  public abstract void onRequestSuccess(AccountNetRequestTask task);

  @Override
  public void onUnknownError(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);

  }

  /**
   * The phone update's own failure, with its error code, message and rid forwarded as they are.
   */
  @Override
  public void onUpdateMobilePhoneBySmsCodeFailed(AccountNetRequestTask task, int errCode,
                                                 String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);
  }

  @Override
  public void onUpdateMobilePhoneBySmsCodeSuccess(AccountNetRequestTask task) {
    onRequestSuccess(task);
  }

}
