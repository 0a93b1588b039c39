/*
 * Process-wide singleton that starts the native sync library once the network engine is ready,
 * hands out one client object per key, and answers the native side's configuration queries through
 * the ConfigProvider callbacks. init moves the state from UNLOAD to LOADING. In the engine's ready
 * callback it then creates the native handle and switches to LOADED. Work submitted through
 * callAfterInit before that point is queued and run in submission order, and later work is posted
 * to the engine's init thread. Client objects are returned at once, while their native counterpart
 * is created later by that deferred work; mLock guards the state, the queue and the client map.
 */
package com.uc.base.sync;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetLibraryInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncSdk implements USyncJni.ConfigProvider {
    private final static String TAG = "SyncSdk";
    private final static String PERSISTENT_DIRNAME = "usync";
    /**
     * Native handle returned by USyncJni.Init; it stays zero until the engine callback in init
     * runs, which is why every native call that uses it goes through callAfterInit.
     */
    private long mNativePointer;
    private final Object mLock = new Object();
    private final SyncServerProvider mDefaultServerProvider;
    /**
     * Moves UNLOAD to LOADING in init and LOADING to LOADED in the engine callback, and never goes
     * back.
     */
    private LibraryState mLibraryState = LibraryState.UNLOAD;
    /**
     * Tasks waiting for LOADED; replaced by a fresh list under the lock when loading finishes, so
     * later submissions never land in the list being drained.
     */
    private List<Runnable> mCallAfterInitList = new LinkedList<>();
    /**
     * Keyed by package name or by appId:platform:testId; entries are never removed, so each key
     * maps to one client for the life of the process.
     */
    private final Map<String, SyncClientImpl> mClients = new HashMap<>();
    private SyncParamProvider mSyncParamProvider;
    private SyncServerProvider.EnvType mEnvType;
    private UnetEngine mEngine;
    private UnetLibraryInfo mLibraryInfo;
    private String mPersistentDirname;
    private boolean mIsQuarkHost;

    public SyncClient getOrCreateClient(String pckName) {
        // The default provider resolves the endpoint from the environment only when the server is
        // requested.
        return getOrCreateClientInternal(pckName, mDefaultServerProvider, (clientImpl -> {
            return USyncJni.nativeGetOrCreateClient(mNativePointer, clientImpl, clientImpl.getServerProvider(), pckName);
        }));
    }

    private SyncSdk() {
        // Maps the environment type to a fixed endpoint and reads the host flag on each call, so
        // the flag set later in init takes effect even though this provider is built in the
        // constructor.
        mDefaultServerProvider = (env -> {
            String serverUrl;
            switch (env) {
                case TEST:
                    serverUrl = "http://sync-test.example/api/v1";
                    break;
                // Any environment other than TEST and PRE_RELEASE lands here; placing default
                // before a case does not change matching in a Java switch.
                default:
                    serverUrl = this.mIsQuarkHost ? "https://sync-b.example/api/v1" : "https://sync-a.example/api/v1";
                    break;
                case PRE_RELEASE:
                    serverUrl = this.mIsQuarkHost ? "https://pre-sync-b.example/api/v1" : "https://pre-sync-a.example/api/v1";
                    break;
            }

            final String finalServerUrl = serverUrl;

            return new SyncServer() {
                @Override
                public String getUrl() {
                    return finalServerUrl;
                }

                @Override
                public Map<String, String> getQuery() {
                    // No extra query parameters; getServer checks for null before iterating.
                    return null;
                }
            };
        });
    }

    public SyncClient getOrCreateClient(String pckName, SyncServerProvider serverProvider) {
        return getOrCreateClientInternal(pckName, serverProvider, (clientImpl -> {
            return USyncJni.nativeGetOrCreateClient(mNativePointer, clientImpl, clientImpl.getServerProvider(), pckName);
        }));
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely when getInstance first
     * touches this class.
     */
    private static class HOLDER {
        static SyncSdk INSTANCE = new SyncSdk();
    }

    public static SyncSdk getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Performs the native create call for a client and returns the native client pointer.
     */
    interface ClientCreator {
        long run(SyncClientImpl impl);
    }

    /**
     * A repeated key returns the cached client and ignores the new provider and creator, so the
     * first caller's provider wins. The native create call runs outside the lock, either from the
     * drained queue when loading finishes or on the engine's init thread.
     */
    private SyncClient getOrCreateClientInternal(String clientKey, SyncServerProvider serverProvider, ClientCreator clientCreator) {
        SyncClientImpl clientImpl;
        synchronized (mLock) {
            clientImpl = mClients.get(clientKey);
            if (clientImpl != null)
                return clientImpl;
            clientImpl = new SyncClientImpl(serverProvider);
            // Registered before native creation, so concurrent callers with the same key receive
            // the same object.
            mClients.put(clientKey, clientImpl);
        }

        SyncClientImpl finalClientImpl = clientImpl;
        callAfterInit(() -> {
            long nativePointer = clientCreator.run(finalClientImpl);
            finalClientImpl.onNativePointerCreate(nativePointer);
        });
        return clientImpl;
    }

    private enum LibraryState {
        UNLOAD,
        LOADING,
        LOADED
    }

    /**
     * Parses an a=1&b=2 style string into params. For "a=1&b=2" it puts a to 1 and b to 2 and sets
     * uc_param_str to "ab", the keys joined with no separator. Segments without '=' are skipped,
     * "c=" maps c to an empty string, and an empty key is neither stored nor adds anything.
     */
    private void putExtendParam(Map<String, String> params, String extendParam) {
        if (TextUtils.isEmpty(extendParam)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String[] splits = extendParam.split("&");
        for (String s : splits) {
            try {
                int pointIndex = s.indexOf("=");
                if (pointIndex != -1) {
                    String key = s.substring(0, pointIndex);
                    String value = s.substring(pointIndex + 1);
                    if (!TextUtils.isEmpty(key))
                        params.put(key, value);
                    sb.append(key);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (sb.length() > 0) {
            params.put("uc_param_str", sb.toString());
        }
    }

    /**
     * The state check and the queueing happen under the same lock that init uses to set LOADED and
     * swap the list, so a task either lands in the list being drained or sees LOADED. Queued tasks
     * run on the thread that runs the engine callback, and later ones run on the engine's init
     * thread.
     */
    public void callAfterInit(final Runnable runnable) {
        boolean isInit = true;
        synchronized (mLock) {
            if (mLibraryState != LibraryState.LOADED) {
                isInit = false;
                mCallAfterInitList.add(runnable);
            }
        }
        if (isInit) {
            mEngine.getBuilder().postToInitThread(() -> {
                runnable.run();
            });
        }
    }

    /**
     * Returns the native library version, or a placeholder before loading completes.
     */
    public String getInfo() {
        return mLibraryInfo == null ? "<uninitialized>" : mLibraryInfo.getVersion();
    }

    public SyncClient getOrCreatePrototypeClient(String appId, String platform, String testId, SyncServerProvider serverProvider) {
        // The key joins the three ids with ':', e.g. "app:android:t1", so prototype clients do not
        // collide with package-name keys that lack colons.
        return getOrCreateClientInternal(appId + ":" + platform + ":" + testId, serverProvider, (clientImpl -> {
            return USyncJni.nativeGetOrCreatePrototypeClient(mNativePointer, clientImpl, clientImpl.getServerProvider(), appId, platform, testId);
        }));
    }

    @Override
    public String getPersistentDirname() {
        return mPersistentDirname;
    }

    @Override
    public SyncServer getServer(SyncServerProvider serverProvider) {
        if (mSyncParamProvider == null) return null;
        SyncServer server = serverProvider.getServerByEnvType(mEnvType);

        // The provider's own query is folded into the URL, while the signing, version and extended
        // values are handed back separately through getQuery.
        Uri.Builder uiBuilder = Uri.parse(server.getUrl()).buildUpon();
        if (server.getQuery() != null) {
            for (Map.Entry<String, String> entry : server.getQuery().entrySet()) {
                uiBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> query = new HashMap<>();
        query.put("kps_wg", mSyncParamProvider.getKpsWg());
        query.put("sign_wg", mSyncParamProvider.getSignWg());
        query.put("vcode", mSyncParamProvider.getVCode());
        // Extended parameters are added after the fixed keys, so a same-named key in the extended
        // string replaces kps_wg, sign_wg or vcode.
        putExtendParam(query, mSyncParamProvider.extendUcParam("frpfvepcntnwprutsscp", false));

        return new SyncServer() {
            @Override
            public String getUrl() {
                return uiBuilder.toString();
            }

            @Override
            public Map<String, String> getQuery() {
                return query;
            }
        };
    }

    @Override
    public Long getUid() {
        if (mSyncParamProvider == null) return null;
        try {
            return Long.parseLong(mSyncParamProvider.getUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs once: any later call logs and returns, even while loading is still in progress. The
     * provider, environment and directory are stored before the engine callback, so the
     * ConfigProvider methods can answer when native init queries them.
     */
    public void init(Context context, SyncParamProvider config) {
        synchronized (mLock) {
            if (mLibraryState != LibraryState.UNLOAD) {
                // 已经初始化
                Log.e(TAG, "init more than once");
                return;
            }
            mLibraryState = LibraryState.LOADING;
        }
        mSyncParamProvider = config;
        mEnvType = mSyncParamProvider.getEnvType();
        mIsQuarkHost = mSyncParamProvider.isEnableQuarkHost();

        // TEST keeps data under "test" and every other environment under "release", so the two
        // never share persisted state.
        String dirname = SyncServerProvider.EnvType.TEST.equals(mEnvType) ? "test" : "release";
        mPersistentDirname = new File(context.getDir(PERSISTENT_DIRNAME, Context.MODE_PRIVATE), dirname).getAbsolutePath();

        UnetEngineFactory.getInstance().callAfterInit(engine -> {
            // Init registers this object as the static config provider before native init starts,
            // so native code can call back into it during initialization.
            mNativePointer = USyncJni.Init(SyncSdk.this);
            mLibraryInfo = engine.getBuilder().getLibraryInfo();
            List<Runnable> list = null;
            synchronized (mLock) {
                mEngine = engine;
                mLibraryState = LibraryState.LOADED;
                list = mCallAfterInitList;
                mCallAfterInitList = new LinkedList<>();
            }
            // Queued tasks run in submission order, outside the lock, on the thread running this
            // engine callback.
            for (Runnable i : list) {
                i.run();
            }
        });
    }

    @Override
    public boolean isDebugEnable() {
        return mSyncParamProvider != null && mSyncParamProvider.isEnableDebug();
    }

    public boolean isIsQuarkHostEnable() {
        return mIsQuarkHost;
    }

    public void logout() {
        // Deferred so the native logout never receives the handle while it is still zero.
        callAfterInit(() -> {
            USyncJni.nativeLogout(mNativePointer);
        });
    }
}
