/*
 * Wraps a GMAService proxy behind one process-wide GMAClient. The proxy comes from
 * ARanger.createSingleton, given a provider component and an implementation class name. Callers
 * use it to register listeners, send and reply to device messages, transfer files, and drive
 * Wi-Fi, webfs and live-talk calls on the service. The constructor tries to obtain the proxy once.
 * Each public method other than getInstance() logs the call, repeats the lookup while the shared
 * gmaService field is still null, and then forwards its arguments unchanged. When no proxy is
 * available or the call throws IPCException, the method returns a fixed fallback instead of
 * propagating the error.
 */
package com.alibaba.wow.commonservice.gma;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fallbacks by return type: boolean methods give false, int methods give -1, getAr1State gives an
 * empty string, the Map and GMADeviceInfo getters give null, and void methods just return. For
 * example, sendTrivialFile with no reachable service returns -1 without forwarding the path. Only
 * IPCException is caught, so any other runtime exception thrown by the proxy or by argument
 * logging reaches the caller.
 */
public class GMAClient {
    /**
     * Log tag for every LogUtils.i call in this class; being public, other classes can log under
     * the same tag.
     */
    public static final String TAG = "GMA";

    /**
     * Stays null until an ARanger.createSingleton call succeeds. It is written by the constructor
     * and by the lazy branch at the top of every forwarding method. Nothing in this class sets it
     * back to null, so once a proxy is obtained, later calls skip the lookup and reuse it.
     */
    private GMAService gmaService = null;

    /**
     * Created eagerly during class initialization, so the constructor's IPC lookup runs the first
     * time the class is initialized, normally at the first getInstance() call.
     */
    private static final GMAClient sInstance = new GMAClient();

    /**
     * Private so the instance in sInstance is the only one; it builds the same ComponentName that
     * each method rebuilds when the proxy is missing.
     */
    private GMAClient() {
        // Needs ARanger.getContext() to be usable at class-initialization time, because this runs
        // before any method can retry.
        ComponentName componentName = new ComponentName(ARanger.getContext(),
                "com.alibaba.ailabs.gma.service.GMAServiceProvider");
        try {
            // The provider component and the implementation class name here must match the strings
            // repeated in every lazy lookup below; changing one without the others makes the
            // lookups target different services.
            gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
        } catch (IPCException e) {
            // The failure is only printed, so the instance still exists with a null gmaService.
            // The next method call retries the lookup instead of failing permanently.
            e.printStackTrace();
        }
    }

    /**
     * Returns the eagerly built instance. The lock covers only this getter, not the reads and
     * writes of gmaService in the other methods.
     */
    public static synchronized GMAClient getInstance() {
        return sInstance;
    }

