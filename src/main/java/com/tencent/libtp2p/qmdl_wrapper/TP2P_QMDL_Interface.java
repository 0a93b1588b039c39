/*
 * Static Java front end for the native "tp2p" library: most public methods check mISLibraryLoaded,
 * and if it is false they log a warning through externLog and return a sentinel such as -1001, -1,
 * "", false or 0; otherwise they call the matching private native method. Only initInterface,
 * setLogListener and setWNSRequest call loadLibrary, so one of them must run before the other
 * wrappers can reach native code. start and start2 store per-task listeners in two maps keyed by
 * the id that startTask returns, and stop removes them. The static OnDownloadProgressUpdate,
 * onDownloadFinish and onDownloadError methods look up those listeners by task id and forward the
 * event to whichever map holds one. Finish and error events go to the registered callback runner,
 * or to a lazily created single-worker pool when there is none.
 */
package com.tencent.libtp2p.qmdl_wrapper;

import android.util.Log;

import com.tencent.libtp2p.ITP2PLogEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * All members are static, so the listener maps, the registered handlers and the library-loaded
 * flag are shared across the whole process.
 */
public class TP2P_QMDL_Interface {
    private static final String TAG = "TP2P_QMDL_Interface";

    /**guards registration and lookup of the task-download listener maps.*/
    private static final Object mTaskEventMapLock = new Object();

    /**
     * Holds IDownloadEvent listeners keyed by the positive task id from startTask; start adds them
     * and stop removes them. Reads take mTaskEventMapLock so a lookup never falls between a
     * start's native call and its put.
     */
    private static final ConcurrentHashMap<Integer, IDownloadEvent> mTaskDownloadEventMap = new ConcurrentHashMap<>();

    /**
     * Same as the map above, but for IDownloadEvent2 listeners registered through start2; these
     * listeners receive the task id with each event.
     */
    private static final ConcurrentHashMap<Integer, IDownloadEvent2> mTaskDownloadEvent2Map = new ConcurrentHashMap<>();

    /**
     * When not null, onDownloadFinish and onDownloadError hand their runnables to this runner
     * instead of the internal pool; uninitInterface resets it to null.
     */
    private static IDownloadCallbackRunner mCallbackRunner = null;
    /**
     * Destination for externLog; while it is null, every message is dropped.
     */
    private static ITP2PLogEvent mLogEvent = null;
    /**
     * Handler that sendWNSRequest forwards to; while it is null, sendWNSRequest returns -1000.
     */
    private static IWNSRequest mWNSRequest = null;

    /**whether the tp2p library loaded successfully */
    private static boolean mISLibraryLoaded = false;

    /**
     * Created on the first finish or error event that arrives with no callback runner set, then
     * reused for every later such event.
     */
    private static ThreadPoolExecutor callbackThreadPool;


    /**
     * Gives every pool thread the same name, "tp2p-callback-thread", and normal priority, so
     * callback threads are easy to identify in thread dumps.
     */
    private static final class TP2PCallbakThreadFactory implements ThreadFactory {

        @Override
        public synchronized  Thread newThread(Runnable r) {
            Thread ret = new Thread(r, "tp2p-callback-thread");
            ret.setPriority(Thread.NORM_PRIORITY);
            return ret;
        }
    }

