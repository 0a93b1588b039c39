/*
 * Singleton that caches the user's uid, stid and binding flag in one static userInfo object and
 * refreshes them from AlipayGlassV2Sdk. getBindStatus wraps the caller's callback: it updates the
 * binding flag, fetches user info when the flag changes from unbound to bound, and forwards the
 * result at most once. getUID and getSTid return the cached value and call fetchUserInfo only when
 * it is unusable. fetchUserInfo is debounced to one call per second and asynchronous, and it waits
 * for the SDK reply, for up to one second, only when forced.
 */
package com.pelrilia.glasses.framework;

import com.alipay.api.AlipayGlassV2Sdk;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.framework.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfoAgent {
    private static final String TAG = "UserInfoAgent";
    /**
     * Time of the last SDK fetch in milliseconds. It starts at 0 so the first fetch is never
     * debounced.
     */
    private  long time_last=0;
    private static UserInfoAgent instance;
    /**
     * Static, so it is shared by every caller, including the static userInfoClean.
     */
    private static userInfo userInfo = new com.pelrilia.glasses.framework.userInfo();

    public static final String KEY_CURRENT_ALIPAY_UID = "currentAlipayUid";
    public static final String KEY_CURRENT_ALIPAY_STID = "currentAlipayStid";

    /**
     * Does nothing unless DeviceUtils.isQuark() is true. It passes no callback and force false, so
     * it never waits.
     */
    private void updateBindStatus() {
        if(!DeviceUtils.isQuark()){
            Logger.info(TAG,"is not quark");
            return ;
        }
        getBindStatus(null,false);
    }
    /**
     * Binding is reset to true, not false. As a result, a later bound report (true, with cached
     * true) does not trigger fetchUserInfo, and the ids stay empty until getUID or getSTid fetch
     * them.
     */
    public static void userInfoClean(){
        userInfo.setStid("");
        userInfo.setUid("");
        userInfo.setBinding(true);
    }

    /**
     * 从sdk同步uid
     */
    public synchronized void forceSyncUid(){
        Logger.debug(TAG,"forceSyncUid called");
        try {
            fetchUserInfo(false);
        }catch (Throwable e){
            Logger.error(TAG, "forceSyncUid error"+e.getMessage());
        }
    }
    /**
     * 获取绑定关系 并且会更新UID
     * @param callBack
     * @param force
     */
    public void getBindStatus(final BindStatusCallBack callBack, final boolean force){
        try {
            Logger.info(TAG, "start getBindStatus");
            BindStatusCallBack wrappedCallback = new BindStatusCallBack() {
                // The flag guarantees the caller's callback runs at most once even if the SDK
                // calls back repeatedly.
                private AtomicBoolean hasCallBack = new AtomicBoolean(false);
                @Override
                public void onGetBindStatus(boolean isBinding, Map<String, Object> extInfo) {
                    Logger.info(TAG, "getBindStatus isBinded " + isBinding);
                    boolean cached = userInfo.getBinding();
                    userInfo.setBinding(isBinding);
                    // Fetches only on the change from unbound to bound. It waits for the reply
                    // only when the caller passed a callback and force is true.
                    if(isBinding && !cached) {
                        try {
                            fetchUserInfo(callBack != null && force);
                        } catch (Throwable e) {
                            Logger.error(TAG,"onGetBindStatus getUID error ",e);
                        }
                    }
                    if (callBack != null && hasCallBack.compareAndSet(false,true)) {
                        callBack.onGetBindStatus(isBinding,extInfo);
                    }
                }
            };
            AlipayGlassV2Sdk.getBindStatus(wrappedCallback,true);

        }catch (Throwable e){
            Logger.error(TAG, "getBindStatus error"+e.getMessage());
        }
    }

    /**
     * 获取本地缓存的绑定状态
     * @return
     */
    public boolean getCacheBindStatus(){
        return userInfo.getBinding();
    }
    /**
     * 获取UID
     * @param force
     * @return
     */
    public synchronized String getUID(boolean force){
        String res = userInfo.getUid();
        // A cached "" or a uid not starting with "2088" triggers a fetch, while a "2088…" uid is
        // returned directly. After a debounced or unforced fetch the returned uid can still be the
        // old cached value.
        if(res.equals("") || !res.startsWith("2088")) {
            try {
                res = fetchUserInfo(force).getUid();
                return res;
            } catch (Exception e) {
                Logger.error(TAG, "getUID error" + e.getMessage());
            }
            return "";
        }
        return res;
    }
    /**
     * 获取stid
     * @return
     */
    public synchronized String getSTid() {
        String res = userInfo.getStid();
        // The stid is refetched only when it is empty, and never with waiting.
        if(res.equals("")) {
            try {
                res = fetchUserInfo(false).getStid();
            } catch (Exception e) {
                Logger.error(TAG, "getSTid error" + e.getMessage());
                return "";
            }
        }
        return res;
    }

    /**
     * 获取SDK的UID和stid
     * @return
     */
    private synchronized userInfo fetchUserInfo(boolean forceValue) throws InterruptedException {
        // One-element arrays let the anonymous callback write results from another call context.
        final String[] glassDeviceUid = {""};
        final String[] glassDeviceSTid = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        Logger.debug(TAG,"fetchUserInfo called, force = "+forceValue);
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put(KEY_CURRENT_ALIPAY_UID,"");
        extInfo.put(KEY_CURRENT_ALIPAY_STID,"");

        long time = System.currentTimeMillis();

        //防抖
        if(time - time_last < 1000 ){
            return userInfo;
        }
        time_last = time;
        try {

            AlipayGlassV2Sdk.getCustomInfoV2(extInfo, new CustomInfoCallback() {
                @Override
                public void onCustomInfo(String type, Map<String, Object> ext) {
                    // The uid is stored only if it is non-empty and starts with "2088", while any
                    // non-empty stid is stored. Both casts require String values in ext.
                    glassDeviceUid[0] = (String)ext.get(KEY_CURRENT_ALIPAY_UID);
                    if(glassDeviceUid[0]!=null && !glassDeviceUid[0].isEmpty() && glassDeviceUid[0].startsWith("2088")){
                        Logger.debug(TAG,"read from paySDK, uid = "+glassDeviceUid[0]);
                        userInfo.setUid(glassDeviceUid[0]);
                    }
                    glassDeviceSTid[0] = (String)ext.get(KEY_CURRENT_ALIPAY_STID);
                    if(glassDeviceSTid[0]!=null && !glassDeviceSTid[0].isEmpty()){
                        Logger.debug(TAG,"read from paySDK, stid = "+glassDeviceSTid[0]);
                        userInfo.setStid(glassDeviceSTid[0]);
                    }
                    // Releases a forced caller waiting on the latch. Unforced callers have already
                    // returned.
                    latch.countDown();
                }
            });
        }catch (Throwable e)
        {
            Logger.error(TAG,"getCustomInfoV2 failed");
        }
        if(forceValue){
            // A timeout is only logged, and the cache is returned either way, possibly without the
            // new values.
            boolean ok = latch.await(1, TimeUnit.SECONDS);
            Logger.debug(TAG,"latch.await, ok = "+ok);
        }
        return userInfo;
    }
    /**
     * Lazily creates the single instance under a class lock.
     */
    public static UserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (UserInfoAgent.class) {
                if (instance == null) {
                    instance = new UserInfoAgent();
                }
            }
        }

        return instance;
    }


}
