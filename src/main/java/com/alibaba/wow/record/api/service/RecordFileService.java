/*
 * Exposes record-file operations as service methods: listing, querying, updating and deleting
 * stored recordings, copying one out for sharing, swapping a WAV into place, stopping device
 * recording and relaying transcription. Most methods delegate to the RecordController taken from
 * the service locator and reply through RecordUtils, with code 0 for success and 1 for failure.
 * Transcription is split across two calls that share one TranscribeHelper: openTranscribing starts
 * a job with a reply handler, and onTranscribingResult passes incoming results to the same helper.
 * File paths are resolved inside the current user's record directory or the record root.
 */
package com.alibaba.wow.record.api.service;

import android.text.TextUtils;

import com.alibaba.wow.baseutil.document.FileUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.record.Suffix;
import com.alibaba.wow.record.api.RecordServiceLocator;
import com.alibaba.wow.record.data.entity.RecordUpdateBuilder;
import com.alibaba.wow.record.domain.controller.RecordController;
import com.alibaba.wow.record.infra.AIRecordApm;
import com.alibaba.wow.record.infra.RecordConstants;
import com.alibaba.wow.record.infra.RecordPaths;
import com.alibaba.wow.record.infra.RecordUtils;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import maps.CodeZeroMap;
import maps.CodeFlagMap;
import maps.CodeOneMap;
import maps.CodePathMap;
import maps.FilesMap;
import maps.SuccessMap;
import maps.TranscribeOkMap;
import maps.TranscribeErrorMap;
import maps.CodeMessageMap;
import maps.SwapOutcomeMap;
import maps.CodeIntMap;
import maps.CodeRecordMap;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "RecordGroup", name = "WowRecord")
public class RecordFileService extends BaseOneServicePlugin {
  /**
   * Sub-tag attached to every log line from this class.
   */
  private static final String FILE = "File";

  /**
   * Reply codes used in every response map: SUCCESS is 0 and FAILED is 1.
   */
  private static final int SUCCESS = 0;
  private static final int FAILED = 1;

  /**
   * Held per plugin instance so that openTranscribing and onTranscribingResult work on the same
   * helper.
   */
  private final TranscribeHelper helper = new TranscribeHelper();

  /**
   * The controller is fetched from the locator on every call instead of being stored in a field.
   */
  private RecordController getController() {
    return RecordServiceLocator.INSTANCE.getController();
  }

