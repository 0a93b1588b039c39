/*
 * Adapts the many per-error notifications of the unbind-third-party-account-by-service-ticket
 * watcher into two abstract hooks that a subclass implements: onRequestFailed(code, msg, rid) and
 * onRequestSuccess(task). Most error notifications collapse into onRequestFailed, with a numeric
 * code and a message taken from whatever that notification carries. Extra arguments such as the
 * response bytes, the client number or the server time are dropped. Success forwards the task
 * unchanged, so a subclass deals with one failure path and one success path.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.UnbindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

public abstract class UnbindThirdPartyAccountByServiceTicketCallback
    extends AccountSDKCallback
    implements UnbindThirdPartyAccountByServiceTicketWatcher {

  /**
   * Net errors carry their code as a string, so it is parsed to an int. A null or non-numeric code
   * such as "timeout" makes parseInt throw, the catch swallows it and 0 is reported, while "503"
   * reports 503. The network message travels in the rid slot of onRequestFailed.
   */
  @Override
  public void onAccountRequestNetError(AccountNetRequestTask task, String api, String code, String msg) {
    int c = 0;
    try {
      c = Integer.parseInt(code);
    } catch (Throwable e) {
    }
    onRequestFailed(c, "Account Request Net Error", msg);
  }

  /**
   * Reports -1 with an empty rid, because this notification carries no server code or request id.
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
   * Notifications that carry a raw response report the HTTP status as the code and the api name as
   * the message, and the response bytes are not passed on. The internal, business-parameter,
   * signature, system-parameter and unknown errors below follow the same shape.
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

  /**
   * Receives every routed failure. Depending on which notification produced it, code is a server
   * error code, an HTTP status, a parsed net code, 0 or -1.
   */
  public abstract void onRequestFailed(
      int code, String msg, String rid);

  public abstract void onRequestSuccess(AccountNetRequestTask task);

  @Override
  public void onUnbindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask task,
      int errCode, String errMsg, String rid) {
    onRequestFailed(errCode, errMsg, rid);
  }

  @Override
  public void onUnbindThirdPartyAccountByServiceTicketSuccess(
      AccountNetRequestTask task) {
    onRequestSuccess(task);
  }

  @Override
  public void onUnknownError(AccountNetRequestTask task, byte[] responseMessage,
      int httpStatus, String api, String rid) {
    onRequestFailed(httpStatus, api, rid);
  }

}
