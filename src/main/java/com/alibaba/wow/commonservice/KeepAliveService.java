package com.alibaba.wow.commonservice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 *  后台保活接口，承载保活的公共能力
 */
public interface KeepAliveService extends IProvider {
    /**
     * 后台保活
     */
    void startKeepAlive(Context context);

    /**
     * 为所有进程开启保活
     */
    @Deprecated
    void startKeepAliveLegacy(Context context);

    /**
     * 启动指定进程的保活服务
     *
     * @param context     上下文对象
     * @param processName 进程名
     */
    @Deprecated
    void startKeepAliveForProcess(Context context, String processName);

    /**
     * 是否开启后台服务
     */
    Boolean isKeepAliveEnabled();

    /**
     * 添加状态监听
     *
     * @param stateListener 状态监听
     */
    void addStateListener(StateListener stateListener);

    /**
     * 移除状态监听
     *
     * @param stateListener 状态监听
     */
    void removeStateListener(StateListener stateListener);

    /**
     * 获取当前保活状态
     */
    int getKeepAliveState();

    /**
     * Returns a primitive boolean, unlike isKeepAliveEnabled, whose boxed Boolean may be null.
     * Unlike getKeepAliveState, it gives only a yes or no answer.
     */
    boolean isKeepAliveRunning();

    /**
     * 向当前进程发送一个保活任务
     *
     * @param runnable 需要执行的操作
     */
    @Deprecated
    void postKeepAliveTask(Runnable runnable);

    /**
     * 向当前进程发送一个保活任务
     *
     * @param work 需要执行的操作
     */
    @Deprecated
    void postKeepAliveWork(Runnable work);

    /**
     * 设置需要保活的蓝牙设备
     *
     * @param bluetoothDevice 蓝牙设备 {@link BluetoothDevice}
     */
    void keepAliveBluetoothDevice(BluetoothDevice bluetoothDevice);

    /**
     * 保活监听
     */
    interface StateListener {
        /**
         * 状态变化
         *
         * @param state 状态
         */
        void onStateChanged(int state);
    }
}
