/*
 * Exposes recording checks and start/stop as service methods backed by the RecordController from
 * the service locator. canStartRecord asks the controller's guard and turns its result into a
 * success/canStart/msg map. startRecord begins recording and fails the bridge call with the
 * controller's error message on failure. stopRecord replies with the controller's boolean result.
 * Start and stop both pass the touch mode from RecordConstants.
 */
package com.alibaba.wow.record.api.service;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.record.api.RecordServiceLocator;
import com.alibaba.wow.record.domain.controller.RecordController;
import com.alibaba.wow.record.domain.controller.StartRecordResult;
import com.alibaba.wow.record.domain.guard.CheckResult;
import com.alibaba.wow.record.infra.RecordConstants;
import com.alibaba.wow.record.infra.RecordUtils;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

import maps.SuccessTrueMap;
import maps.SuccessValueMap;

@OneServicePlugin(group = "RecordSound", name = "WowRecord")
public class RecordSoundService extends BaseOneServicePlugin {
  private static final String PLUGIN = "Plugin";

  private RecordController getController() {
    return RecordServiceLocator.INSTANCE.getController();
  }

  /**
   * 能否开始录音
   */
  @OneServiceMethod
  public void canStartRecord(OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, PLUGIN, "canStartRecord");
    // Pass gives success and canStart true with an empty msg. Blocked gives canStart false, the
    // user-facing message, and success equal to willRetry, so success can be true while canStart
    // is false. Any other result type sends an empty map.
    CheckResult result = getController().checkGuard(true);
    Map<String, Object> data = new HashMap<>();
    if (result instanceof CheckResult.Pass) {
      data.put("success", true);
      data.put("canStart", true);
      data.put("msg", "");
    } else if (result instanceof CheckResult.Blocked) {
      CheckResult.Blocked blocked = (CheckResult.Blocked) result;
      data.put("success", blocked.getWillRetry());
      data.put("canStart", false);
      data.put("msg", blocked.getUserMessage());
    }
    RecordUtils.callbackToMap("canStartRecord", callback, data);
  }

  /**
   * 触发录音接口
   */
  @OneServiceMethod
  public void startRecord(OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, PLUGIN, "startRecord");
    String touchType = RecordConstants.touchMode;
    StartRecordResult result = getController().startRecord(touchType);
    if (result instanceof StartRecordResult.Failure) {
      StartRecordResult.Failure failure = (StartRecordResult.Failure) result;
      String errorMessage = failure.getErrorMessage();
      TLog.loge(RecordConstants.TAG, PLUGIN, "startRecord 失败: " + errorMessage);
      // Failure is reported through the bridge's error path rather than a success:false map, so
      // callers see a failed call.
      OneServiceCore.failBadBridge(callback, errorMessage);
    } else {
      RecordUtils.callbackToMap("startRecord", callback, SuccessTrueMap.of("success", true));
    }
  }

  /**
   * 结束声音录制
   */
  @OneServiceMethod
  public void stopRecord(OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, PLUGIN, "stopRecord");
    String touchType = RecordConstants.touchMode;
    // Synchronous: the reply carries the controller's return value directly.
    boolean success = getController().stopRecording(touchType);
    RecordUtils.callbackToMap("stopRecord", callback, SuccessValueMap.of("success", success));
  }
}
