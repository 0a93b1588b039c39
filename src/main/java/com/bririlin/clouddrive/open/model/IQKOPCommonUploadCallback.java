/*
 * Reports an upload's outcome, either onSuccess with no data or onFail with a numeric code and
 * reason text.
 */
package com.bririlin.clouddrive.open.model;

public interface IQKOPCommonUploadCallback {
  void onSuccess();

  void onFail(int code, String reason);
}