    /**
     * 监听设备上传的CloudCommand协议数据/CloudEvent协议数据
     * AndroidManifest文件中的nameSpace值属性填代码中的nameSpace值
     * <p>
     * 监听和回包机制参考：CloudCommand协议/CloudEvent协议监听和回包实现机制
     *
     * @param nameSpace                      CloudCommand协议的 顶层字段name值 或 CloudEvent协议的 订阅topic
     * @param gmaCommandDataReceiverListener switch中case分支填CloudCommand协议数据的 根级字段name值 或 CloudEvent协议数据的 topic
     */
    public void addGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener gmaCommandDataReceiverListener) {
        // The entry log runs before the lookup, so the call is traced even when no service can be
        // reached.
        LogUtils.i(TAG, "GMAClient.addGMACommandDataReceiverObserver," + "nameSpace=" + nameSpace);
        try {
            // Retry of the constructor's lookup. The same block appears in every method, so
            // whichever method runs first after a failed constructor may be the one that obtains
            // the proxy.
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            // Logging the proxy's toString, or "null", shows in the trace whether the lookup
            // succeeded before the call is forwarded.
            LogUtils.i(TAG, "GMAClient.addGMACommandDataReceiverObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            // Guards the case where no proxy was produced. Without it the forwarding call would
            // throw NullPointerException, which the IPCException catch does not handle.
            if (gmaService == null) {
                return;
            }
            // The nameSpace and listener go to the service unchanged; the listener is invoked
            // later by the service, not by this class. Remove it with
            // removeGMACommandDataReceiverObserver using the same nameSpace and listener.
            gmaService.addGMACommandDataReceiverObserver(nameSpace, gmaCommandDataReceiverListener);
        } catch (IPCException e) {
            // A failed registration is only printed; the method is void, so the caller gets no
            // sign that its listener was not added.
            e.printStackTrace();
        }
    }

    /**
     * 监听设备上传的raw数据透传通道数据
     *
     * @param channelId                      数据通道id
     * @param gmaPDURawDataReceiverListener 监听对象
     */
    public void addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId channelId, GMAPDURawDataReceiverListener gmaPDURawDataReceiverListener) {
        // Only the channelId is logged; the listener is not.
        LogUtils.i(TAG, "GMAClient.addGMAPDURawDataReceiverObserver," + "channelId=" + channelId);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.addGMAPDURawDataReceiverObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Registration is keyed by channelId. removeGMAPDURawDataReceiverObserver takes the
            // same pair of channelId and listener to undo it.
            gmaService.addGMAPDURawDataReceiverObserver(channelId, gmaPDURawDataReceiverListener);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加通知观察者，用于监听GMA状态，例如云连接状态、对外连接状态、蓝牙开关状态
     *
     * @param gmaStateListener 状态监听对象
     */
    public void addGMAStateListener(GMAStateListener gmaStateListener) {
        // No arguments are logged here, only the method name.
        LogUtils.i(TAG, "GMAClient.addGMAStateListener");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.addGMAStateListener, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Forwarded as is. removeGMAStateListener with the same listener object is the
            // matching removal.
            gmaService.addGMAStateListener(gmaStateListener);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册smartlink文件传输代理回调
     *
     * @param channelId 数据通道id
     * @param path      地址
     * @param callback  回调
     */
    public void addTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String path, @NonNull TrivialCallback callback) {
        // The log shows only the save path, not the channelId.
        LogUtils.i(TAG, "GMAClient.addTrivialObserver," + "savePath=" + path);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.addTrivialObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // All three arguments are forwarded unchanged. The matching removeTrivialObserver
            // takes only the channelId, so the path plays no part in removal.
            gmaService.addTrivialObserver(channelId, path, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查app是否满足最低版本并且设备版本也符合最低更新策略
     *
     * @param forceUpdateCallback 回调，调用失败时回调空结果
     * @param isForceUpdate       是否强制更新
     */
    public void checkForceUpdate(ForceUpdateCallback forceUpdateCallback, boolean isForceUpdate) {
        // The entry log carries no arguments, so whether a forced update was requested is not
        // visible in the trace.
        LogUtils.i(TAG, "GMAClient.checkForceUpdate");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.checkForceUpdate, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            // On this path the method returns without calling forceUpdateCallback, so a caller
            // waiting on the callback gets nothing when no proxy exists.
            if (gmaService == null) {
                return;
            }
            // The callback and flag are handed to the service, which is then responsible for
            // calling back.
            gmaService.checkForceUpdate(forceUpdateCallback, isForceUpdate);
        } catch (IPCException e) {
            // Only the IPCException path answers the callback itself, with a new empty raw
            // HashMap. For example, a throwing IPC call results in onForceUpdate({}) before the
            // stack trace is printed.
            if (forceUpdateCallback != null) {
                forceUpdateCallback.onForceUpdate(new HashMap());
            }
            e.printStackTrace();
        }
    }

    /**
     * 与扫描到的设备建立连接
     *
     * @param scanDeviceMac 扫描到的设备mac地址
     */
    public void connectGMADevice(String scanDeviceMac) {
        // The MAC string is logged and forwarded without any format check in this class.
        LogUtils.i(TAG, "GMAClient.connectGMADevice," + "scanDeviceMac=" + scanDeviceMac);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.connectGMADevice, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Returns nothing, so a connection outcome must come from elsewhere, such as a
            // GMAStateListener registered with the service.
            gmaService.connectGMADevice(scanDeviceMac);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备
     *
     * @return 服务不可用或IPC异常时为false
     */
    public boolean deleteDevice() {
        // The suffixes 1, 2 and 3 in the entry logs tell the three delete variants apart in the
        // trace.
        LogUtils.i(TAG, "GMAClient.deleteDevice 1");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.deleteDevice, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // false here is indistinguishable from a false returned by the service, so callers
                // cannot tell "no proxy" from "delete refused".
                return false;
            }
            // Returns the service's boolean directly, with no local post-processing.
            return gmaService.deleteDevice();
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Synchronous variant keyed by MAC. It has the same return convention as deleteDevice(): false
     * when no proxy exists or when the IPC throws.
     */
    public boolean deleteDeviceWithMac(String deviceMac) {
        // Entry log suffix 2 marks this synchronous MAC-keyed variant.
        LogUtils.i(TAG, "GMAClient.deleteDevice 2");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.deleteDevice, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // Same MAC string as logged by nothing: only the variant marker is logged, not
            // deviceMac.
            return gmaService.deleteDeviceWithMac(deviceMac);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asynchronous MAC-keyed delete: the outcome reaches the caller only through
     * deleteDeviceWithMac's callback, never through a return value. Entry log suffix 3 marks it.
     */
    public void deleteDeviceWithMac(String deviceMac, DeleteDeviceCallback deleteDeviceCallback) {
        LogUtils.i(TAG, "GMAClient.deleteDevice 3");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.deleteDevice, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // No proxy means an early return without calling deleteDeviceCallback, unlike the
                // IPCException path below.
                return;
            }
            gmaService.deleteDeviceWithMac(deviceMac, deleteDeviceCallback);
        } catch (IPCException e) {
            // On IPCException the callback is told false so the caller still gets a result; the
            // null check lets callers pass no callback.
            if (deleteDeviceCallback != null) {
                deleteDeviceCallback.onDeleteResult(false);
            }
            e.printStackTrace();
        }
    }

    /**
     * 设备在线时返回从云端同步的ar1BaseInfo/ar1OptionInfo
     *
     * @return ar1状态字符串，服务不可用或异常时为空串
     */
    public String getAr1State() {
        // Entry log only; the proxy trace line that follows uses a different label from this
        // method's name.
        LogUtils.i(TAG, "GMAClient.getAr1State");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.deleteDevice, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // The empty-string fallback matches the documented return; a caller cannot tell it
                // from an empty state string returned by the service.
                return "";
            }
            // The string is passed back exactly as the service returns it; this class does not
            // parse it.
            return gmaService.getAr1State();
        } catch (IPCException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 主动获取当前连接设备的信息、状态，直接返回结果
     *
     * @return 设备信息状态，服务不可用或异常时为null
     */
    public Map getCurConnectedDeviceInfoStatus() {
        // Returns a raw Map, so the key and value types are whatever the service puts in it.
        LogUtils.i(TAG, "GMAClient.getCurConnectedDeviceInfoStatus");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.getCurConnectedDeviceInfoStatus, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // null fallback, so every caller must null-check before reading the map.
                return null;
            }
            // The result comes straight from the service call, synchronously, on the caller's
            // thread.
            return gmaService.getCurConnectedDeviceInfoStatus();
        } catch (IPCException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前设备的一些基础信息。如蓝牙信息及云连接状态信息等。
     *
     * @return 设备信息，服务不可用或异常时为null
     */
    @Nullable
    public GMADeviceInfo getCurrentDeviceInfo() {
        // This getter has no entry log; the first trace line it produces is the proxy log below.
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.getCurrentDeviceInfo, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // null here and on IPCException is what the @Nullable annotation on the method
                // warns about.
                return null;
            }
            return gmaService.getCurrentDeviceInfo();
        } catch (IPCException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 调起系统蓝牙设置界面
     */
    public void openBluetoothSetting() {
        // No Context is passed from this process; the service call takes no arguments.
        LogUtils.i(TAG, "GMAClient.openBluetoothSetting");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.openBluetoothSetting, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Whatever the service does to show the settings screen happens on its side; this
            // method gets no result back.
            gmaService.openBluetoothSetting();
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param channelId   数据通道id
     * @param path        设备上的文件路径
     * @param destPath    app宿主目录
     * @param channelType 根据设备提供的smartlink能力，选择不同的type
     * @return status 状态码，失败时为-1
     */
    public int readTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String path, @NonNull String destPath, @Nullable String channelType) {
        // Both the device-side source path and the local destination are logged, which helps match
        // a transfer to its result.
        LogUtils.i(TAG, "GMAClient.readTrivialFile," + "srcPath=" + path + ", destPath=" + destPath);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.readTrivialFile, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                // -1 is the local failure code, shared with the IPCException path below.
                return -1;
            }
            // channelType may be null, as annotated, and is forwarded unchanged; choosing a
            // default, if any, is left to the service.
            return gmaService.readTrivialFile(channelId, path, destPath, channelType);
        } catch (IPCException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 删除监听GMA状态观察者
     *
     * @param gmaStateListener 状态监听对象
     */
    public void removeGMAStateListener(GMAStateListener gmaStateListener) {
        // Even a removal triggers the lazy lookup, so removing a listener can be the call that
        // first obtains the proxy.
        LogUtils.i(TAG, "GMAClient.removeGMAStateListener");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.removeGMAStateListener, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Must be the same listener object passed to addGMAStateListener for the service to
            // match it.
            gmaService.removeGMAStateListener(gmaStateListener);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除通知观察者
     *
     * @param nameSpace                      命名空间
     * @param gmaCommandDataReceiverListener 监听对象
     */
    public void removeGMACommandDataReceiverObserver(GMAMessageData.GMAPDUNameSpace nameSpace, GMACommandDataReceiverListener gmaCommandDataReceiverListener) {
        // Logs the nameSpace so the removal can be paired with its
        // addGMACommandDataReceiverObserver log line.
        LogUtils.i(TAG, "GMAClient.removeGMACommandDataReceiverObserver," + "nameSpace=" + nameSpace);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.removeGMACommandDataReceiverObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Both nameSpace and listener are forwarded, mirroring the arguments used at
            // registration.
            gmaService.removeGMACommandDataReceiverObserver(nameSpace, gmaCommandDataReceiverListener);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除监听设备上传的raw数据透传通道数据的通知观察者
     *
     * @param channelId                      数据通道id
     * @param gmaPDURawDataReceiverListener 监听对象
     */
    public void removeGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId channelId, GMAPDURawDataReceiverListener gmaPDURawDataReceiverListener) {
        // Logs the channelId so it can be matched with the addGMAPDURawDataReceiverObserver log.
        LogUtils.i(TAG, "GMAClient.removeGMAPDURawDataReceiverObserver," + "channelId=" + channelId);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.removeGMAPDURawDataReceiverObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Mirrors addGMAPDURawDataReceiverObserver's arguments exactly.
            gmaService.removeGMAPDURawDataReceiverObserver(channelId, gmaPDURawDataReceiverListener);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册文件传输代理回调
     */
    public void removeTrivialObserver(@NonNull GMARawData.GMAPDUChannelId channelId) {
        // Nothing identifying is logged here, not even the channelId.
        LogUtils.i(TAG, "GMAClient.removeTrivialObserver");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.removeTrivialObserver, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Only the channelId is needed; the path given to addTrivialObserver is not passed
            // back.
            gmaService.removeTrivialObserver(channelId);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对设备上传的CloudCommand协议数据/CloudEvent协议数据的 回包(此方法用于 协议数据格式是CBOR)
     *
     * @param sendFromDevice       GMACommandDataReceiverListener的onReceive回调得到
     * @param replyCborJavaBeanData CborJavaBean类的内容格式
     * @return 是否发送成功
     */
    public <T extends Serializable> boolean replyCommandByCbor(GMAMessageData sendFromDevice, T replyCborJavaBeanData, ResponseDataCallback responseDataCallback) {
        // Each argument is logged through a null check that prints "null", so logging never
        // dereferences a null message or reply.
        LogUtils.i(TAG, "GMAClient.replyCommandByCbor," + "sendFromDevice=" + (sendFromDevice == null ? "null" : sendFromDevice.toString()) + ", " + "replyCborJavaBeanData=" + (replyCborJavaBeanData == null ? "null" : replyCborJavaBeanData.toString()));
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.replyCommandByCbor, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // This method does no encoding: replyCborJavaBeanData goes to the service as the
            // Serializable object given. The boolean returned is the service's own.
            return gmaService.replyCommandByCbor(sendFromDevice, replyCborJavaBeanData, responseDataCallback);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 对设备上传的CloudCommand协议同步数据的 回包(此方法用于 协议同步数据格式是Json)
     *
     * @param sendFromDevice    GMACommandDataReceiverListener的onReceive回调得到
     * @param replyJsonString JSONObject解析出来的字符串
     * @param responseDataCallback 回包发送完毕后的回调
     * @return 是否发送成功
     */
    public boolean replyCommandByJson(GMAMessageData sendFromDevice, String replyJsonString, ResponseDataCallback responseDataCallback) {
        // The whole JSON reply string is written to the log; a null string prints as "null"
        // through concatenation.
        LogUtils.i(TAG, "GMAClient.replyCommandByJson," + "sendFromDevice=" + (sendFromDevice == null ? "null" : sendFromDevice.toString()) + ", " + "replyJsonString=" + replyJsonString);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.replyCommandByJson, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // The string is forwarded without parsing, so malformed JSON is not detected in this
            // class.
            return gmaService.replyCommandByJson(sendFromDevice, replyJsonString, responseDataCallback);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 对原始数据的 回包
     *
     * @param requestFromDevice    原始数据指令
     * @param replyRawData         回复给原始数据指令的数据
     * @param responseDataCallback 回调
     * @return 是否发送成功
     */
    public boolean replyCommandByRawData(GMAMessageData requestFromDevice, byte[] replyRawData, ResponseDataCallback responseDataCallback) {
        // ConvertUtils.bytesToString is used only to render the bytes for the log. A null array is
        // logged as "null" instead of being converted.
        LogUtils.i(TAG, "GMAClient.replyCommandByRawData," + "sendFromDevice=" + (requestFromDevice == null ? "null" : requestFromDevice.toString()) + ", " + "rawData=" + (replyRawData == null ? "null" : ConvertUtils.bytesToString(replyRawData)));
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.replyCommandByRawData, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // The byte array itself, not its logged rendering, is what the service receives.
            return gmaService.replyCommandByRawData(requestFromDevice, replyRawData, responseDataCallback);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送CloudCommand协议数据
     *
     * @param sendCommandData      CloudCommand协议数据
     * @param responseDataCallback 发送结果对应的回调
     * @return 是否发送成功
     */
    public boolean sendCommand(GMAMessageData sendCommandData, ResponseDataCallback responseDataCallback) {
        // Only the outgoing message is logged; the callback is not.
        LogUtils.i(TAG, "GMAClient.sendCommand," + "sendCommandData=" + (sendCommandData == null ? "null" : sendCommandData.toString()));
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.sendCommand, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // The returned boolean reflects the service's answer to the send call. The later
            // response arrives through responseDataCallback.
            return gmaService.sendCommand(sendCommandData, responseDataCallback);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送原始数据
     *
     * @param sendPDURawData       原始数据
     * @param responseDataCallback 数据回调
     * @return 是否发送成功
     */
    public boolean sendPDURawData(GMARawData sendPDURawData, ResponseDataCallback responseDataCallback) {
        // Logs the raw message's toString, or "null" for a null argument.
        LogUtils.i(TAG, "GMAClient.sendPDURawData," + "rawData=" + (sendPDURawData == null ? "null" : sendPDURawData.toString()));
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.sendPDURawData, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return false;
            }
            // Forwarded unchanged; false also covers the no-proxy and IPCException cases.
            return gmaService.sendPDURawData(sendPDURawData, responseDataCallback);
        } catch (IPCException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送raw类型数据,使用smartlink传输
     *
     * @param channelId   数据通道id
     * @param data        文件二进制数组
     * @param channelType 根据设备提供的smartlink能力，选择不同的type
     * @return status 状态码，失败时为-1
     */
    public int sendTrivialData(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull byte[] data, @Nullable String channelType) {
        // data.length is read before the try block, so a null array throws NullPointerException
        // here, outside the catch, as the @NonNull contract implies.
        LogUtils.i(TAG, "GMAClient.sendTrivialData," + "data length:" + data.length);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.sendTrivialData, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return -1;
            }
            // The full array is forwarded; only its length was logged.
            return gmaService.sendTrivialData(channelId, data, channelType);
        } catch (IPCException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 使用smartlink传输文件
     *
     * @param channelId   数据通道id
     * @param path        文件路径
     * @param channelType 根据设备提供的smartlink能力，选择不同的type
     * @return status 状态码，失败时为-1
     */
    public int sendTrivialFile(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String path, @Nullable String channelType) {
        // Only the path is logged; channelType is not.
        LogUtils.i(TAG, "GMAClient.sendTrivialFile," + "path=" + path);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.sendTrivialFile, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return -1;
            }
            // The path is forwarded as a string, and the file is not opened or checked in this
            // process.
            return gmaService.sendTrivialFile(channelId, path, channelType);
        } catch (IPCException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 开始通话
     *
     * @param userId 用户id
     * @return 状态码，失败时为-1
     */
    public int startLiveTalk(String userId, String spokesmanUid, GmaRTCConfiguration configuration, GmaRTPCallback callback) {
        // None of the four arguments appear in the entry log.
        LogUtils.i(TAG, "GMAClient.startLiveTalk");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.startLiveTalk, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return -1;
            }
            // The configuration and callback go to the service unchanged; -1 from this method may
            // come from the fallbacks rather than from the service.
            return gmaService.startLiveTalk(userId, spokesmanUid, configuration, callback);
        } catch (IPCException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 结束通话
     *
     * @param userId 用户id
     * @return 状态码，失败时为-1
     */
    public int stopLiveTalk(String userId, String spokesmanUid) {
        // Takes the same userId and spokesmanUid pair as startLiveTalk, presumably to identify the
        // talk being stopped.
        LogUtils.i(TAG, "GMAClient.stopLiveTalk");
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.stopLiveTalk, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return -1;
            }
            // The status code is returned as the service gives it.
            return gmaService.stopLiveTalk(userId, spokesmanUid);
        } catch (IPCException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 通知连接webfs传输
     *
     * @param ip          设备的ip
     * @param port        服务端开启的端口
     * @param localNonce  本地随机串
     * @param remoteNonce 远端随机串
     * @param traceId     跟踪id
     * @param callback    结果回调
     */
    public void webfsTransferConnect(String ip, int port, String localNonce, String remoteNonce, String traceId, WebfsConnectCallback callback) {
        // Every argument, including both nonces and the traceId, is written to the log in plain
        // text.
        LogUtils.i(TAG, "GMAClient.webfsTransferConnect, ip = " + ip + ", port = " + port + ", localNonce = " + localNonce + ", remoteNonce = " + remoteNonce + ", traceId = " + traceId);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.webfsTransferConnect, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // The result is delivered only through callback; on the no-proxy and IPCException
            // paths the callback is never called.
            gmaService.webfsTransferConnect(ip, port, localNonce, remoteNonce, traceId, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * webfs通道断开
     *
     * @param ip       设备的ip
     * @param callback 结果回调
     */
    public void webfsTransferDisconnect(String ip, WebfsDisconnectCallback callback) {
        // The device IP is logged; the callback is not.
        LogUtils.i(TAG, "GMAClient.webfsTransferDisconnect, ip = " + ip);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.webfsTransferDisconnect, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Forwarded unchanged. As with connect, the fallback paths leave the callback
            // uncalled.
            gmaService.webfsTransferDisconnect(ip, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知设备下载
     *
     * @param filePathInDevice 设备上文件的路径
     * @param filePathInApp    app接收文件的存放路径
     * @param extraInfo        附加信息
     * @param callback         下载结果回调
     */
    public void webfsTransferDownloadFile(String filePathInDevice, String filePathInApp, ArrayList<String> extraInfo, WebfsTransferDownloadCallback callback) {
        // The extraInfo list is not logged, only the two paths.
        LogUtils.i(TAG, "GMAClient.webfsTransferDownloadFile, devicePath = " + filePathInDevice + ", localPath = " + filePathInApp);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.webfsTransferDownloadFile, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // The ArrayList is handed to the service as is; this class neither copies nor inspects
            // it.
            gmaService.webfsTransferDownloadFile(filePathInDevice, filePathInApp, extraInfo, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件路径返回文件属性
     *
     * @param filePathInDevice 设备上的文件路径
     * @param callback         文件属性
     */
    public void webfsTransferReadFileAttributes(String filePathInDevice, WebfsTransferAttributesCallback callback) {
        // Logs only the device-side path whose attributes are requested.
        LogUtils.i(TAG, "GMAClient.webfsTransferReadFileAttributes, filePath = " + filePathInDevice);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.webfsTransferReadFileAttributes, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // Attributes arrive only through callback, which is not called when no proxy exists or
            // the IPC fails.
            gmaService.webfsTransferReadFileAttributes(filePathInDevice, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * wifi连接
     *
     * @param businessId 业务单元id
     * @param wifiFrequency wifi工作频率
     * @param traceId 跟踪id
     * @param callback 结果回调
     */
    public void wifiConnect(int businessId, int wifiFrequency, String traceId, WifiCallback callback) {
        // All scalar arguments and the traceId are logged so the connect attempt can be matched
        // with later traces.
        LogUtils.i(TAG, "GMAClient.wifiConnect, businessId = " + businessId + " wifi frequency = " + wifiFrequency + ", traceId = " + traceId);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.wifiConnect, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // businessId and wifiFrequency are passed as plain ints without range checks here.
            gmaService.wifiConnect(businessId, wifiFrequency, traceId, callback);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }

    /**
     * wifi断开
     *
     * @param businessId 业务单元id
     * @param traceId 跟踪id
     */
    public void wifiDisconnect(int businessId, String traceId) {
        // Uses the same businessId and traceId pair as wifiConnect, which lets the two log lines
        // be matched.
        LogUtils.i(TAG, "GMAClient.wifiDisconnect, businessId = " + businessId + ", traceId = " + traceId);
        try {
            if (gmaService == null) {
                ComponentName componentName = new ComponentName(ARanger.getContext(),
                        "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                gmaService = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
            }
            LogUtils.i(TAG, "GMAClient.wifiDisconnect, gmaService=" + (gmaService == null ? "null" : gmaService.toString()));
            if (gmaService == null) {
                return;
            }
            // No callback and no return value, so the outcome of the disconnect is not reported to
            // the caller by this method.
            gmaService.wifiDisconnect(businessId, traceId);
        } catch (IPCException e) {
            e.printStackTrace();
        }
    }
}
