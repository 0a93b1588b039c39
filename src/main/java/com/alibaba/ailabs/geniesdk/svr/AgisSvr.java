/*
 * Answers requests from other processes: each call reaches onCommu as an integer method code plus
 * a Bundle. The switch passes the request to the AiLabsCore singleton, VoiceManager or the
 * user-data file, and replies with a Bundle of short keys or null. Status listeners register with
 * their own binder and are kept in mClientMap under a generated id. They receive gateway and user
 * pushes from notifyGatewayStatus and notifyUserStatus until they unregister or their process
 * dies, and then onDied drops them. Face-recognition requests only record the calling client per
 * command and switch an enable flag.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BinderDeathListener so that a registered status client whose remote side dies is
 * reported to onDied.
 */
public final class AgisSvr extends CommuSvr implements AbstractCommu.BinderDeathListener {

    private static final String TAG = "_AGUI_ AgisSvr";

    /**
     * Codes a caller sends as method to onCommu. Pairs such as 0 and 90 share one branch. A code
     * whose case only breaks, or that matches no case, gets a null reply.
     */
    private static final int METHOD_SEND_EVENT_TO_SERVER = 0;
    private static final int METHOD_ENABLE_WAKEUP = 1;
    private static final int METHOD_GET_PREVIOUS_END_TTS = 2;
    private static final int METHOD_SYSTEM = 50;
    private static final int METHOD_GET_ACCOUNT_INFO = 51;
    private static final int METHOD_REGISTER_AGUI_STATUS = 52;
    private static final int METHOD_UNREGISTER_AGUI_STATUS = 53;
    /**
     * Its branch in onCommu does nothing and replies null.
     */
    protected static final int METHOD_AGUI_STATUS_CALLBACK = 54;
    private static final int METHOD_GET_AGUI_STATUS = 55;
    private static final int METHOD_SEND_TRACE = 56;
    private static final int METHOD_SEND_EVENT_DIRECT = 57;
    private static final int METHOD_FACE_RECOGNIZE = 59;
    private static final int METHOD_REGISTER_FACE_INFO = 60;
    private static final int METHOD_DELETE_FACE_INFO = 61;
    private static final int METHOD_START_FACE_RECOGNIZE = 62;
    private static final int METHOD_STOP_FACE_RECOGNIZE = 63;
    private static final int METHOD_INIT_FACE_RECOGNIZE = 64;
    private static final int METHOD_UNINIT_FACE_RECOGNIZE = 65;
    private static final int METHOD_DELETE_ALL_FACE_INFO = 66;
    private static final int METHOD_AUDIO_CHECK_POINT = 70;
    private static final int METHOD_BUSINESS_EXTERNAL = 75;
    private static final int METHOD_GET_OPEN_API_ACCESS_TOKEN = 80;
    private static final int METHOD_SEND_EVENT_TO_SERVER2 = 90;
    private static final int METHOD_SEND_EVENT_DIRECT2 = 91;

    private static AgisSvr sInstance;

