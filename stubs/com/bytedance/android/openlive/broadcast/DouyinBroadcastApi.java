// Stand-in for the Douyin live broadcast SDK (sign-in and live service). The service cannot be
// reached here: init succeeds locally, nobody is signed in (login fails unless a test signs in
// with setSignedIn), and the server calls answer null (network failure).
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.BroadcastInitConfig;
import com.bytedance.android.openlive.broadcast.api.model.AccessToken;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView;

public class DouyinBroadcastApi {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static volatile BroadcastInitConfig config;
    private static volatile AccessToken token;
    private static volatile boolean showViewBg = true;

    public static void init(BroadcastInitConfig initConfig) {
        config = initConfig;
        if (initConfig != null && initConfig.listener != null) {
            new Handler(Looper.getMainLooper()).post(initConfig.listener::onInitializeSuccess);
        }
    }

    public static boolean isBroadcastInited() {
        return config != null;
    }

    public static boolean isAuthorized() {
        return token != null;
    }

    public static AccessToken getAccessToken() {
        return token;
    }

    /** Signs in (or out with null) as a test's own call would through the real sign-in page. */
    public static void setSignedIn(AccessToken accessToken) {
        token = accessToken;
    }

    public static void login(Activity activity, AccountAuthCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailed(ERROR_NOT_AVAILABLE, "douyin sign-in service not available"));
    }

    public static void quitLogin() {
        token = null;
    }

    public static AccountInfoResp getAccountInfo() {
        return null;
    }

    public static RoomStatusResp getRoomStatus(String openRoomId) {
        return null;
    }

    public static StatusResp turnOffBroadcast(String openRoomId) {
        return null;
    }

    public static StatusResp pauseBroadcast(String openRoomId) {
        return null;
    }

    public static StatusResp resumeBroadcast(String openRoomId) {
        return null;
    }

    /** Opens a live room on the server: not reachable here, so no answer (network failure). */
    public static StartLiveResp startBroadcast(CamType camType, LiveAngle angle) {
        return null;
    }

    /** Continues a live room on the server: not reachable here, so no answer (network failure). */
    public static ResumeLiveResp continueBroadcast(String openRoomId) {
        return null;
    }

    /** The SDK's live room view (comments, gifts) needs a live room; none can be had here. */
    public static ILiveOuterBroadcastView createBroadcastView(Activity activity) {
        return null;
    }

    public static void showBroadcastViewBg(boolean show) {
        showViewBg = show;
    }

    public static void exitBroadcastView() {
    }
}
