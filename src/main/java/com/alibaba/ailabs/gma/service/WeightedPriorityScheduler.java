/*
 * Runs GMA device sends one at a time. Each send is drawn from one of three bounded priority
 * queues by a weighted random choice. Callers enqueue a GMATask with submitTask, and a dispatcher
 * thread started by the constructor picks a queue with odds 6:3:1 and polls one task. It wraps the
 * task in TaskWrapper, hands it to a single-thread executor and waits for it to finish before
 * drawing again. The queues are the only state shared between callers and the dispatcher. GMATask
 * sends either a command or raw PDU data and reports each outcome through its
 * ResponseDataCallback.
 */
package com.alibaba.ailabs.gma.service;

import android.os.Build;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.ResponseDataCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class WeightedPriorityScheduler {
    // 优先级配置（权重：6,3,1）
    private static final int[] PRIORITY_WEIGHTS = {6, 3, 1}; // 索引0为最高优先级
    /**
     * Once a queue holds this many tasks, offer fails and submitTask returns false instead of
     * blocking.
     */
    private static final int MAX_QUEUE_SIZE = 100; // 每个优先级队列容量
    /**
     * How long the dispatcher waits before drawing again when all three queues are empty.
     */
    private static final long EMPTY_SLEEP_MS = 50; // 队列空时的休眠时间

    // 每个优先级的任务队列
    private final List<BlockingQueue<GMATask>> queues = new ArrayList<>();
    /**
     * The executor is single-threaded and the dispatcher waits on each submission, so at most one
     * task runs at any moment.
     */
    private final ExecutorService executor;

    /**
     * The queues are filled before the dispatcher starts, because dispatchTasks reads them as soon
     * as its thread runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public WeightedPriorityScheduler(int threadCount) {
        // 初始化三个优先级队列
        for (int i = 0; i < 3; i++) {
            queues.add(new LinkedBlockingQueue<>(MAX_QUEUE_SIZE));
        }
        this.executor = Executors.newSingleThreadExecutor();

        // 启动调度线程
        startScheduler();
    }

    // 启动调度线程（根据权重分配任务）
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startScheduler() {
        // The constructor returns at once while the loop runs on its own thread; the loop ends
        // only when that thread is interrupted.
        new Thread(this::dispatchTasks).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void dispatchTasks() {
        Random random = new Random();
        // 6 + 3 + 1 = 10, so each roll falls in 0..9.
        int totalWeight = Arrays.stream(PRIORITY_WEIGHTS).sum(); // 总权重10

        while (!Thread.currentThread().isInterrupted()) {
            try {
                // 1. 根据权重随机选择队列（6/10, 3/10, 1/10的概率），命中队列为空时顺延到下一优先级
                int roll = random.nextInt(totalWeight);
                int targetPriority = -1;
                // acc is the upper bound of the current queue's roll band: 6, then 9, then 10.
                int acc = 0;
                for (int i = 0; i < PRIORITY_WEIGHTS.length; i++) {
                    acc += PRIORITY_WEIGHTS[i];
                    // A roll inside an empty queue's band passes to the next lower queue instead
                    // of stopping. Example: roll 4 with queue 0 empty and queue 1 non-empty picks
                    // 1. Roll 9 with queue 2 empty matches nothing and goes to the scan below.
                    if (roll < acc && !queues.get(i).isEmpty()) {
                        targetPriority = i;
                        break;
                    }
                }

                // 2. 仍未找到时从最高优先级开始查找有任务的队列，全部为空则休眠
                if (targetPriority == -1) {
                    // This scan ignores weights and takes the highest non-empty queue, so queue 0
                    // is still served when a lower band came up empty.
                    for (int i = 0; i < queues.size(); i++) {
                        if (!queues.get(i).isEmpty()) {
                            targetPriority = i;
                            break;
                        }
                    }
                    if (targetPriority == -1) {
                        // An interrupt during this sleep goes to the InterruptedException handler
                        // and ends the loop.
                        Thread.sleep(EMPTY_SLEEP_MS);
                        continue;
                    }
                }

                // 3. 提交任务到执行器
                GMATask task = queues.get(targetPriority).poll();
                // poll does not block; a null result skips to the next draw.
                if (task != null) {
                    // get() blocks until TaskWrapper.run returns, so tasks never overlap and a
                    // long task delays every queue.
                    executor.submit(new TaskWrapper(task, targetPriority)).get();
                }
            } catch (ExecutionException e) {
                // A task that threw is logged and dispatching continues.
                e.printStackTrace();
            } catch (InterruptedException e) {
                // Catching the exception cleared the interrupt flag; setting it again lets the
                // while condition see it and end the loop.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only after an interrupt; tasks still waiting in the queues are not run.
        executor.shutdown();
    }

    // 提交任务到指定优先级队列
    public boolean submitTask(GMATask task, int priority) {
        // Accepts priorities 0 (highest) to 2; any other value throws before a queue is touched.
        if (priority < 0 || priority >= 3) {
            throw new IllegalArgumentException("Invalid priority");
        }
        // Non-blocking: returns false when that queue already holds 100 tasks. A null task makes
        // LinkedBlockingQueue throw NullPointerException.
        return queues.get(priority).offer(task);
    }

    // 任务包装类（区分优先级）
    private static class TaskWrapper implements Runnable {
        private final GMATask task;
        private final int priority;

        TaskWrapper(GMATask task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        /**
         * Times the task in wall-clock milliseconds and prints the priority and the duration to
         * standard output. If task.run throws, nothing is printed and the exception reaches the
         * Future.
         */
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            task.run();
            long cost = System.currentTimeMillis() - start;
            System.out.printf("Priority-%d task completed in %dms%n", priority, cost);
        }
    }

    /**
     * One send to one device, either a GMAMessageData command or a GMARawData PDU. Results,
     * including failures before sending, go to the optional callback.
     */
    public static class GMATask implements Runnable {
        private GmaBluetoothDevice gmaBluetoothDevice;
        private GMAMessageData sendCommandData;
        private GMARawData sendRawData;
        private ResponseDataCallback callback;
        /**
         * Fixed by whichever constructor is used; run reads it to choose the send path.
         */
        private int type = 0; // 0: sendCommandData, 1: sendRawData

        public GMATask(GmaBluetoothDevice gmaBluetoothDevice, GMAMessageData sendCommandData, ResponseDataCallback callback) {
            this.gmaBluetoothDevice = gmaBluetoothDevice;
            this.sendCommandData = sendCommandData;
            this.callback = callback;
        }

        public GMATask(GmaBluetoothDevice gmaBluetoothDevice, GMARawData sendRawData, ResponseDataCallback callback) {
            this.type = 1; // 1: sendRawData
            this.gmaBluetoothDevice = gmaBluetoothDevice;
            this.sendRawData = sendRawData;
            this.callback = callback;
        }

        /**
         * True when there is no device or the device has not passed authentication. run then fails
         * at once with code -1.
         */
        public boolean isUnAvaiable() {
            return gmaBluetoothDevice == null || !gmaBluetoothDevice.isAuthSuccess();
        }

        /**
         * Every callback call has its own try/catch, so a callback that throws cannot escape into
         * the device listener or this task.
         */
        @Override
        public void run() {
            try {
                if (isUnAvaiable()) {
                    LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.send, gma is not connected, this.sendCommandData=" + (sendCommandData != null ? sendCommandData.toString() : null));
                    if (callback != null) {
                        try {
                            callback.onFailure(-1, "GMA is not connected");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

                if (type == 0) {
                    // A command task without data returns without calling the callback.
                    if (sendCommandData == null) {
                        return;
                    }

                    LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.sendCommand, this.sendCommandData=" + sendCommandData.toString());

                    // When expectResponseCommandId is 0, commandId is used as the expected
                    // response id. For example, expect 0 with commandId 5 sends 5.
                    gmaBluetoothDevice.sendData(
                            sendCommandData.channelId.value(),
                            sendCommandData.requestType.value(),
                            sendCommandData.msgId,
                            sendCommandData.nameSpace.value(),
                            sendCommandData.commandId,
                            sendCommandData.getCommandDataType().value(),
                            sendCommandData.commandData,
                            sendCommandData.expectResponseCommandId != 0 ? sendCommandData.expectResponseCommandId : sendCommandData.commandId,
                            new IActionListener<Pair<Byte, byte[]>>() {
                                @Override
                                public void onSuccess(Pair<Byte, byte[]> bytes) {
                                    LogUtils.i("GMA", "GMATask.sendCommand, onSuccess, bytes=" + (bytes != null ? bytes.toString() : "null"));
                                    if (callback != null) {
                                        try {
                                            if (bytes != null) {
                                                // bytes.first is the reply's data-type byte, mapped
                                                // through GMACommandDataType.from; bytes.second is
                                                // the payload.
                                                callback.onDeviceResponse(GMAMessageData.GMACommandDataType.from(bytes.first), bytes.second);
                                            } else {
                                                // A null reply still counts as success and is
                                                // reported as RAW_DATA with a null payload.
                                                callback.onDeviceResponse(GMAMessageData.GMACommandDataType.RAW_DATA, null);
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String desc) {
                                    LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.sendCommand, onFailure, errorCode=" + errorCode + ", desc=" + desc);
                                    if (callback != null) {
                                        try {
                                            callback.onFailure(errorCode, desc);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                    );
                } else {
                    if (sendRawData == null) {
                        return;
                    }

                    LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.sendRawData, this.sendRawData=" + sendRawData.toString());
                    // With no callback the send gets a null listener, so nothing reports the
                    // outcome.
                    if (callback == null) {
                        gmaBluetoothDevice.sendPDURawData(
                                sendRawData.channelId.value(),
                                sendRawData.isEncrypted,
                                sendRawData.pduRawData,
                                null
                        );
                    } else {
                        gmaBluetoothDevice.sendPDURawData(
                                sendRawData.channelId.value(),
                                sendRawData.isEncrypted,
                                sendRawData.pduRawData,
                                new IActionListener<byte[]>() {
                                    @Override
                                    public void onSuccess(byte[] bytes) {
                                        LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.sendPDURawData, onSuccess, bytes=" + (bytes != null ? ConvertUtils.bytesToString(bytes) : "null"));
                                        if (callback != null) {
                                            try {
                                                // Raw replies are always reported as RAW_DATA,
                                                // whatever their content.
                                                callback.onDeviceResponse(GMAMessageData.GMACommandDataType.RAW_DATA, bytes);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String desc) {
                                        LogUtils.i("GMA", "WeightedPriorityScheduler.GMATask.sendPDURawData, onFailure, errorCode=" + errorCode + ", desc=" + desc);
                                        if (callback != null) {
                                            try {
                                                callback.onFailure(errorCode, desc);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            } catch (Throwable e) {
                // Any throwable from the checks or sends, such as a null field inside the data
                // objects, is reported as code -4.
                e.printStackTrace();
                if (callback != null) {
                    try {
                        callback.onFailure(-4, "GMA send command failed");
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
