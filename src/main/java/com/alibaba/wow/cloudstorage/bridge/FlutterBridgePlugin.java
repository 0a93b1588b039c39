/*
 * Turns three requests, each a JSON text, into calls on the cloud storage and album services. Each
 * method parses its text with fastjson into a data class. The first two pass the result to the
 * CloudStorageManager instance and never use the callback. getBackUpFileInfos asks
 * AlbumProcessService for entities and answers through the callback with an object of the form
 * {"list":[{"id":...}]}. Every method catches all exceptions and logs them, so none reaches the
 * dispatcher.
 */
package com.alibaba.wow.cloudstorage.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.cloudstorage.CloudStorageManager;
import com.alibaba.wow.cloudstorage.data.CloudAuthInfo;
import com.alibaba.wow.cloudstorage.data.FilterData;
import com.alibaba.wow.cloudstorage.data.UserActionInfo;
import com.alibaba.wow.cloudstorage.utils.WowLog;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.album.AlbumCloudEntity;
import com.alibaba.wow.service.album.AlbumProcessService;

import java.util.List;

@OneServicePlugin(group = "AlbumCloudSyncGroup", name = "notifyCloudAuthInfo")
public class FlutterBridgePlugin extends BaseOneServicePlugin {

    private static final String TAG = "FlutterBridgePlugin";

    @OneServiceMethod
    public void notifyCloudAuthInfo(String params, OneServiceCallback callback) {
        // the auth info carries credentials, so it is not written to the log
        WowLog.INSTANCE.debug(TAG, "notifyCloudAuthInfo called  thread:" + Thread.currentThread().getName());
        try {
            // A parse failure or a failure inside onAuthInfoRefresh ends in the catch below. The
            // caller gets no reply in either case.
            CloudAuthInfo cloudAuthInfo = JSON.parseObject(params, CloudAuthInfo.class);
            CloudStorageManager.Companion.getInstance().onAuthInfoRefresh(cloudAuthInfo);
        } catch (Exception e) {
            WowLog.INSTANCE.error(TAG, "notifyCloudAuthInfo error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @OneServiceMethod
    public void cloudStorageAction(String params, OneServiceCallback callback) {
        WowLog.INSTANCE.debug(TAG, "cloudStorageAction called: " + params + "  thread:" + Thread.currentThread().getName());
        try {
            // The user action is parsed and passed on in the same way; no reply is sent whether
            // this succeeds or fails.
            UserActionInfo userActionInfo = JSON.parseObject(params, UserActionInfo.class);
            CloudStorageManager.Companion.getInstance().onUserAction(userActionInfo);
        } catch (Exception e) {
            WowLog.INSTANCE.error(TAG, "cloudStorageAction error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @OneServiceMethod
    public void getBackUpFileInfos(String filterData, OneServiceCallback callback) {
        WowLog.INSTANCE.debug(TAG, "getBackUpFileInfos called: " + filterData + "  thread:" + Thread.currentThread().getName());
        try {
            // Any exception from parsing, the service lookup or the query ends in the catch, which
            // replies failed with code "-1".
            FilterData filter = JSON.parseObject(filterData, FilterData.class);
            // The service is looked up on every call. A null result gives a failed reply rather
            // than an exception.
            AlbumProcessService service = OneServiceProvider.getService(AlbumProcessService.class);
            if (service != null) {
                List<AlbumCloudEntity> entities = service.getBackUpFileInfos(filter.getFilter());
                WowLog.INSTANCE.info(TAG, "getBackUpFileInfos entities: " + entities);
                JSONObject res = new JSONObject();
                JSONArray list = new JSONArray();
                // A null list from the service is treated as empty and gives {"list":[]}.
                if (entities != null) {
                    for (AlbumCloudEntity entity : entities) {
                        JSONObject item = new JSONObject();
                        // Only the local id of each entity is sent. For example, entities with
                        // local ids 7 and 9 produce {"list":[{"id":7},{"id":9}]}.
                        item.put("id", entity.getLocalId());
                        list.add(item);
                    }
                }
                res.put("list", list);
                WowLog.INSTANCE.info(TAG, "getBackUpFileInfos result: " + res.toJSONString());
                callback.success(res);
            } else {
                // The failed reply goes out before the error is logged, using code "-1" and the
                // same text for both message arguments.
                callback.failed("-1", "albumProcessService is null", "albumProcessService is null");
                WowLog.INSTANCE.error(TAG, "getBackUpFileInfos error: albumProcessService is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            WowLog.INSTANCE.error(TAG, "getBackUpFileInfos error: " + e.getMessage());
            // The message argument is null when the exception carries no message.
            callback.failed("-1", e.getMessage(), "getBackUpFileInfos exception occurred");
        }
    }
}
