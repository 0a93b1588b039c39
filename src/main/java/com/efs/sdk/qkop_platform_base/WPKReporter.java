package com.efs.sdk.qkop_platform_base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.efs.sdk.qkop_platform_base.callback.CallbackListener;
import com.efs.sdk.qkop_platform_base.callback.ReporterCallback;
import com.efs.sdk.qkop_platform_base.core.config.global.ReporterContext;
import com.efs.sdk.qkop_platform_base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.qkop_platform_base.core.util.Log;
import com.efs.sdk.qkop_platform_base.core.util.SessionId;
import com.efs.sdk.qkop_platform_base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.qkop_platform_base.http.HttpResponse;
import com.efs.sdk.qkop_platform_base.listener.IWPKExceptionListener;
import com.efs.sdk.qkop_platform_base.processor.action.ILogEncryptAction;
import com.efs.sdk.qkop_platform_base.protocol.ILogProtocol;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log reporter: adds the public params to each log, keeps logs until they are sent, and posts
 * them to the configured host (WPKConfig.hostUrl). Config values the host answers with are kept
 * and read back through getString.
 */
public class WPKReporter {
    private static final String TAG = "WPKReporter";
    private static final int MAX_PENDING = 500;

    private static volatile WPKReporter sInstance;

    private final Application mApplication;
    private final String mAppId;
    private final String mAppSecret;
    private final WPKConfig mConfig;
    private final SharedPreferences mRemoteConfig;
    private final Handler mHandler = new Handler(BackGroundThreadUtil.handlerThread.getLooper());
    private final List<ILogProtocol> mPending = new ArrayList<>();
    private final List<ReporterCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<CallbackListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile ILogEncryptAction mEncryptAction;
    private volatile IWPKExceptionListener mExceptionListener;

    private WPKReporter(Application application, String appId, String appSecret, WPKConfig config) {
        mApplication = application;
        mAppId = appId;
        mAppSecret = appSecret;
        mConfig = config == null ? new WPKConfig() : config;
        mRemoteConfig = application.getSharedPreferences("efs_config_" + appId, Context.MODE_PRIVATE);
    }

    public static synchronized WPKReporter init(Application application, String appId, String appSecret,
                                                boolean debug, WPKConfig config) {
        if (sInstance == null) {
            ReporterContext context = ReporterContext.getInstance();
            context.debug = debug || (config != null && config.enableDebug);
            context.logEnabled = config != null && config.enableLog;
            context.globalInfo.infoMap.put("app_id", appId);
            context.globalInfo.infoMap.put("session_id", SessionId.get());
            ActivityLifeCycleManager.getInstance().register(application);
            sInstance = new WPKReporter(application, appId, appSecret, config);
        }
        return sInstance;
    }

    public static WPKReporter getInstance() {
        return sInstance;
    }

    public void setEncryptAction(ILogEncryptAction encryptAction) {
        mEncryptAction = encryptAction;
    }

    public void setExceptionListener(IWPKExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    public void addPublicParam(String key, String value) {
        ReporterContext.getInstance().addPublicParam(key, value);
    }

    public void setUid(String uid) {
        mConfig.setUid(uid);
        ReporterContext.getInstance().setUid(uid);
    }

    public void addCallback(ReporterCallback callback) {
        mCallbacks.add(callback);
    }

    public void addListener(CallbackListener listener) {
        mListeners.add(listener);
    }

    /** A config value the host sent, or the default. */
    public String getString(String key, String defaultValue) {
        return mRemoteConfig.getString(key, defaultValue);
    }

    public void send(ILogProtocol log, boolean forceUpload) {
        log(log, forceUpload);
    }

    /** Queues the log; with sync (or auto report on) the queue is sent at once. */
    public void log(ILogProtocol log, boolean sync) {
        if (log == null) return;
        for (Map.Entry<String, String> param : ReporterContext.getInstance().getPublicParams().entrySet()) {
            log.addExtra("biz_param", param.getKey(), param.getValue());
        }
        for (CallbackListener listener : mListeners) {
            listener.onLog(log);
        }
        synchronized (mPending) {
            if (mPending.size() >= MAX_PENDING) {
                mPending.remove(0);
            }
            mPending.add(log);
        }
        if (sync || mConfig.enableAutoReport) {
            flush();
        }
    }

    /** Sends the queued logs on the background thread. */
    public void flush() {
        mHandler.post(this::sendPending);
    }

    private void sendPending() {
        if (TextUtils.isEmpty(mConfig.hostUrl)) {
            Log.d(TAG, "no host url, logs kept: " + mPending.size());
            return;
        }
        List<ILogProtocol> logs;
        synchronized (mPending) {
            logs = new ArrayList<>(mPending);
            mPending.clear();
        }
        List<ILogProtocol> failed = new ArrayList<>();
        for (ILogProtocol log : logs) {
            byte[] content = log.getContent();
            ILogEncryptAction encrypt = mEncryptAction;
            if (encrypt != null) {
                content = encrypt.encrypt(mAppSecret, content);
            }
            HttpResponse response = post(mConfig.hostUrl + "?app=" + mAppId + "&type=" + log.getLogName(), content);
            if (response.succ) {
                keepRemoteConfig(response.data);
            } else {
                failed.add(log);
            }
            for (ReporterCallback callback : mCallbacks) {
                callback.onSent(log, response);
            }
        }
        if (!failed.isEmpty()) {
            synchronized (mPending) {
                mPending.addAll(0, failed);
                while (mPending.size() > MAX_PENDING) {
                    mPending.remove(0);
                }
            }
        }
    }

    private void keepRemoteConfig(String data) {
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject config = new JSONObject(data).optJSONObject("config");
            if (config == null) return;
            SharedPreferences.Editor editor = mRemoteConfig.edit();
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, config.optString(key));
            }
            editor.apply();
        } catch (Exception ignored) {
            // not a JSON answer: nothing to keep
        }
    }

    public HttpResponse upload(String serverPath, int id, String name, boolean sync, File file) {
        if (!sync) {
            mHandler.post(() -> upload(serverPath, id, name, true, file));
            HttpResponse queued = new HttpResponse();
            queued.data = "queued";
            return queued;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return post(serverPath + (serverPath.contains("?") ? "&" : "?") + "id=" + id + "&name=" + name,
                    out.toByteArray());
        } catch (Exception e) {
            notifyException(e);
            HttpResponse response = new HttpResponse();
            response.data = String.valueOf(e.getMessage());
            return response;
        }
    }

    private HttpResponse post(String url, byte[] body) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) mConfig.connectTimeout);
            connection.setReadTimeout((int) mConfig.readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("wpk-app", mAppId);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            response.statusCode = connection.getResponseCode();
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream input = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    response.data = out.toString("UTF-8");
                }
            }
            response.succ = response.statusCode >= 200 && response.statusCode < 300;
        } catch (Exception e) {
            notifyException(e);
            response.data = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
        return response;
    }

    private void notifyException(Throwable t) {
        Log.w(TAG, "report failed", t);
        IWPKExceptionListener listener = mExceptionListener;
        if (listener != null) {
            listener.onException(t);
        }
    }
}