    /**
     * The ctx is used only on the first call; later calls return the same instance whatever
     * context they pass. The second null check inside the lock stops two threads that race on the
     * first call from each creating one.
     */
    public static AgisSvr getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (AgisSvr.class) {
                if (sInstance == null) {
                    sInstance = new AgisSvr(ctx);
                }
            }
        }
        return sInstance;
    }

    public AgisSvr(Context ctx) {
        super(ctx);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    public void notifyGatewayStatus(boolean isOnLine) {
        // ConcurrentHashMap iteration does not throw when another thread registers or unregisters
        // during the loop. A client added mid-loop may or may not get this push.
        for ( AguiCommonStatusClient client: mClientMap.values()) {
            client.notifyGatewayStatus(isOnLine);
        }
    }

    public void notifyUserStatus(boolean isMember) {
        for ( AguiCommonStatusClient client: mClientMap.values()) {
            client.notifyUserStatus(isMember);
        }
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {

        switch (method) {
            case METHOD_SEND_EVENT_TO_SERVER:
            case METHOD_SEND_EVENT_TO_SERVER2: {
                // The caller's binder is wrapped in a NativeResponseCallback, which is handed to
                // the core so the core can deliver its result back through it. A missing or dead
                // binder skips the send, falls through to break, and the reply is null.
                IBinder binder = AbstractCommu.getBinder(data);
                String namespace = data.getString("ens");
                String eventName = data.getString("en");
                String payload = data.getString("pl");
                String context = data.getString("ci");

                if (binder != null && binder.isBinderAlive()) {
                    LogUtils.e(TAG, "sendEventToServer  " + "eventNs= " + namespace + ",eventName = " + eventName + ",commonInfo = " + context + ",payLoad=" + payload);
                    AiLabsCore core = AiLabsCore.getInstance();
                    // The core singleton can be null, for instance before it exists; the caller
                    // then gets null and nothing is sent.
                    if(core == null) return null;
                    String response = core.sendEventToServer2(namespace, eventName, payload, context, new NativeResponseCallback(binder));
                    Bundle bundle = new Bundle();
                    try {
                        // For a response of {"requestId":"a1","sessionId":7} the reply holds
                        // r="a1" and s=7. If sessionId is missing, getInt throws after r was put,
                        // so only r is present. A response that is not JSON leaves the bundle
                        // empty.
                        JSONObject json = new JSONObject(response);
                        bundle.putString("r",json.getString("requestId"));
                        bundle.putInt("s",json.getInt("sessionId"));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return  bundle;
                } else {
                    LogUtils.e(TAG, "sendEventToServer  " + "binder is died");
                }
            }
            break;

            case METHOD_ENABLE_WAKEUP: {
                // Reply is null whether or not the core was available.
                boolean enable = AbstractCommu.getBoolean(data);
                AiLabsCore core = AiLabsCore.getInstance();
                if (core != null) {
                    LogUtils.e(TAG, "enableWakeup enable= " + enable);
                    core.enableWakeup(enable);
                }
            }
            break;
            case METHOD_GET_PREVIOUS_END_TTS: {
                Bundle bundle = new Bundle();
                // The id comes back under "s", the same key the event branches use for the session
                // id.
                int ttsId = VoiceManager.getInstance().getPreviousEndTtsId();
                bundle.putInt("s",ttsId);
                LogUtils.e(TAG, "get previous end tts:" + ttsId);
                return bundle;
            }
            case METHOD_SYSTEM:
                break;
            case METHOD_GET_ACCOUNT_INFO: {
                Bundle bd = null;
                // The name picks which group of fields is returned. An unknown name, or no saved
                // user data, gives an empty bundle rather than null.
                String name = AbstractCommu.getString(data);
                bd = new Bundle();
                LogUtils.d(TAG,"METHOD_GET_ACCOUNT_INFO "+name);
                if (TextUtils.equals(name, "userInfo")){
                    String user_data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(user_data)){
                        try {
                            // The saved user data is a JSON string whose field names come from the
                            // ACTIVATENAMES table. optString yields "" for a missing field, so
                            // each key is present but may be empty. A parse failure leaves the
                            // bundle empty, because it throws before any put.
                            JSONObject jsonObject = new JSONObject(user_data);
                            bd.putString(USERID_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USERID_KEY]));
                            bd.putString(UUID_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.UUID_KEY]));
                            bd.putString(TOKEN_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.MTOPTOKEN_KEY]));

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } else if (TextUtils.equals(name, "userData")) {
                    String user_data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(user_data)){
                        try {
                            JSONObject jsonObject = new JSONObject(user_data);
                            // Same copying as for userInfo, but the source field names come from
                            // the NAMES table.
                            bd.putString(LOCATION_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOCATION_KEY]));
                            bd.putString(AVATAR_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.AVATAR_KEY]));
                            bd.putString(LOGINTIME_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOGINTIME_KEY]));
                            bd.putString(MOBILE_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.MOBILE_KEY]));
                            bd.putString(NICKNAME_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.NICKNAME_KEY]));
                            bd.putString(TB_USER_ID_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.TB_USER_ID_KEY]));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(name, "memberInfo")) {
                    String user_data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(user_data)){
                        try {
                            JSONObject jsonObject = new JSONObject(user_data);
                            // optInt yields 0 when the field is missing or not numeric.
                            bd.putInt(USER_TYPE, jsonObject.optInt(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USER_TYPE]));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(name, "qrCode")) {
                    // qrCode is the only group that does not read the user-data file.
                    bd.putString(QRCODE_TYPE, UserDataFileUtils.getinstace().getQrcode());
                }

                return bd;
            }
            case METHOD_REGISTER_AGUI_STATUS: {
                IBinder binder = AbstractCommu.getBinder(data);
                Bundle bundle = new Bundle();
                if (binder != null && binder.isBinderAlive() ) {
                    // The id is the generated client id plus "#" plus the name the package manager
                    // gives for the calling uid. Binder.getCallingUid identifies the remote caller
                    // only while an incoming call is being handled, as here. If the lookup throws,
                    // the id keeps no suffix.
                    String id = AbstractCommu.generateClientId(mContext);
                    try {
                        String str = mContext.getPackageManager().getNameForUid(Binder.getCallingUid());
                        id += "#" + str;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.d(TAG, "register AguiCommonStatusClient id = "+ id);
                    // The caller must keep the id returned under "e" to unregister later. An empty
                    // string tells it registration failed.
                    bundle.putString("e", id);
                    AguiCommonStatusClient client = new AguiCommonStatusClient(getContext(), binder, this);
                    client.setClientId(id);
                    // Linking to death is what lets onDied remove this client when its process
                    // goes away without unregistering.
                    client.linkToDeath();
                    mClientMap.put(id, client);
                } else {
                    LogUtils.e(TAG, "AGUI status client binder is null or dead");
                    bundle.putString("e", "");
                }
                return bundle;
            }
            case METHOD_UNREGISTER_AGUI_STATUS: {
                final String id = AbstractCommu.getString(data);

                AguiCommonStatusClient c = mClientMap.get(id);
                if (c != null) {
                    // Unlinking first means a client already dropped gets no later death callback.
                    // An unknown id finds nothing, and the remove has no effect.
                    c.unlinkToDeath();
                }
                mClientMap.remove(id);
                LogUtils.d(TAG, "unregister AguiCommonStatusClient id = "+ id);
            }
            break;
            case METHOD_AGUI_STATUS_CALLBACK:
                break;
            case METHOD_GET_AGUI_STATUS: {
                String aguiType = AbstractCommu.getString(data);
                Bundle bundle = new Bundle();
                AiLabsCore core = AiLabsCore.getInstance();
                // Unlike the other core-dependent branches, a missing core here yields an empty
                // bundle, not null.
                if (core == null) return bundle;
                LogUtils.d(TAG, "get agui status type:"+ aguiType);
                if (TextUtils.equals(aguiType, "aguiStatusGateway")) {
                    bundle.putBoolean("status", core.isOnLine());
                } else if(TextUtils.equals(aguiType, "aguiStatusUser")) {
                    boolean isMember = core.isMemberType();
                    boolean isGuest =  core.isGuestType();
                    // The user counts as having status when the core reports either a member or a
                    // guest account. Any type other than these two leaves the bundle empty.
                    bundle.putBoolean("status", isMember || isGuest);
                }
                return bundle;
            }
            case METHOD_SEND_TRACE: {
                AiLabsCore core = AiLabsCore.getInstance();
                if (core == null) {
                    LogUtils.e(TAG, "METHOD_SEND_TRACE ailabs is null");
                    return null;
                }

                String eventType = data.getString("et");
                String eventName = data.getString("en");
                String source = data.getString("s");
                String contextInfo = data.getString("ci");
                String extendInfo = data.getString("ei");

                // The trace fields are passed through as given. This branch replies null whether
                // the send happens or not.
                core.sendTrace(eventType, eventName, source,contextInfo,extendInfo);
                LogUtils.e(TAG, "METHOD_SEND_TRACE eventType = " + eventType + ",eventName = " + eventName + ",source = " + source+ ",contextInfo = " + contextInfo + ",extendInfo = " + extendInfo);
            }
            break;
            case METHOD_SEND_EVENT_DIRECT:
            case METHOD_SEND_EVENT_DIRECT2: {
                String namespace = data.getString("ens");
                String eventName = data.getString("en");
                String payload = data.getString("pl");
                String context = data.getString("ci");

                AiLabsCore core = AiLabsCore.getInstance();
                if (core == null) return null;

                LogUtils.e(TAG, "sendEventDirect  " + "eventNs= " + namespace + ",eventName = " + eventName + ",commonInfo = " + context + ",payLoad=" + payload);
                // No binder is involved, so no result callback is set up. The reply is parsed into
                // r and s exactly as in the send-event branch above.
                String response = core.sendEventToCloud2(namespace, eventName, payload, context,false);
                Bundle bundle1 = new Bundle();
                try {
                    JSONObject json = new JSONObject(response);
                    bundle1.putString("r",json.getString("requestId"));
                    bundle1.putInt("s",json.getInt("sessionId"));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return bundle1;
            }
            case METHOD_GET_OPEN_API_ACCESS_TOKEN:
                break;
            case METHOD_FACE_RECOGNIZE:
                break;
            case METHOD_REGISTER_FACE_INFO: {
                IBinder binder = AbstractCommu.getBinder(data);
                // Stores the caller under "add", replacing any earlier client for that command.
                // The binder is not checked. The request JSON is only built and logged, and the
                // reply is null.
                FaceRecognizeClient f = new FaceRecognizeClient(getContext(), binder);
                mFaceRecognizeClientMap.put("add", f);
                String groupId = data.getString("groupId");
                String memberId = data.getString("memberId");
                String imgPath = data.getString("imgPath");

                JSONObject json = new JSONObject();
                try {
                    json.put("business", "face_id");
                    json.put("cmd", "add");
                    JSONObject jsonInner = new JSONObject();
                    jsonInner.put("groupId",groupId);
                    jsonInner.put("memberId", memberId);
                    jsonInner.put("imgPath", imgPath);
                    json.put("data", jsonInner);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, "str = " + json.toString());
            }
            break;
            case METHOD_DELETE_FACE_INFO: {
                IBinder binder = AbstractCommu.getBinder(data);
                FaceRecognizeClient f = new FaceRecognizeClient(getContext(), binder);
                // Replaces the client stored under "remove". The reply always carries r=false.
                mFaceRecognizeClientMap.put("remove", f);
                String groupId = data.getString("groupId");
                String memberId = data.getString("memberId");

                JSONObject json = new JSONObject();
                try {
                    json.put("business", "face_id");
                    json.put("cmd", "remove");
                    JSONObject jsonInner = new JSONObject();
                    jsonInner.put("groupId",groupId);
                    jsonInner.put("memberId", memberId);
                    json.put("data", jsonInner);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, "str = " + json.toString());
                Bundle bundle = new Bundle();
                bundle.putBoolean("r", false);
                return bundle;
            }
            case METHOD_START_FACE_RECOGNIZE: {
                IBinder binder = AbstractCommu.getBinder(data);
                FaceRecognizeClient f = new FaceRecognizeClient(getContext(), binder);
                // Replaces the client stored under "detect" and turns the enable flag on. The
                // reply always carries r=true.
                mFaceRecognizeClientMap.put("detect", f);
                mIsFaceRecognizeEnable = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("r", true);
                return bundle;
            }
            case METHOD_STOP_FACE_RECOGNIZE: {
                // Only the flag is cleared. Stored clients stay until the uninit branch empties
                // the map.
                mIsFaceRecognizeEnable = false;
                Bundle bundle = new Bundle();
                bundle.putBoolean("r", true);
                return bundle;
            }
            case METHOD_INIT_FACE_RECOGNIZE:
            {
                String aguiType = data.getString("arg");
                // The arg value is only logged, and the reply is always r=true.
                LogUtils.w(TAG, "arg = "+aguiType);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("r", true);
                return bundle1;
            }
            case METHOD_UNINIT_FACE_RECOGNIZE:
            {
                String aguiType = data.getString("arg");

                LogUtils.w(TAG, "arg = "+aguiType);
                // Drops every stored face client, whatever command it was stored under.
                mFaceRecognizeClientMap.clear();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("r", true);
                return bundle1;
            }
            case METHOD_DELETE_ALL_FACE_INFO: {
                IBinder binder = AbstractCommu.getBinder(data);
                FaceRecognizeClient f = new FaceRecognizeClient(getContext(), binder);
                // Replaces the client stored under "clear". The reply always carries r=false.
                mFaceRecognizeClientMap.put("clear", f);

                JSONObject json = new JSONObject();
                try {
                    json.put("business", "face_id");
                    json.put("cmd", "clear");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, "str = " + json.toString());

                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("r", false);
                return bundle1;
            }
            case METHOD_AUDIO_CHECK_POINT:
                break;
            case METHOD_BUSINESS_EXTERNAL:
                break;
        }
        return null;
    }

    @Override
    public void onDied(AbstractCommu client) {

        if (client instanceof AguiCommonStatusClient) {
            AguiCommonStatusClient c = (AguiCommonStatusClient) client;
            String id = c.getClientId();
            c.unlinkToDeath();
            mClientMap.remove(id);
            LogUtils.d(TAG, "AguiCommonStatusClient die id = "+ id);
        }
    }

    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agis";

    /**
     * Holds at most one client per command key: "add", "remove", "detect" or "clear". A newer
     * request for the same command replaces the older client.
     */
    private ConcurrentHashMap<String, FaceRecognizeClient> mFaceRecognizeClientMap = new ConcurrentHashMap<>();
    /**
     * Set by the start branch and cleared by the stop branch. No other branch shown reads it.
     */
    private boolean mIsFaceRecognizeEnable = false;
    /**
     * Maps each id handed out by the register branch to its listener. Entries are removed on
     * unregister or on binder death.
     */
    private ConcurrentHashMap<String, AguiCommonStatusClient> mClientMap = new ConcurrentHashMap<>();
    /**
     * Bundle keys for account-info replies. The values come from the user-data JSON fields named
     * in the UserDataFileUtils tables.
     */
    private static final String UUID_KEY = "uuid_key";
    private static final String USERID_KEY = "userid_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String LOCATION_KEY = "location_key";
    private static final String AVATAR_KEY = "avatar_key";
    private static final String LOGINTIME_KEY = "login_time_key";
    private static final String MOBILE_KEY = "mobile_key";
    private static final String NICKNAME_KEY = "nick_name_key";
    private static final String TB_USER_ID_KEY = "tb_user_id_key";
    private static final String USER_TYPE = "userType";
    private static final String QRCODE_TYPE = "qrcode";
}
