/*
 * Offers two service operations on media files: copying EXIF data from a source file to a
 * destination file, and rendering a watermark onto an image or video. generateWaterMark reads the
 * request and resolves the style through a default, a new-year gate and a hybrid suffix, then
 * writes the resolved style back into params. It picks one of four generators by media type and v2
 * state and serializes the matching extra parameters with fastjson2. On the generator's success
 * callback, images get their timestamp and EXIF copied to the output, the caller is answered, an
 * event built from the request is sent, and the generator is released.
 */
package com.alibaba.wow.media.editor.watermark;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.wow.baseutil.document.FileUtils;
import com.alibaba.wow.media.editor.utils.EditUtils;
import com.alibaba.wow.media.editor.utils.ExifDataCopier;
import com.alibaba.wow.media.editor.utils.OrangeConfigUtils;
import com.alibaba.wow.media.editor.utils.SlsSend;
import com.alibaba.wow.media.editor.utils.VideoUtils;
import com.alibaba.wow.media.editor.utils.WowLog;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "AlbumGroup", name = "waterMark")
public class WaterMarkPlugin extends BaseOneServicePlugin {

  private static final String TAG = "WaterMarkPlugin";

  /**
   * Holds the generator of the latest generateWaterMark call; each call overwrites it, and
   * releaseMemory resets it to null only while it still points to the released generator.
   */
  private WaterMarkGenerator mWaterMarkGenerator = null;

  @OneServiceMethod
  public void copyExifInfo(JSONObject params, OneServiceCallback callback) {
    try {
      WowLog.INSTANCE.log(TAG, "[copyExifInfo] params: " + params);
      // getString throws JSONException for a missing key, and the catch below turns that into a
      // failed callback with code "-1".
      String srcPath = params.getString("srcPath");
      String destPath = params.getString("destPath");
      // Both files must already exist; this method does not create the destination.
      if (!FileUtils.exists(srcPath) || !FileUtils.exists(destPath)) {
        WowLog.INSTANCE.log(TAG, "copyExifInfo srcPath or destPath not exists");
        callback.failed("-1", "srcPath or destPath not exists", "");
        return;
      }
      Map<String, String> tsMap = null;
      // A missing, zero or negative timestamp leaves tsMap null, so copyExif receives null and no
      // date tags are built.
      if (params.has("timestamp") && params.getLong("timestamp") > 0) {
        tsMap = getTimestampParams(params.getLong("timestamp"));
      }
      ExifDataCopier.INSTANCE.copyExif(srcPath, destPath, tsMap);
      JSONObject result = new JSONObject();
      result.put("success", true);
      callback.success(result);
    } catch (JSONException e) {
      WowLog.INSTANCE.log(TAG, "copyExifInfo Exception:" + e.getMessage());
      callback.failed("-1", "copyExifInfo Exception", "");
    }
  }

