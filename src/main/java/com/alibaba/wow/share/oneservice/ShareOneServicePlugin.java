/*
 * Implements the share service. shareCenter either runs the system share directly or shows a
 * bottom-sheet dialog whose chosen option sends the same params to the WeChat, community or system
 * share path. shareWXWebpage and shareWXMiniProgram instead load a thumbnail through
 * GlideBitmapLoader and then hand it to WechatShareManager. Media lists are read from params with
 * JSONArrayToList, and each path rejects combinations it cannot share through callback.failed,
 * using code "-1" for bad input or activity and "-2" for a failed thumbnail.
 * WowApp.getCurrentActivity() is fetched again at each use rather than stored, and
 * SystemSharePlugin is created on first system share and then kept.
 */
package com.alibaba.wow.share.oneservice;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.share.ShareService;
import com.alibaba.wow.share.R;
import com.alibaba.wow.share.bean.ShareInfoData;
import com.alibaba.wow.share.dialog.ShareBottomSheetDialog;
import com.alibaba.wow.share.plugins.community.CommunitySharePlugin;
import com.alibaba.wow.share.plugins.system.SystemSharePlugin;
import com.alibaba.wow.share.plugins.util.UTShareUtils;
import com.alibaba.wow.share.wechat.GlideBitmapLoader;
import com.alibaba.wow.share.wechat.WechatShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

@OneServicePlugin(group = "CommonShare", name = "share")
public class ShareOneServicePlugin extends BaseOneServicePlugin implements ShareService {

    private static final String TAG = "ShareOneServicePlugin";

    /**
     * Stays null until the first system share, then is reused for later ones.
     */
    private SystemSharePlugin sharePlugin;

    @Override
    public void onInitialize(OneServiceContext context) {
        super.onInitialize(context);
        LogUtils.d(TAG, "onInitialize");
    }

    @Override
    public void onServiceDestroy() {
        super.onServiceDestroy();
        // Calls cancel on the same loader singleton that the WeChat webpage and mini-program
        // shares use for thumbnails.
        GlideBitmapLoader.INSTANCE.cancel();
    }

    @OneServiceMethod
    @Override
    public void shareCenter(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "shareCenter：" + params);