  /**
   * Canonical paths resolve .. segments and symbolic links before the comparison. A trailing
   * separator is appended so that a sibling with a shared prefix does not pass: with dir
   * /data/rec, /data/rec/a.wav is inside but /data/records/a.wav is not. The directory itself does
   * not count as inside, and any IOException while resolving counts as outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String path = file.getCanonicalPath();
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * 关闭录音文件
   */
  @OneServiceMethod
  public void closeRecordFile(OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "closeRecordFile");
    // The reply is sent from the controller's completion handler with the stop result, not when
    // this method returns.
    getController().stopDeviceRecording(success -> {
      RecordUtils.callbackToMap("closeRecordFile", callback,
          SuccessMap.of("success", success));
      return Unit.INSTANCE;
    });
  }

  /**
   * 删除老旧录音文件
   */
  @OneServiceMethod
  public void deleteOldRecordFile(String taskLinkId, OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "deleteOldRecordFile taskLinkId:" + taskLinkId);
    File recordDir = RecordPaths.getUidRecordDir(RecordUtils.getCurrentUid());
    // Only taskLinkId plus the WAV suffix in the current user's directory is targeted; code is 0
    // only when the delete reports true.
    File file = RecordPaths.createFileInParent(taskLinkId, Suffix.WAV, recordDir);
    int code = FileUtils.deleteFile(file) ? SUCCESS : FAILED;
    RecordUtils.callbackToMap("deleteOldRecordFile", callback,
        CodeFlagMap.of("code", code));
  }

  /**
   * 根据taskLinkId删除录音
   */
  @OneServiceMethod
  public void deleteRecordWithIds(JSONArray taskLinkIds, OneServiceCallback callback)
      throws JSONException {
    TLog.logd(RecordConstants.TAG, FILE, "deleteRecordWithIds taskLinkIds:" + taskLinkIds);
    List<String> taskLinkIdList = RecordUtils.jsonArrayToList(taskLinkIds);
    // The handler receives the number of records removed: zero removed is reported as failure, and
    // any positive count as success.
    getController().removeRecords(taskLinkIdList, i -> {
      int code = i > 0 ? SUCCESS : FAILED;
      RecordUtils.callbackToMap("deleteRecordWithIds", callback, CodeIntMap.of("code", code));
      return Unit.INSTANCE;
    });
  }

  /**
   * 获取并删除指定taskLinkId的录音文件
   */
  @OneServiceMethod
  public void getRecordInfo(String taskLinkId, OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "getRecordInfo taskLinkId:" + taskLinkId);
    // This is a read-once lookup. A found record is deleted right after it is read and before the
    // reply is sent, so a second call for the same id gets code 1 and the string "{}" as its
    // record.
    getController().queryRecord(taskLinkId, ai -> {
      if (ai != null) {
        getController().deleteRecord(taskLinkId);
      }
      RecordUtils.callbackToMap("getRecordInfo", callback,
          CodeRecordMap.of("code", ai != null ? SUCCESS : FAILED, "record", ai == null ? "{}" : ai));
      return Unit.INSTANCE;
    });
  }

  /**
   * 获取录音文件用于分享
   *
   * @param filePath 源文件路径
   * @param filename 目标文件名
   */
  @OneServiceMethod
  public void getShareRecord(String filePath, String filename, OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "getShareRecord filePath:" + filePath + " filename:" + filename);
    File fileDir = RecordPaths.getRecordRootDir();
    if (fileDir == null) {
      TLog.loge(RecordConstants.TAG, FILE, "找不到fileDir");
      RecordUtils.callbackToMap("getShareRecord", callback, CodeOneMap.of("code", FAILED));
      return;
    }

    // The WAV suffix is appended to the target name, e.g. filename meeting gives
    // <root>/meeting.wav.
    File targetFile = new File(fileDir, filename + Suffix.WAV.getValue());
    // Both ends are confined. The copy target must lie inside the record root, and the source path
    // must be non-empty and lie inside the root's parent directory. A filename such as ../x
    // resolves outside the root and fails the first check.
    if (!isInsideDir(fileDir, targetFile)
        || TextUtils.isEmpty(filePath) || !isInsideDir(fileDir.getParentFile(), new File(filePath))) {
      TLog.loge(RecordConstants.TAG, FILE, "getShareRecord 非法文件名:" + filename + " filePath:" + filePath);
      RecordUtils.callbackToMap("getShareRecord", callback, CodeOneMap.of("code", FAILED));
      return;
    }
    String targetFilePath = targetFile.getAbsolutePath();
    TLog.logv(RecordConstants.TAG, FILE, "getShareRecord targetFilePath:" + targetFilePath);
    // The target path is returned even when the copy fails, so callers must check code before
    // using it.
    boolean success = FileUtils.copyFile(filePath, targetFilePath, () -> true);
    int code = success ? SUCCESS : FAILED;
    RecordUtils.callbackToMap("getShareRecord", callback,
        CodePathMap.of("code", code, "path", targetFilePath));
  }

  /**
   * 接收转写结果
   */
  @OneServiceMethod
  public void onTranscribingResult(JSONObject taskKey, OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "onTranscribingResult taskKey:" + taskKey);
    // optInt gives 0 when code is missing, so a payload without a code is treated as success.
    int code = taskKey.optInt("code");
    if (code == 0) {
      String taskLinkId = taskKey.optString(RecordConstants.taskLinkIdKey);
      String subTask = taskKey.optString("taskKey");
      // Stores the payload's taskKey field as the sub-task key on the record named by taskLinkId.
      // The null second argument means no completion is awaited before the reply.
      RecordUpdateBuilder builder = new RecordUpdateBuilder(taskLinkId);
      builder.setTaskKey(subTask);
      getController().updateRecordWithBuilder(builder, null);

      // Both branches pass the whole payload to the helper, so it receives the outcome whether
      // good or bad; only the reply code differs.
      helper.deliverResult(taskKey);
      RecordUtils.callbackToMap("onTranscribingResult", callback,
          TranscribeOkMap.of("code", SUCCESS));
    } else {
      helper.deliverResult(taskKey);
      RecordUtils.callbackToMap("onTranscribingResult", callback,
          TranscribeErrorMap.of("code", FAILED));
    }
  }

  /**
   * 转写并获取转写结果
   *
   * @param params 包含url
   */
  @OneServiceMethod
  public void openTranscribing(JSONObject params, OneServiceCallback callback) throws JSONException {
    TLog.logd(RecordConstants.TAG, FILE, "openTranscribing params:" + params);
    String url = params.optString("url");
    // An empty or missing url fails at once with a message and starts no job.
    if (TextUtils.isEmpty(url)) {
      RecordUtils.callbackToMap("openTranscribing", callback,
          CodeMessageMap.of("code", FAILED, "message", "url为空"));
      return;
    }
    // The reply is sent as JSON from the helper's handler, not when this method returns.
    helper.startTranscribe(url, data -> {
      RecordUtils.callbackToJson("openTranscribing", callback, data);
      return Unit.INSTANCE;
    });
  }

  /**
   * 查询本地录音文件列表
   */
  @OneServiceMethod
  public void querySavedRecords(OneServiceCallback callback) {
    // Replies asynchronously with the list exactly as the controller returns it, together with
    // code 0.
    getController().queryAllRecords(list -> {
      TLog.logd(RecordConstants.TAG, FILE, "querySavedRecords: 原始记录数=" + list.size() + ", 过滤后记录数=" + list.size());
      RecordUtils.callbackToMap("querySavedRecords", callback,
          FilesMap.of("files", list, "code", SUCCESS));
      return Unit.INSTANCE;
    });
  }

  /**
   * Replaces the dest WAV in the current user's directory with the source WAV: it deletes dest,
   * then renames source to dest's file name. Every exit, including the early returns and caught
   * exceptions, goes through the finally block, which sends the reply and reports the outcome
   * once.
   */
  @OneServiceMethod
  public void swapRecordFile(String source, String dest, OneServiceCallback callback) {
    //返回到前端的信息
    String msg = "";
    // Starts as failure, so any path that does not reach the final assignment, including a thrown
    // exception, replies with code 1.
    int code = FAILED;
    try {
      TLog.logd(RecordConstants.TAG, FILE, "swapRecordFile source:" + source + " dest:" + dest);

      if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest)) {
        msg = "source或dest为空";
        code = FAILED;
        return;
      }

      File uidRecordDir = RecordPaths.getUidRecordDir(RecordUtils.getCurrentUid());
      File sourceFile = RecordPaths.createFileInParent(source, Suffix.WAV, uidRecordDir);
      //源必需是wav文件
      if (!RecordUtils.isWavFile(sourceFile)) {
        msg = "不是标准的wav文件:" + source;
        code = FAILED;
        TLog.loge(RecordConstants.TAG, FILE, msg);
        return;
      }
      //如果dest存在则删除
      File destFile = RecordPaths.createFileInParent(dest, Suffix.WAV, uidRecordDir);
      // The rename runs only if this delete reports success; otherwise code stays 1 with the
      // rename-failure message.
      boolean deleteOk = FileUtils.deleteFile(destFile);
      boolean renameOk = false;
      if (deleteOk) {//删除成功后才进行重命名
        String newName = RecordPaths.buildFileName(dest, Suffix.WAV);
        renameOk = FileUtils.renameFile(sourceFile, newName);
      }
      code = renameOk ? SUCCESS : FAILED;
      msg = renameOk ? "rename成功" : "rename失败";
    } catch (Exception ex) {
      msg = "swapRecordFile 异常:" + ex.getMessage();
      TLog.loge(RecordConstants.TAG, FILE, msg);
    } finally {
      RecordUtils.callbackToMap("swapRecordFile", callback,
          SwapOutcomeMap.of("code", code, "message", msg));

      // Only the last path segment of dest is reported: a/b/c gives c, while a value that ends in
      // / or contains no / is kept whole.
      int index = dest.lastIndexOf("/");
      dest = (index >= 0 && index < dest.length() - 1) ? dest.substring(index + 1) : dest;
      AIRecordApm.INSTANCE.reportEnhanceSwap(code == SUCCESS, dest, msg);
    }
  }

  /**
   * 更新录音信息
   */
  @OneServiceMethod
  public void updateInfo(JSONObject params, OneServiceCallback callback) {
    TLog.logd(RecordConstants.TAG, FILE, "updateInfo params:" + params);
    // The record is identified by the taskLinkId key inside params, and applyJson fills the
    // builder from the same params.
    String taskLinkId = params.optString(RecordConstants.taskLinkIdKey);
    RecordUpdateBuilder builder = new RecordUpdateBuilder(taskLinkId).applyJson(params);

    getController().updateRecordWithBuilder(builder, null);

    // Success is replied at once and the update is not awaited, so the reply is code 0 whatever
    // the update's outcome.
    RecordUtils.callbackToMap("updateInfo", callback, CodeZeroMap.of("code", SUCCESS));
  }
}