  @OneServiceMethod
  public void generateWaterMark(JSONObject params, OneServiceCallback callback) {
    WowLog.INSTANCE.log(TAG,
        "generateWaterMark called: " + params + "  thread:" + Thread.currentThread().getName());
    String srcPath = "";
    String destPath = "";
    boolean isVideo = false;
    long timestamp = 0L;
    boolean isHybridRaw = false;
    WatermarkCameraInfo cameraInfo = null;
    String pictureWatermarkStyle = "";
    String videoWatermarkStyle = "";
    String actualWatermarkStyle = "";
    String waterMarkV2State = "";
    try {
      srcPath = params.getString("srcPath");
      destPath = params.getString("destPath");
      // optLong and optBoolean fall back to 0 and false for absent keys, while getString and
      // getBoolean throw; a throw skips to the catch and leaves every later local at its initial
      // value.
      timestamp = params.optLong("timestamp");
      isHybridRaw = params.optBoolean("hybridRaw");
      isVideo = params.getBoolean("isVideo");
      waterMarkV2State = params.has("waterMarkV2State") ? params.getString("waterMarkV2State") : "";

      // 专门下发给视频水印用
      if (isVideo && params.has("videoWatermarkStyle")) {
        videoWatermarkStyle = params.getString("videoWatermarkStyle");
      }

      // 专门下发给图片水印用
      if (!isVideo && params.has("pictureWatermarkStyle")) {
        pictureWatermarkStyle = params.getString("pictureWatermarkStyle");
      }

      // 按视频或图片取样式，再做默认值和 hybrid 处理
      actualWatermarkStyle = isVideo ? videoWatermarkStyle : pictureWatermarkStyle;
      // Example: an image with hybridRaw true and no pictureWatermarkStyle goes from empty to
      // "standard" here and then to "standard_hybrid"; a video with no style gets
      // "video_standard_2", which has no hybrid variant and stays as is.
      actualWatermarkStyle = getDefaultWatermarkStyle(actualWatermarkStyle, isVideo);
      actualWatermarkStyle = getHybridStyle(actualWatermarkStyle, isHybridRaw);
      // Writing the resolved style back into params makes the event sent by reportWatermarkSls
      // carry the style actually used.
      if (isVideo) {
        params.put("videoWatermarkStyle", actualWatermarkStyle);
      } else {
        params.put("pictureWatermarkStyle", actualWatermarkStyle);
      }
      if (params.has("cameraInfo")) {
        JSONObject cameraInfoJson = params.getJSONObject("cameraInfo");
        cameraInfo = new WatermarkCameraInfo();
        cameraInfo.setDevice(getDeviceType(cameraInfoJson));
        // optInt returns 0 for a missing or non-numeric value, so only positive readings are
        // copied, and zero or negative values stay unset on cameraInfo.
        if (cameraInfoJson.has("ISO") && cameraInfoJson.optInt("ISO") > 0) {
          cameraInfo.setISO(cameraInfoJson.getInt("ISO"));
        }
        if (cameraInfoJson.has("shutter") && cameraInfoJson.optInt("shutter") > 0) {
          cameraInfo.setShutter(cameraInfoJson.getInt("shutter"));
        }
        if (cameraInfoJson.has("aperture") && cameraInfoJson.optDouble("aperture") > 0) {
          cameraInfo.setAperture((float) cameraInfoJson.getDouble("aperture"));
        }
        if (cameraInfoJson.has("focus") && cameraInfoJson.optInt("focus") > 0) {
          cameraInfo.setFocus(cameraInfoJson.getInt("focus"));
        }
        WowLog.INSTANCE.log(TAG, "generateWaterMark cameraInfo: " + cameraInfo);
      }
    } catch (Exception e) {
      // A parsing error is only logged; generation still runs with whatever values were read
      // before it.
      WowLog.INSTANCE.log(TAG, "generateWaterMark Exception onFail called: " + e.getMessage());
    }

    final String realDestPath = destPath;
    final String realSrcPath = srcPath;
    final boolean realIsVideo = isVideo;
    final long realTimestamp = timestamp;

    String extraParams;
    if (isVideo) {
      // Any value other than the literal "close", including the empty string used when
      // waterMarkV2State is absent, selects the protocol-based generator.
      if (isWatermarkV2(waterMarkV2State)) {
        extraParams =
            JSON.toJSONString(new WaterMarkProtocolParams(timestamp, actualWatermarkStyle, isHybridRaw,
                cameraInfo));
        mWaterMarkGenerator = new VideoWaterMarkGeneratorByProtocol();
      } else {
        // This video path passes only a fixed device label and ignores timestamp, style and
        // cameraInfo.
        extraParams = JSON.toJSONString(new VideoWaterMarkParams("Quark Glasses S1"));
        mWaterMarkGenerator = new VideoWaterMarkGenerator();
      }
    } else {
      if (isWatermarkV2(waterMarkV2State)) {
        extraParams =
            JSON.toJSONString(new WaterMarkProtocolParams(timestamp, actualWatermarkStyle, isHybridRaw,
                cameraInfo));
        mWaterMarkGenerator = new ImageWaterMarkGeneratorByProtocol();
      } else {
        extraParams = JSON.toJSONString(new ImageWaterMarkParams(timestamp, isHybridRaw));
        mWaterMarkGenerator = new ImageWaterMarkGenerator();
      }
    }

    WowLog.INSTANCE.log(TAG, "generateWaterMark isVideo:" + realIsVideo + " START : srcPath:"
        + realSrcPath + " destPath:" + realDestPath + " timestamp:" + realTimestamp
        + " isHybridRaw:" + isHybridRaw + " extraParams:" + extraParams);

    // Captured because a later call may replace the field before this callback runs; reporting and
    // release must act on this call's generator.
    final WaterMarkGenerator finalGenerator = mWaterMarkGenerator; // 记录 generator 用于上报数据
    final long startTime = System.currentTimeMillis();


    // 开始生成水印
    mWaterMarkGenerator.generate(srcPath, destPath, extraParams,
        new WaterMarkGenerator.Callback() {
          @Override
          public void onSuccess() {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            WowLog.INSTANCE.log(TAG,
                "generateWaterMark END onSuccess, cost:" + costTime + " ms");

            boolean notified = false;
            try {
              // Stays 1 for images and when getDuration returns null, and because it is positive
              // the report records it as durationMs.
              long videoDuration = 1;
              if (!realIsVideo) {
                Map<String, String> tsMap = getTimestampParams(realTimestamp);
                ExifDataCopier.INSTANCE.copyExif(realSrcPath, realDestPath, tsMap);
              } else {
                // 获取视频时长并上报
                String duration = VideoUtils.instance.getDuration(realSrcPath);
                if (duration != null) {
                  // A non-numeric duration throws NumberFormatException before the caller is
                  // answered, so the catch sends a failed callback instead.
                  videoDuration = Long.parseLong(duration);
                }
              }

              JSONObject result = new JSONObject();
              result.put("success", true);
              // The caller is told of success before reporting and release run. An exception in
              // those later steps is printed and the generator is released.
              callback.success(result);
              notified = true;

              // 埋点上报
              reportWatermarkSls(finalGenerator.getName(), "0", "success", params, costTime,
                  videoDuration);

              // 释放资源
              releaseMemory(finalGenerator);

              WowLog.INSTANCE.log(TAG, "generateWaterMark onSuccess called: " + result);
            } catch (Exception e) {
              e.printStackTrace();
              // notified tells a failure before the success callback, which still needs an answer,
              // from one after it, where a second answer must not be sent.
              if (!notified) {
                callback.failed("-1", "generateWaterMark Exception", "");
              }
              releaseMemory(finalGenerator);
            }
          }

          @Override
          public void onError(String code, String message, String localizedMessage) {
            // The caller is answered first; on this path costTime is 0, so the report leaves out
            // costTime and records durationMs as 1.
            callback.failed(code, message, localizedMessage);

            // 埋点上报
            reportWatermarkSls(finalGenerator.getName(), code, message, params, 0, 1);

            releaseMemory(finalGenerator);

            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            WowLog.INSTANCE.log(TAG, "generateWaterMark END onFail called, cost:" + costTime
                + " ms \n code:" + code + " message:" + message + " localizedMsg:"
                + localizedMessage);
          }
        });
  }

