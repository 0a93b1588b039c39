/*
 * Sends a media-playback status report from the calling app to a content provider under a fixed
 * authority. Both reportStatus and reportStatusWithAlias end in one asynchronous insert. The work
 * is posted to the handler from Router.getHandler(), which builds a ContentValues row holding the
 * caller's package name, an optional alias, the type, the status, a version of 1 and the
 * MediaStatusInfo serialized as a JSON string. The caller gets no result and no error back,
 * because failures inside the posted task are caught and dropped.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.alibaba.ailabs.genie.assistant.sdk.util.ContentProviderUtils;
import com.alibaba.ailabs.ipc.Router;

import org.json.JSONObject;

/**
 * 媒体状态上报
 */
public class MediaStatusReport {

    // 存放媒体播放状态的Provider
    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";
    public static final String MEDIA_PATH = "media";

    /**
     * Column names of the inserted row; changing any of these strings changes what the provider
     * receives.
     */
    public static final String KEY_PACKAGE = "pkg";
    public static final String KEY_TYPE = "type";

    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_VERSION = "ver";
    public static final String KEY_PACKAGE_ALIAS = "pkgAlias";

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;

    public static final int STATUS_8 = 8;
    public static final int STATUS_9 = 9;
    public static final int STATUS_10 = 10;

    public static final int STATUS_11 = 11;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int FLAG_1 = 1;

    /**
     * 媒体状态回调
     */
    public interface MediaListener {

        /**
         * @param type   媒体类型
         * @param status 媒体的状态
         * @param pkg    包名
         * @param data   数据
         */
        void onMediaStatus(int type, int status, String pkg, String data);
    }

    /**
     * Same as reportStatusWithAlias with a null alias, so the row carries no pkgAlias column.
     */
    public static final void reportStatus(final Context context, final int type, final int status,
            final MediaStatusInfo statusInfo) {

        reportStatusWithAlias(context, null, type, status, statusInfo);
    }


    /**
     * 媒体信息的状态上报接口
     *
     * @param alias      包名别名
     * @param type       上报类型
     * @param status     状态标识
     * @param statusInfo 携带的数据
     */
    @SuppressLint("NewApi")
    public static final void reportStatusWithAlias(final Context context, final String alias,
            final int type, final int status,
            final MediaStatusInfo statusInfo) {
        // Everything inside run() executes later on the Router handler, not on the caller's
        // thread. The captured context, alias and statusInfo are read only then, so any change to
        // statusInfo's fields made before the task runs is what gets sent.
        Router.getHandler().post(new Runnable() {
            @Override public void run() {
                ContentProviderClient client = null;
                try {
                    String packageName = context.getPackageName();
                    final ContentResolver contentResolver = context.getContentResolver();
                    Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + MEDIA_PATH);
                    // An unstable client is returned as null when no provider holds the authority;
                    // the insert below then throws, and the catch turns that into a silent no-op.
                    client = contentResolver.acquireUnstableContentProviderClient(contentUri);
                    ContentValues value = new ContentValues();
                    value.put(KEY_PACKAGE, packageName);
                    // pkgAlias is written only when an alias is given; an empty string is not null
                    // and is still written.
                    if (alias != null) {
                        value.put(KEY_PACKAGE_ALIAS, alias);
                    }
                    value.put(KEY_TYPE, type);
                    value.put(KEY_STATUS, status);
                    // Row format version, fixed at 1 for every report sent from here.
                    value.put(KEY_VERSION, 1);

                    // The data column is never left out: a null statusInfo yields an empty object,
                    // so the column holds "{}" at minimum.
                    JSONObject jsonInfo = null;
                    if (statusInfo != null) {
                        jsonInfo = statusInfo.toJson();
                    }
                    if (jsonInfo == null) {
                        jsonInfo = new JSONObject();
                    }

                    value.put(KEY_DATA, jsonInfo.toString());

                    client.insert(contentUri, value);
                } catch (Exception e) {
                } finally {
                    // Runs whether the insert succeeded or threw, including when client is still
                    // null.
                    ContentProviderUtils.releaseClient(client);
                }
            }
        });
    }


    /**
     * 媒体信息参数
     */
    public static class MediaStatusInfo {
        public String audioId;
        public String albumId;
        public String categoryId;
        public String tagId;
        public String searchId;
        public String audioSource;
        public String audioName;
        public String audioAnchor;
        public String audioAlbum;
        public String progress;
        public String playerType;
        public String audioExt;
        public String audioLength;
        public String extendInfo;

        /**
         * Writes each field under a key equal to its field name. Android's JSONObject.put removes
         * the key when the value is null, so unset fields are simply absent. For example, setting
         * only audioId="a1" and progress="30" gives {"audioId":"a1","progress":"30"}. On an
         * exception the partly filled object is still returned.
         */
        private JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("audioId", audioId);
                json.put("albumId", albumId);
                json.put("categoryId", categoryId);
                json.put("tagId", tagId);
                json.put("searchId", searchId);
                json.put("audioSource", audioSource);
                json.put("audioAnchor", audioAnchor);
                json.put("audioExt", audioExt);
                json.put("audioName", audioName);
                json.put("audioAlbum", audioAlbum);
                json.put("progress", progress);
                json.put("playerType", playerType);
                json.put("audioLength", audioLength);
                json.put("extendInfo", extendInfo);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return json;
        }
    }
}