    /**
     * Loads the library first; if loading failed it returns -1001 without touching native code,
     * otherwise it returns the native init result unchanged.
     */
    public static synchronized int initInterface(String appKey, String appSecret, String appID, String cachePath) {
        loadLibrary();
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": initInterface library not loaded.");
            return -1001;
        }
        return init(appKey, appSecret, appID, cachePath);
    }

    /**
     * The listener is stored before the load check, so the "library not loaded" warning below
     * already reaches the new listener. setExternLog is only called once the library is known to
     * be loaded.
     */
    public static synchronized void setLogListener(ITP2PLogEvent logEvent) {
        loadLibrary();
        mLogEvent = logEvent;       
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setLogListener library not loaded.");
            return;
        }
        setExternLog();
    }

    /**
     * Maps level 0 to 4 onto trace, debug, info, warn and error; any other level, a null message
     * or a missing listener is dropped silently. The listener is read once into a local so that a
     * concurrent uninitInterface clearing mLogEvent cannot null it between the check and the call.
     */
    public static void externLog(int level, String msg) {
        ITP2PLogEvent logEvent = mLogEvent;
        if (logEvent == null || msg == null)
            return;
        switch (level)
        {
        case 0:
            logEvent.traceLog(msg);
            break;
        case 1:
            logEvent.debugLog(msg);
            break;
        case 2:
            logEvent.infoLog(msg);
            break;
        case 3:
            logEvent.warnLog(msg);
            break;
        case 4:
            logEvent.errorLog(msg);
            break;
        }
    }

    /**
     * Does not call loadLibrary, so a runner set before any loading method has succeeded is
     * ignored, with only a warning logged.
     */
    public static synchronized void setCallbackRunner(IDownloadCallbackRunner callbackRunner) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setCallbackRunner library not loaded.");
            return;
        }
        mCallbackRunner = callbackRunner;
    }

    /**
     * Stores the handler before setWNSRequestFunc registers with native code, so any native
     * request that follows already finds it through sendWNSRequest.
     */
    public static void setWNSRequest(IWNSRequest wNSRequest) {
        loadLibrary();
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setWNSRequest library not loaded.");
            return;
        }
        mWNSRequest = wNSRequest;
        setWNSRequestFunc();
    }

    /**
     * Reads the handler once into a local, so a concurrent uninitInterface cannot clear it between
     * the null check and the call.
     */
    public static int sendWNSRequest(byte[] seq, String value) {
        IWNSRequest wnsRequest = mWNSRequest;
        if (wnsRequest == null)
            return -1000;
        return wnsRequest.SendRequest(seq, value);
    }

    /**
     * Passes the response into native code together with the same seq bytes that sendWNSRequest
     * received, so native code can match the response to its request.
     */
    public static void onWNSRequestCallback(byte[] seq, String value) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": onWNSRequestCallback library not loaded.");
            return;
        }
        onWNSRequestCB(seq, value);
    }

    /**
     * Locking the class object uses the same monitor as the synchronized static methods, so this
     * cannot overlap with initInterface, setLogListener or setCallbackRunner. The native result is
     * returned after the three handlers are cleared. The task listener maps and mISLibraryLoaded
     * are left as they are, so a later initInterface does not reload the library.
     */
    public static int uninitInterface() {
        synchronized (TP2P_QMDL_Interface.class) {
            if(false == mISLibraryLoaded) {
                externLog(3, TAG +": uninitInterface library not loaded.");
                return -1001;
            }
            int result = uninit();
            mLogEvent = null;
            mCallbackRunner = null;
            mWNSRequest = null;
            return result;
        }
    }

    public static void setUserData(String adapterid, String user_data) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setUserData library not loaded.");
            return;
        }
        notifyValue(adapterid, user_data);
    }

    /**
     * Returns -1 rather than -1001 when the library is not loaded.
     */
    public static int loadPCDN(String filepath) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": LoadPCDN library not loaded.");
            return -1;
        }
        return initPCDN(filepath);
    }

    public static void pushEvent(int event) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": pushEvent library not loaded.");
            return;
        }
        notifyEvent(event);
    }

    /**
     * Unlike the other wrappers, this returns "" without logging when the library is not loaded.
     */
    public static String updateTaskParam(int task_id, String param) {
        if(false == mISLibraryLoaded) {
            return "";
        }
        return updateParam(task_id, param);
    }  
    
    /**
     * The lock is held across startTask and the put, so a finish or error lookup for the new id
     * waits until the listener is stored. Only a positive id is registered; zero or a negative
     * value is returned unchanged as the result. For example, if startTask returns 7, the map
     * gains 7 mapped to the callback and 7 is returned.
     */
    public static int start2(String url, String filepath, IDownloadEvent2 callback){
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": start2 library not loaded.");
            return -1001;
        }
        synchronized (mTaskEventMapLock) {
           int ret = startTask(url, filepath);
            if (ret > 0) {
                mTaskDownloadEvent2Map.put(ret, callback);
            }
            return ret; 
        }
    }      

    /**we lock task_listener map to ensure its synchrony.*/
    public static int start(String url, String filepath, IDownloadEvent callback) {
         // Same flow as start2, but the listener goes into the IDownloadEvent map, whose callbacks
         // do not receive the task id.
         if(false == mISLibraryLoaded) {
            externLog(3, TAG +": start library not loaded.");
            return -1001;
        }
        synchronized (mTaskEventMapLock) {
            int ret = startTask(url, filepath);
            if (ret > 0) {
                mTaskDownloadEventMap.put(ret, callback);
            }
            return ret;
        }
    }

    /**
     * Both maps are cleared before stopTask runs, and under the same lock the callbacks use, so
     * any lookup that happens after this finds no listener and only logs a warning.
     */
    public static int stop(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": stop library not loaded.");
            return -1001;
        }

        synchronized (mTaskEventMapLock) {
            mTaskDownloadEventMap.remove(id);
            mTaskDownloadEvent2Map.remove(id);
            int ret = stopTask(id);
            return ret;
        }
    }

    /**
     * Leaves the listener maps untouched, so a paused task still delivers events to its listener.
     */
    public static int pause(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": pause library not loaded.");
            return -1001;
        }
        return pauseTask(id);
    }

    public static int resume(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": resume library not loaded.");
            return -1001;
        }
        return resumeTask(id);
    }

    public static int checkResourceStatus(String resourceId) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": checkResourceStatus library not loaded.");
            return -1001;
        }
        return getResStatus(resourceId);
    }

    public static String getResourcePath(String resourceId) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getResourcePath library not loaded.");
            return "";
        }
        return getResPath(resourceId);
    }

    /**
     * The -1001 sentinel is returned as a long, so callers must compare against it rather than
     * treat every negative value the same way.
     */
    public static long getResourceSize(String resourceId) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getResourceSize library not loaded.");
            return -1001;
        }
        return getResSise(resourceId);
    }

    public static boolean updateResAccess(String resID) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": updateResourceAccess library not loaded.");
            return false;
        }
        return updateResAcc(resID);
    }

    public static int clearCache(String resourceId) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": clearCache library not loaded.");
            return -1001;
        }
        return clearResCache(resourceId);
    }

    /**
     * Returns -1 rather than -1001 when the library is not loaded.
     */
    public static int clearStorage(String storagePath) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": clearStorage library not loaded.");
            return -1;
        }
        return clearAllCache(storagePath);
    }

    public static String getResInfo(String resourceId) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getResInfo library not loaded.");
            return "";
        }
        return getResourceInfo(resourceId);
    }

    public static String getAllResInfo() {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getAllResInfo library not loaded.");
            return "";
        }
        return getAllResourceInfo();
    }

    public static String getTaskList(int status) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getTaskList library not loaded.");
            return "";
        }
        return getTaskListInfo(status);
    }

    public static String getTaskInfo(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getTaskInfo library not loaded.");
            return "";
        }
        return getNativeTaskInfo(id);
    }

    public static String getSDKVersion() {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getSDKVersion library not loaded.");
            return "";
        }
        return getVersion();
    }

    public static String getLocalServerUrl(int type) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getLocalServerUrl library not loaded.");
            return "";
        }
        return getLocalUrl(type);
    }

    public static String getCDNUrl(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getCDNUrl library not loaded.");
            return "";
        }
        return getTaskCDNUrl(id);
    }

    public static String getCDNIP(int id) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getCDNIP library not loaded.");
            return "";
        }
        return getTaskCDNIP(id);
    }

    /**
     * Returns silently, without a warning, when the library is not loaded.
     */
    public static void updateTaskInfo(int id, String sdkkey, String sdk_data) {
        if(!mISLibraryLoaded) {
            return;
        }
        notifyTaskInfo(id, sdkkey, sdk_data);
    }

    public static void updatePlayerPlayMsg(int id, int msgType, int msg) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": updatePlayerPlayMsg library not loaded.");
            return;
        }
        notifyPlayerPlayMsg(id, msgType, msg);
    }

    public static String getCachePath() {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": mergeExternalCache library not loaded.");
            return "";
        }
        return cachePath();
    }

    public static void updateStoragePath(String path) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": updateStoragePath library not loaded.");
            return;
        }
        updateCachePath(path);
    }

    public static boolean loadExternalCache(String path) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": loadExternalCache library not loaded.");
            return false;
        }
        return loadCache(path);
    }

    public static boolean mergeExternalCache(String srcPath, String dstPath) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": mergeExternalCache library not loaded.");
            return false;
        }
        return mergeCache(srcPath, dstPath);
    }

    /**
     * Returns 0 when the library is not loaded, which callers cannot tell apart from empty
     * storage.
     */
    public static long getStorageSize(String storagePath) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": getStorageSize library not loaded.");
            return 0;
        }
        return getCacheSize(storagePath);
    }

    public static void setMaxTagStorageSizeMB(String storagePath, long maxSizeMB) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setMaxTagStorageSizeMB library not loaded.");
            return;
        }
        setMaxTagCacheSizeMB(storagePath, maxSizeMB);
    }

    public static void setMaxStorageSizeMB(long maxSizeMB) {
        if(false == mISLibraryLoaded) {
            externLog(3, TAG +": setMaxStorageSizeMB library not loaded.");
            return;
        } 
        setMaxCacheSizeMB(maxSizeMB);
    }

    /**
     * Unlike finish and error, progress is dispatched directly on the calling thread. The
     * listeners are looked up under the lock, but they are invoked after it is released, so
     * listener code does not block other threads' start or stop calls. If a task id appears in
     * both maps, only the IDownloadEvent listener is called. A JSONException thrown by the
     * listener propagates to the caller.
     */
    public static void OnDownloadProgressUpdate(int taskId, int moduleId, long currentBytes, long totalBytes) throws JSONException {
        IDownloadEvent task_listener = null;       
        IDownloadEvent2 task_listener2 = null;

        //make sure whether the task-download listener maps had the information
        synchronized (mTaskEventMapLock) {
            if (mTaskDownloadEventMap.containsKey(taskId)) {
                task_listener = mTaskDownloadEventMap.get(taskId);
            }

            if(mTaskDownloadEvent2Map.containsKey(taskId)) {
                task_listener2 = mTaskDownloadEvent2Map.get(taskId);
            }
        }

        if (task_listener != null) {
            task_listener.OnDownloadProgressUpdate(moduleId, currentBytes, totalBytes);
        }
        else if (task_listener2 != null) {
            task_listener2.OnDownloadProgressUpdate(taskId, moduleId, currentBytes, totalBytes);
        }
        else{
            externLog(3, TAG +": OnDownloadProgressUpdate callback null. taskID = " + taskId);
        }
    }

    /**
     * The lookup runs inside the runnable, so it reflects the maps at the time the runnable
     * executes. A stop that lands between this call and execution suppresses the callback and only
     * logs a warning.
     */
    public static void onDownloadFinish(final int taskID) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                /**get the callback listener according to the downloadTask */
                IDownloadEvent task_listener = null;
                IDownloadEvent2 task_listener2 = null;               
                externLog(2, TAG +": runnable onDownloadFinish taskID = " + taskID);
                //look up the listeners registered for this task
                synchronized (mTaskEventMapLock) {
                    if (mTaskDownloadEventMap.containsKey(taskID))
                        task_listener = mTaskDownloadEventMap.get(taskID);

                    if (mTaskDownloadEvent2Map.containsKey(taskID))
                        task_listener2 = mTaskDownloadEvent2Map.get(taskID);               
                }

                if (task_listener != null) {
                    task_listener.OnDownloadFinish();
                }
                else if (task_listener2 != null) {
                    task_listener2.OnDownloadFinish(taskID);
                }
                else{
                    externLog(3, TAG +": onDownloadFinish callback null. taskID = " + taskID);
                }
            }
        };

        // Reads the runner once into a local, so a concurrent uninitInterface cannot null it
        // between the check and the run call.
        IDownloadCallbackRunner callbackRunner = mCallbackRunner;
        if (callbackRunner != null)
            callbackRunner.run(runnable);
        else {
            if (callbackThreadPool == null) {
                // Core 1, max 3, unbounded queue. The first callback runs on the core thread and
                // later ones wait in the queue. The queue never fills, so no extra threads are
                // added and no callback is rejected. Callbacks run one at a time and in order.
                callbackThreadPool = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new TP2PCallbakThreadFactory());
            }
            callbackThreadPool.execute(runnable);
        }
    }

    /**
     * Same dispatch path as onDownloadFinish; IDownloadEvent2 listeners also receive taskID, while
     * IDownloadEvent listeners get only modelType and errCode.
     */
    public static void onDownloadError(final int taskID, final int modelType, final int errCode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                /**get the callback listener according to the downloadTask */
                IDownloadEvent task_listener = null;              
                IDownloadEvent2 task_listener2 = null;
                synchronized (mTaskEventMapLock) {
                    if (mTaskDownloadEventMap.containsKey(taskID))
                        task_listener = mTaskDownloadEventMap.get(taskID);

                    if(mTaskDownloadEvent2Map.containsKey(taskID))
                        task_listener2 = mTaskDownloadEvent2Map.get(taskID);                   
                }

                if (task_listener != null) {
                    task_listener.OnDownloadError(modelType, errCode);
                }
                else if (task_listener2 != null) {
                    task_listener2.OnDownloadError(taskID,modelType, errCode);
                } 
                else{
                    externLog(3, TAG +": onDownloadError callback null. taskID = " + taskID);
                }
            }
        };

        IDownloadCallbackRunner callbackRunner = mCallbackRunner;
        if (callbackRunner != null)
            callbackRunner.run(runnable);
        else {
            // Same configuration as in onDownloadFinish, so whichever event type arrives first
            // creates the pool that both then share.
            if (callbackThreadPool == null) {
                callbackThreadPool = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new TP2PCallbakThreadFactory());
            }
            callbackThreadPool.execute(runnable);
        }
    }

    /**load core library. */
    private static void loadLibrary() {
        // After a failed load the flag stays false, so every later call to a loading method tries
        // System.loadLibrary again.
        if (mISLibraryLoaded == true)
            return;

        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Failures
        // go to the Android log because the external log listener may not be set yet.
        try {
            System.loadLibrary("tp2p");
            mISLibraryLoaded = true;
        } catch (Exception e) {
            mISLibraryLoaded = false;
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            mISLibraryLoaded = false;
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * These natives are resolved from the tp2p library, so calling one before a successful load
     * throws UnsatisfiedLinkError; this is why every public wrapper checks mISLibraryLoaded first.
     */
    private static native int init(String appid, String appSecret, String appid2, String path);

    private static native int uninit();

    private static native int startTask(String url, String path);

    private static native int stopTask(int task_id);

    private static native int pauseTask(int task_id);

    private static native int resumeTask(int task_id);

    private static native void notifyValue(String key, String value);

    private static native void setExternLog();

    private static native void onWNSRequestCB(byte[] seq, String value);

    private static native void setWNSRequestFunc();

    private static native int getResStatus(String key);

    private static native String getResPath(String key);

    private static native void notifyTaskInfo(int task_id, String key, String value);

    private static native void updateCachePath(String path);

    private static native String cachePath();

    private static native boolean updateResAcc(String key);

    private static native int clearResCache(String key);

    private static native int clearAllCache(String key);

    private static native long getResSise(String key);

    private static native String getResourceInfo(String key);

    private static native String getAllResourceInfo();

    private static native String getTaskListInfo(int flag);

    private static native String getNativeTaskInfo(int task_id);

    private static native String updateParam(int task_id, String param);

    private static native String getVersion();

    private static native String getTaskCDNUrl(int task_id);

    private static native String getTaskCDNIP(int task_id);

    private static native void notifyEvent(int event);

    private static native void notifyPlayerPlayMsg(int id, int msgType, int msg);

    private static native int initPCDN(String value);

    private static native boolean loadCache(String path);

    private static native boolean mergeCache(String path1, String path2);

    private static native long getCacheSize(String path);

    private static native String getLocalUrl(int task_id);

    private static native void setMaxTagCacheSizeMB(String storagePath, long maxSizeMB);

    private static native void setMaxCacheSizeMB(long maxSizeMB);
}