  /**
   * 水印 v2 开关，下发 "close" 时关闭
   */
  private boolean isWatermarkV2(String waterMarkV2State) {
    // TextUtils.equals handles null, so a null state also counts as v2.
    return !TextUtils.equals(waterMarkV2State, "close");
  }

  /**
   * Only the four listed base styles gain the "_hybrid" suffix, and only when isHybridRaw is true;
   * any other style is returned unchanged. The switch needs a non-null style, and the call in
   * generateWaterMark always passes a non-empty one from getDefaultWatermarkStyle.
   */
  public String getHybridStyle(String style, boolean isHybridRaw) {
    if (!isHybridRaw) {
      return style;
    }
    switch (style) {
      case "standard":
        style = "standard_hybrid";
        break;
      case "imaging_parameters":
        style = "imaging_parameters_hybrid";
        break;
      case "standard_2":
        style = "standard_2_hybrid";
        break;
      case "imaging_parameters_2":
        style = "imaging_parameters_2_hybrid";
        break;
    }
    return style;
  }


  private boolean isNewYearWatermark(String style) {
    return TextUtils.equals(style, "new_year_brand_1")
        || TextUtils.equals(style, "new_year_brand_2")
        || TextUtils.equals(style, "video_new_year_brand_1");
  }

  /**
   * 兼容开关不下发或者开关拿不到默认值的情况
   */
  private String getDefaultWatermarkStyle(String actualWatermarkStyle, boolean isVideo) {
    // Falls back for a null or empty style, and also for a new-year style while OrangeConfigUtils
    // reports no new-year support; for example "new_year_brand_1" on an image becomes "standard"
    // when that switch is off.
    if (TextUtils.isEmpty(actualWatermarkStyle) || (isNewYearWatermark(actualWatermarkStyle)
        && !OrangeConfigUtils.INSTANCE.isSupportNewYearWatermark())) {
      WowLog.INSTANCE.log(TAG,
          "getDefaultWatermarkStyle return default; style: " + actualWatermarkStyle + " isVideo: "
              + isVideo);
      actualWatermarkStyle = isVideo ? "video_standard_2" : "standard";
    }
    return actualWatermarkStyle;
  }

