/*
 * Routes incoming service calls by method name to one RecordFileService instance, which the
 * constructor creates. onCall chooses the argument form: a keyed JSON object in args2 is preferred
 * over a positional JSON array in args. Each form has its own branch that unpacks the arguments
 * and calls the matching plugin method with the caller's callback. A true return means the name
 * was recognised; unknown names, or calls with neither argument form, return false. Lifecycle
 * events are forwarded unchanged to the plugin.
 */
package com.alibaba.wow.record.api.service;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordFileService$$_Proxy extends AbsOneServiceProxy {
  /**
   * The single plugin instance that receives every call, initialization and destruction; it is set
   * only in the constructor.
   */
  private RecordFileService oneServicePlugin;

  @Override
  public RecordFileService getPlugin() {
    return oneServicePlugin;
  }

  /**
   * Positional form: arguments are read by index, so callers must send them in the plugin method's
   * parameter order, e.g. getShareRecord expects [filePath, filename]. The opt accessors give null
   * for a missing array or object and an empty string for a missing string instead of throwing.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) throws JSONException {
    JSONArray args = call.args;
    // Method names are compared case-insensitively, so QUERYSAVEDRECORDS also matches.
    if ("querySavedRecords".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.querySavedRecords(callback);
      return true;
    }
    if ("deleteRecordWithIds".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteRecordWithIds(args.optJSONArray(0), callback);
      return true;
    }
    if ("updateInfo".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.updateInfo(args.optJSONObject(0), callback);
      return true;
    }
    if ("getRecordInfo".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getRecordInfo(args.optString(0), callback);
      return true;
    }
    if ("openTranscribing".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.openTranscribing(args.optJSONObject(0), callback);
      return true;
    }
    if ("onTranscribingResult".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.onTranscribingResult(args.optJSONObject(0), callback);
      return true;
    }
    if ("getShareRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getShareRecord(args.optString(0), args.optString(1), callback);
      return true;
    }
    if ("swapRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.swapRecordFile(args.optString(0), args.optString(1), callback);
      return true;
    }
    if ("closeRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.closeRecordFile(callback);
      return true;
    }
    if ("deleteOldRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteOldRecordFile(args.optString(0), callback);
      return true;
    }
    return false;
  }

  /**
   * Keyed form: it supports the same methods as the array branch, but each argument is looked up
   * by a fixed key such as taskLinkIds, params, taskLinkId, filePath/filename or source/dest. A
   * misspelled key reaches the plugin as null or an empty string.
   */
  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) throws JSONException {
    JSONObject args2 = call.args2;
    if ("querySavedRecords".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.querySavedRecords(callback);
      return true;
    }
    if ("deleteRecordWithIds".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteRecordWithIds(args2.optJSONArray("taskLinkIds"), callback);
      return true;
    }
    if ("updateInfo".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.updateInfo(args2.optJSONObject("params"), callback);
      return true;
    }
    if ("getRecordInfo".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getRecordInfo(args2.optString("taskLinkId"), callback);
      return true;
    }
    if ("openTranscribing".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.openTranscribing(args2.optJSONObject("params"), callback);
      return true;
    }
    if ("onTranscribingResult".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.onTranscribingResult(args2.optJSONObject("params"), callback);
      return true;
    }
    if ("getShareRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getShareRecord(args2.optString("filePath"), args2.optString("filename"), callback);
      return true;
    }
    if ("swapRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.swapRecordFile(args2.optString("source"), args2.optString("dest"), callback);
      return true;
    }
    if ("closeRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.closeRecordFile(callback);
      return true;
    }
    if ("deleteOldRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteOldRecordFile(args2.optString("taskLinkId"), callback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) throws JSONException {
    // args2 is checked first, so a call that carries both forms is dispatched with the object form
    // and its array is ignored.
    if (call.args2 != null) return onJSONObjectCall(context, call, callback);
    if (call.args != null) return onJSONArrayCall(context, call, callback);
    return false;
  }

  @Override
  public void onInitialize(OneServiceContext context) {
    this.oneServicePlugin.onInitialize(context);
  }

  @Override
  public void onServiceDestroy() {
    this.oneServicePlugin.onServiceDestroy();
  }

  /**
   * Because the plugin is created here, onInitialize can only be forwarded after construction;
   * this class does not reassign the field anywhere else.
   */
  public RecordFileService$$_Proxy() {
    this.oneServicePlugin = new RecordFileService();
  }
}