        if (params == null) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }
        // A targets list of exactly ["System"] skips the dialog and runs the system share on the
        // calling thread. Any other list, including an empty one, goes through the dialog.
        if (WowApp.getCurrentActivity() != null) {
            List<String> targets = JSONArrayToList(params, "targets");
            if (targets.size() == 1 && targets.get(0).equals("System")) {
                system(params, callback);
                return;
            }
            // The dialog is built and shown on the UI thread. The activity is read again inside
            // the runnable because the one checked above may have finished or been replaced before
            // it runs.
            WowApp.getCurrentActivity().runOnUiThread(() -> {
                Activity activity = WowApp.getCurrentActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    callback.failed("-1", "Invalid activity", "shareCenter");
                    return;
                }
                final ShareBottomSheetDialog shareBottomSheetDialog = getShareBottomSheetDialog(params, callback, activity);
                // The dialog was just created, so this check normally passes; exposure is tracked
                // only after show() returns.
                if (!shareBottomSheetDialog.isShowing()) {
                    try {
                        shareBottomSheetDialog.show();
                        // Exposure type is 1 when any image is present, else 2 when any video is
                        // present, else 0. For example, images ["a.jpg"] plus videos ["b.mp4"]
                        // still reports 1.
                        int type = 0;
                        List<String> imageUrlList = JSONArrayToList(params, "imageUrl");
                        List<String> videoUrlList = JSONArrayToList(params, "videoUrl");
                        if (notEmpty(imageUrlList)) {
                            type = 1;
                        } else if (notEmpty(videoUrlList)) {
                            type = 2;
                        }
                        UTShareUtils.INSTANCE.trackExposure(type, params.optString("source"));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "show dialog error : " + e.getMessage());
                        callback.failed("-1", "Failed to show dialog", "shareCenter");
                    }
                }
            });
        } else {
            callback.failed("-1", "Invalid activity", "shareCenter");
        }
    }

    /**
     * Builds a dialog listing the requested targets. Each option reuses the original params and
     * callback, so the callback is answered by whichever share path the user picks. The friend
     * option maps to WeChat scene 0 and moments to scene 1. The listener is a Kotlin function
     * type, so it returns Unit.INSTANCE.
     */
    @NonNull
    private ShareBottomSheetDialog getShareBottomSheetDialog(JSONObject params, OneServiceCallback callback, Activity activity) {
        ShareBottomSheetDialog dialog = new ShareBottomSheetDialog(activity, JSONArrayToList(params, "targets"));
        dialog.setOnOptionSelectedListener(type -> {
            switch (type) {
                case WECHAT_FRIEND: {
                    wechat(params, 0, callback);
                    break;
                }
                case WECHAT_MOMENTS: {
                    wechat(params, 1, callback);
                    break;
                }
                case COMMUNITY: {
                    community(params, callback);
                    break;
                }
                case MORE:
                    system(params, callback);
                    break;
            }

            return Unit.INSTANCE;
        });
        return dialog;
    }

    // type: 1 image, 2 video, 3 audio
    private boolean onlyOne(int type, List<String> list, OneServiceCallback callback) {
        // Returns true for zero or one entry. With more, it reports a type-specific message (1
        // image, 2 video, 3 audio) and returns false; for example, two image URLs with type 1 fail
        // with the single-photo message.
        if (list.size() > 1) {
            switch (type) {
                case 1: {
                    callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_wechat_single_photo), "shareCenter");
                    break;
                }
                case 2:
                    callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_wechat_single_video), "shareCenter");
                    break;
                case 3:
                    callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_wechat_single_audio), "shareCenter");
                    break;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Treats null and empty alike; lists from JSONArrayToList are never null, so only emptiness
     * matters for them.
     */
    private boolean notEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Shares one kind of content to WeChat, using scene 0 for a friend and 1 for moments. Image,
     * video and audio lists are mutually exclusive and checked pairwise, so the message names the
     * clashing pair. Then the single item of the present kind is sent. A plain link is sent only
     * when no media is given and linkUrl is non-empty.
     */
    private void wechat(JSONObject params, int scene, OneServiceCallback callback) {
        String title = params.optString("title");
        String content = params.optString("content");
        List<String> imageUrlList = JSONArrayToList(params, "imageUrl");
        List<String> videoUrlList = JSONArrayToList(params, "videoUrl");
        List<String> audioUrlList = JSONArrayToList(params, "audioPath");
        String linkUrl = params.optString("linkUrl");

        if (notEmpty(imageUrlList) && notEmpty(videoUrlList)) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_photo_video), "shareCenter");
            return;
        }
        if (notEmpty(imageUrlList) && notEmpty(audioUrlList)) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_photo_audio), "shareCenter");
            return;
        }
        if (notEmpty(videoUrlList) && notEmpty(audioUrlList)) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_video_audio), "shareCenter");
            return;
        }

        String error = WowApp.getCurrentActivity().getString(R.string.share_error);
        // If onlyOne fails, the later branches cannot run: the checks above guarantee the other
        // media lists are empty, and the last branch needs no images. So the failure message is
        // the only response; for example, two images stop here with the single-photo failure.
        if (notEmpty(imageUrlList) && onlyOne(1, imageUrlList, callback)) {
            WechatShareManager.INSTANCE.shareImageFile(WowApp.getCurrentActivity(), imageUrlList.get(0), title, content, scene, error, callback);
            UTShareUtils.INSTANCE.trackWechatShare(1, scene, params.optString("source"));
        } else if (notEmpty(videoUrlList) && onlyOne(2, videoUrlList, callback)) {
            WechatShareManager.INSTANCE.shareVideoFile(WowApp.getCurrentActivity(), videoUrlList.get(0), title, content, scene, error, callback);
            UTShareUtils.INSTANCE.trackWechatShare(2, scene, params.optString("source"));
        } else if (notEmpty(audioUrlList) && onlyOne(3, audioUrlList, callback)) {
            WechatShareManager.INSTANCE.shareAudioFile(WowApp.getCurrentActivity(), audioUrlList.get(0), title, content, scene, error, callback);
            // Audio shares report tracking type 0, the same value the link share below uses.
            UTShareUtils.INSTANCE.trackWechatShare(0, scene, params.optString("source"));
        } else if (!notEmpty(imageUrlList) && !notEmpty(videoUrlList) && !notEmpty(audioUrlList) && !TextUtils.isEmpty(linkUrl)) {
            WechatShareManager.INSTANCE.shareText(WowApp.getCurrentActivity(), linkUrl, title, content, scene, error, callback);
            UTShareUtils.INSTANCE.trackWechatShare(0, scene, params.optString("source"));
        }
    }

    /**
     * Opens the community share page with the whole params JSON. Exactly one kind of media is
     * required: up to 9 images or a single video. For example, 10 image URLs fail with the image
     * count limit, while 1 video and no images proceeds with type 2 and the video flag set.
     */
    private void community(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "community： " + params.toString());
        List<String> imageUrlList = JSONArrayToList(params, "imageUrl");
        List<String> videoUrlList = JSONArrayToList(params, "videoUrl");

        if (!notEmpty(imageUrlList) && !notEmpty(videoUrlList)) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }

        if (notEmpty(imageUrlList) && notEmpty(videoUrlList)) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_photo_video), "shareCenter");
            return;
        }

        if (notEmpty(imageUrlList) && imageUrlList.size() > 9) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_community_image_count_limit), "shareCenter");
            return;
        }

        if (notEmpty(videoUrlList) && videoUrlList.size() > 1) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_community_video_count_limit), "shareCenter");
            return;
        }

        int type = 1;
        if (notEmpty(videoUrlList)) {
            type = 2;
        }
        UTShareUtils.INSTANCE.trackForumClick(type, params.optString("source"));

        CommunitySharePlugin.INSTANCE.openSharePage(params.toString(), notEmpty(videoUrlList));
    }

    /**
     * Fills ShareInfoData field by field: videoUrl entries go into tags, audioPath entries into
     * videoUrls, linkUrl into sourceName and source into extraText. The pairwise checks below
     * therefore compare images with tags for the photo-video clash and with videoUrls for the
     * photo-audio clash, matching the messages used in wechat().
     */
    private void system(JSONObject params, OneServiceCallback callback) {
        ShareInfoData shareInfoData = new ShareInfoData();
        shareInfoData.setTitle(params.optString("title"));
        shareInfoData.setContent(params.optString("content"));
        shareInfoData.setImageUrls(JSONArrayToList(params, "imageUrl"));
        shareInfoData.setTags(JSONArrayToList(params, "videoUrl"));
        shareInfoData.setVideoUrls(JSONArrayToList(params, "audioPath"));
        shareInfoData.setSourceName(params.optString("linkUrl"));
        shareInfoData.setExtraText(params.optString("source"));
        if (sharePlugin == null) {
            sharePlugin = new SystemSharePlugin();
        }
        // This check comes after the plugin is created, so a missing activity still leaves
        // sharePlugin set for the next call.
        if (WowApp.getCurrentActivity() == null) {
            callback.failed("-1", "TopActivity is null", "shareCenter");
            return;
        }
        if (notEmpty(shareInfoData.getImageUrls()) && notEmpty(shareInfoData.getTags())) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_photo_video), "shareCenter");
            return;
        }
        if (notEmpty(shareInfoData.getImageUrls()) && notEmpty(shareInfoData.getVideoUrls())) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_photo_audio), "shareCenter");
            return;
        }
        if (notEmpty(shareInfoData.getTags()) && notEmpty(shareInfoData.getVideoUrls())) {
            callback.failed("-1", WowApp.getCurrentActivity().getString(R.string.share_restrict_video_audio), "shareCenter");
            return;
        }
        sharePlugin.share(shareInfoData, WowApp.getCurrentActivity());
    }

    @OneServiceMethod
    public void getShareDataByMd5(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "getShareDataByMd5：" + params);

        if (params == null) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }

        // The key is upper-case "MD5", and a missing key or empty value fails with "md5 is null".
        // The JSON from buildResultJson is passed to success unchanged.
        String md5 = params.optString("MD5");
        if (TextUtils.isEmpty(md5)) {
            callback.failed("-1", "md5 is null", "shareCenter");
            return;
        }
        JSONObject json = CommunitySharePlugin.INSTANCE.buildResultJson(params.optString("MD5"));
        LogUtils.d(TAG, "getShareDataByMd5 = ：" + json);
        callback.success(json);
    }

    /**
     * Passes both hdImageUrl and hdImagePath to the loader for a thumbnail, then shares webpageUrl
     * as a WeChat web page with it. Only webpageUrl is required; title, content and the image
     * fields read as empty strings when missing.
     */
    @OneServiceMethod
    public void shareWXWebpage(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "shareWXWebpage：" + params);
        if (params == null) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }
        Activity activity = WowApp.getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.failed("-1", "Invalid activity", "shareCenter");
            return;
        }
        String webpageUrl = params.optString("webpageUrl");
        if (TextUtils.isEmpty(webpageUrl)) {
            callback.failed("-1", "webpageUrl is null", "shareCenter");
            return;
        }
        String hdImageUrl = params.optString("hdImageUrl");
        String hdImagePath = params.optString("hdImagePath");
        String title = params.optString("title");
        String content = params.optString("content");
        String type = params.optString("type");
        // Messages are resolved now, while the activity is known to be valid, so the asynchronous
        // callbacks can use them.
        String thumbFailed = WowApp.getCurrentActivity().getString(R.string.share_wechat_thumb_get_failed);
        String error = WowApp.getCurrentActivity().getString(R.string.share_error);
        // Scene is 1 only for the exact, case-sensitive type "WeChatTimeLine". Any other value,
        // including a missing one, gives scene 0.
        int scene = "WeChatTimeLine".equals(type) ? 1 : 0;
        GlideBitmapLoader.INSTANCE.shareWXWebpage(WowApp.getCurrentActivity(), hdImageUrl, hdImagePath, new GlideBitmapLoader.BitmapCallback() {
            @Override
            public void onSuccess(@NonNull byte[] thumbBitmap, @NonNull File imageFile) {
                LogUtils.d(TAG, "shareWXWebpage ：imageFile AbsolutePath = " + imageFile.getAbsolutePath());
                WechatShareManager.INSTANCE.shareWebPage(WowApp.getCurrentActivity(), thumbBitmap, webpageUrl, title, content, scene, error, callback);
            }

            @Override
            public void onError(@NonNull Error errorBitmap) {
                LogUtils.d(TAG, "shareWXWebpage onError：" + errorBitmap.getMessage());
                // Code "-2" separates a thumbnail failure from the "-1" input and activity
                // failures.
                callback.failed("-2", thumbFailed, "shareCenter");
            }
        });
    }


    /**
     * Unlike the webpage share, nothing beyond params itself is required. A missing
     * withShareTicket reads as false, a missing miniProgramType as 0, and the other fields as
     * empty strings. The thumbnail load and the scene rule match shareWXWebpage.
     */
    @OneServiceMethod
    public void shareWXMiniProgram(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "shareWXMiniProgram：" + params);
        if (params == null) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }
        Activity activity = WowApp.getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.failed("-1", "Invalid activity", "shareCenter");
            return;
        }
        String webpageUrl = params.optString("webpageUrl");
        String userName = params.optString("userName");
        String path = params.optString("path");
        String hdImageUrl = params.optString("hdImageUrl");
        String hdImagePath = params.optString("hdImagePath");
        boolean withShareTicket = params.optBoolean("withShareTicket");
        int miniProgramType = params.optInt("miniProgramType");
        String title = params.optString("title");
        String content = params.optString("content");
        String type = params.optString("type");
        String error = WowApp.getCurrentActivity().getString(R.string.share_error);
        String thumbFailed = WowApp.getCurrentActivity().getString(R.string.share_wechat_thumb_get_failed);
        int scene = "WeChatTimeLine".equals(type) ? 1 : 0;
        GlideBitmapLoader.INSTANCE.shareWXMiniProgram(WowApp.getCurrentActivity(), hdImageUrl, hdImagePath, new GlideBitmapLoader.BitmapCallback() {
            @Override
            public void onSuccess(@NonNull byte[] thumbBitmap, @NonNull File imageFile) {
                LogUtils.d(TAG, "shareWXMiniProgram ：imageFile AbsolutePath = " + imageFile.getAbsolutePath());
                WechatShareManager.INSTANCE.shareMiniProgram(WowApp.getCurrentActivity(), thumbBitmap, userName, withShareTicket, path, miniProgramType, webpageUrl, title, content, scene, error, callback);
            }

            @Override
            public void onError(@NonNull Error errorBitmap) {
                LogUtils.d(TAG, "shareWXMiniProgram onError：" + errorBitmap.getMessage());
                callback.failed("-2", thumbFailed, "shareCenter");
            }
        });
    }

    @OneServiceMethod
    public void sendSharePlatformResult(JSONObject params, OneServiceCallback callback) {
        LogUtils.d(TAG, "sendSharePlatformResult：" + params);
        if (params == null) {
            callback.failed("-1", "Invalid parameters", "shareCenter");
            return;
        }
        String plat = params.optString("platform");
        String result = params.optString("result");
    }

    /**
     * Returns a new list, never null, of the non-empty strings in the array at key. Entries may be
     * plain strings or objects whose "path" is taken; anything else, including JSON null, is
     * skipped. For example, ["a.jpg", {"path":"b.mp4"}, {"x":1}, ""] gives ["a.jpg", "b.mp4"]. A
     * missing key or a non-array value gives an empty list, and params itself must be non-null.
     */
    private List<String> JSONArrayToList(JSONObject params, String key) {
        List<String> list = new ArrayList<>();
        if (params.has(key)) {
            JSONArray array = params.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    String path = "";
                    if (item instanceof String) {
                        path = (String) item;
                    } else if (item instanceof JSONObject) {
                        path = ((JSONObject) item).optString("path");
                    }
                    if (!TextUtils.isEmpty(path)) {
                        list.add(path);
                    }
                }
            }
        }
        return list;
    }
}
