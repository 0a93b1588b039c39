// Stand-in for the Douyin live broadcast SDK (sign-in and live service), which no registry serves and whose live
// server cannot be reached here. Init succeeds locally; login stands for the user confirming on Douyin's sign-in
// page and signs in; start opens one local live room (an id and a push address on this machine) shown by a plain
// live-room view; pause, resume and continue act on that room; turning it off ends it. No stream is sent anywhere.
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.BroadcastInitConfig;
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView;
import com.bytedance.android.openlive.broadcast.api.model.AccessToken;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.StatusResp;

import java.util.UUID;

public class DouyinBroadcastApi {
    public static final int ERROR_NOT_AVAILABLE = -1;
    /** Answer to calls that need a signed-in user (the page signs in again on "未授权"). */
    public static final int ERROR_UNAUTHORIZED = 401;
    /** Answer to calls on a room that is not the open one. */
    public static final int ERROR_NO_ROOM = 404;
    public static final int ROOM_LIVE = 2;
    public static final int ROOM_PAUSED = 3;

    private static volatile BroadcastInitConfig config;
    private static volatile AccessToken token;
    private static volatile boolean showViewBg = true;
    private static volatile String roomId;
    private static volatile int roomStatus;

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

    /** The user confirms on the sign-in page: signed in with a new token. */
    public static void login(Activity activity, AccountAuthCallback callback) {
        if (config == null) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(ERROR_NOT_AVAILABLE, "not initialized"));
            }
            return;
        }
        token = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }

    public static void quitLogin() {
        token = null;
    }

    public static AccountInfoResp getAccountInfo() {
        AccountInfoResp resp = new AccountInfoResp();
        AccessToken current = token;
        if (current == null) {
            return unauthorized(resp);
        }
        resp.openId = current.openId;
        resp.nickName = current.openId;
        return resp;
    }

    public static RoomStatusResp getRoomStatus(String openRoomId) {
        RoomStatusResp resp = new RoomStatusResp();
        if (check(resp, openRoomId)) {
            resp.roomStatus = roomStatus;
        }
        return resp;
    }

    public static StatusResp turnOffBroadcast(String openRoomId) {
        StatusResp resp = new StatusResp();
        if (check(resp, openRoomId)) {
            roomId = null;
        }
        return resp;
    }

    public static StatusResp pauseBroadcast(String openRoomId) {
        StatusResp resp = new StatusResp();
        if (check(resp, openRoomId)) {
            roomStatus = ROOM_PAUSED;
        }
        return resp;
    }

    public static StatusResp resumeBroadcast(String openRoomId) {
        StatusResp resp = new StatusResp();
        if (check(resp, openRoomId)) {
            roomStatus = ROOM_LIVE;
        }
        return resp;
    }

    /** Opens the signed-in user's live room; its push address is on this machine, where nothing listens. */
    public static StartLiveResp startBroadcast(CamType camType, LiveAngle angle) {
        StartLiveResp resp = new StartLiveResp();
        if (token == null) {
            return unauthorized(resp);
        }
        roomId = UUID.randomUUID().toString();
        roomStatus = ROOM_LIVE;
        resp.openRoomId = roomId;
        resp.pushUrl = pushUrl(roomId);
        return resp;
    }

    public static ResumeLiveResp continueBroadcast(String openRoomId) {
        ResumeLiveResp resp = new ResumeLiveResp();
        if (check(resp, openRoomId)) {
            roomStatus = ROOM_LIVE;
            resp.openRoomId = openRoomId;
            resp.pushUrl = pushUrl(openRoomId);
        }
        return resp;
    }

    /** The live room's own view (comments, gifts): a plain empty layer over the preview. */
    public static ILiveOuterBroadcastView createBroadcastView(Activity activity) {
        View view = new FrameLayout(activity);
        return new ILiveOuterBroadcastView() {
            public View getView() { return view; }
            public void onCreate() {}
            public void onStarted() {}
            public void onResume() {}
            public void onStop() {}
            public void onDestroy() {}
        };
    }

    public static void showBroadcastViewBg(boolean show) {
        showViewBg = show;
    }

    public static void exitBroadcastView() {
    }

    private static String pushUrl(String room) {
        return "rtmp://localhost/live/" + room;
    }

    private static <T extends StatusResp> T unauthorized(T resp) {
        resp.statusCode = ERROR_UNAUTHORIZED;
        resp.prompts = "未授权";
        return resp;
    }

    /** True when the user is signed in and the room is the open one; else the answer carries the error. */
    private static boolean check(StatusResp resp, String openRoomId) {
        if (token == null) {
            unauthorized(resp);
            return false;
        }
        if (openRoomId == null || !openRoomId.equals(roomId)) {
            resp.statusCode = ERROR_NO_ROOM;
            resp.prompts = "no such live room";
            return false;
        }
        return true;
    }
}