  /**
   * 从 timestamp 获取TimestampParams浸入到exif信息中
   */
  private Map<String, String> getTimestampParams(long timestamp) {
    Map<String, String> customMap = null;
    if (timestamp > 0) {
      // The pattern is the EXIF date-time layout with colons in the date part; Locale.US keeps the
      // digits ASCII, and the device's default time zone applies because none is set.
      SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
      String dateString = originalDateFormat.format(new Date(timestamp));
      customMap = new HashMap<>();
      customMap.put("DateTimeOriginal", dateString);
      customMap.put("DateTimeDigitized", dateString);
      customMap.put("DateTime", dateString);
    }
    return customMap;
  }


  /**
   * 根据 cameraInfo 的 device 字段判断设备类型
   *
   * @return device 字段包含 "qwen" 时返回 "qwen"，否则返回 "quark"
   */
  private String getDeviceType(JSONObject cameraInfoJson) {
    // A null object, a missing or empty device field, or text without the substring all fall
    // through to the default label at the end.
    if (cameraInfoJson == null) {
      return "quark";
    }
    if (cameraInfoJson.has("device")) {
      if (!cameraInfoJson.optString("device").isEmpty() && cameraInfoJson.optString(
          "device").toLowerCase().contains("qwen")) {
        return "qwen";
      }
    }
    return "quark";
  }

  /**
   * 释放资源，降低内存
   */
  private void releaseMemory(WaterMarkGenerator generator) {
    // The field is nulled only while it still holds this call's generator.
    WowLog.INSTANCE.log(TAG, "releaseMemory");
    // The given generator is released even when the field already points to a newer one.
    generator.release();
    if (mWaterMarkGenerator == generator) {
      mWaterMarkGenerator = null;
    }
  }

  /**
   * 生成水印事件上报
   */
  private void reportWatermarkSls(String method, String code, String message, JSONObject jsonObject,
      long costTime, long videoDuration) {
    // Builds the metric map sent with the event; method, costTime and videoDuration are added only
    // when non-empty or positive.
    Map<String, Object> metric = new HashMap<>();
    if (!TextUtils.isEmpty(method)) {
      metric.put("method", method);
    }
    if (costTime > 0) {
      metric.put("costTime", costTime);
    }
    if (videoDuration > 0) {
      metric.put("durationMs", videoDuration);
    }
    // Copies every top-level request field except null values and the three path keys; cameraInfo
    // is handled separately below.
    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (jsonObject.opt(key) == null) {
        continue;
      }
      if (TextUtils.equals(key, "filePath")) {
        continue;
      }
      if (TextUtils.equals(key, "destPath")) {
        continue;
      }
      if (TextUtils.equals(key, "srcPath")) {
        continue;
      }
      if (TextUtils.equals(key, "cameraInfo")) {
        // A cameraInfo that is not a JSON object is left out of the metric entirely.
        JSONObject optJSONObject = jsonObject.optJSONObject("cameraInfo");
        if (optJSONObject == null) {
          continue;
        }
        Map<String, Object> cameraInfoMap = new HashMap<>();
        Iterator<String> someIterator = optJSONObject.keys();
        while (someIterator.hasNext()) {
          String cameraInfoKey = someIterator.next();
          // Path, thumbnail and file-list entries are removed from the nested camera data; all its
          // other keys are kept as they are.
          if (TextUtils.equals(cameraInfoKey, "inputPath")) {
            continue;
          }
          if (TextUtils.equals(cameraInfoKey, "thumbnail")) {
            continue;
          }
          if (TextUtils.equals(cameraInfoKey, "largeThumbnail")) {
            continue;
          }
          if (TextUtils.equals(cameraInfoKey, "files")) {
            continue;
          }
          cameraInfoMap.put(cameraInfoKey, optJSONObject.opt(cameraInfoKey));
        }
        metric.put("cameraInfo", cameraInfoMap);
        continue;
      }
      metric.put(key, jsonObject.opt(key));
    }
    // The code string goes through EditUtils.parseIntOrDefault with 0 as the fallback, and the
    // success path passes "0".
    SlsSend.INSTANCE.sendLog("WowMediaEditor", "watermark",
        EditUtils.INSTANCE.parseIntOrDefault(code, 0), message, metric);
  }
}
