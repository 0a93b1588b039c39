/*
 * Queues outgoing commands per channel and sends them one at a time over the attached L2cap layer.
 * sendCommand and buildCommand split data into AISCommand packets, add them to the channel's queue
 * and call scheduleNextSend. scheduleNextSend picks a channel by smooth weighted round-robin under
 * queueLock and posts the write to a dedicated HandlerThread. The sending flag and inFlight allow
 * one command in flight; its success or failure callback, or a 5-second timeout, clears them
 * through onSendComplete, which schedules the next command. setTransmissionLayer must run first
 * because it creates the send thread and handler; stop empties the queues and ends the thread.
 */
package com.alibaba.ailabs.iot.l2cap.plugin;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.ailabs.iot.l2cap.channel.GattL2capTransmissionLayer;
import com.alibaba.ailabs.iot.l2cap.channel.GattL2capTransmissionLayerV2;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Gatt L2cap的基础类,用于传输cmd命令,所有的功能模块需要在此基础模块上完成发送操作
 */
public abstract class GattL2capPluginBase extends PluginBase implements IPlugin {

	/**
	 * setTransmissionLayer sets one of these per call, and every send path tries v1Layer before
	 * v2Layer.
	 */
	protected GattL2capTransmissionLayer v1Layer;
	protected GattL2capTransmissionLayerV2 v2Layer;
	private static final String TAG = "GMA." + GattL2capPluginBase.class.getSimpleName();

    // 按通道存储命令队列
    private final Map<Byte, ChannelQueue> channelQueues = new ConcurrentHashMap<>();
    // 发送状态控制（确保全局单线程）
    private final AtomicBoolean sending = new AtomicBoolean(false);
	// 当前在途指令，只有它的回调或超时能结束本次发送
	private final AtomicReference<QueuedCommand> inFlight = new AtomicReference<>();
	/**
	 * Serialises scheduleNextSend, so checking sending, choosing a queue, polling a command and
	 * setting sending happen as one step across callers and threads.
	 */
	private final Object queueLock = new Object();
	// 专用发送线程
	private HandlerThread sendThread;
	/**
	 * Created in setTransmissionLayer and in restartSendThread, and set to null by stop;
	 * scheduleNextSend posts both the write and the timeout to it.
	 */
	private Handler sendHandler;
	// 设置通道权重配置表，不同通道设置不同的权重
	private final Map<Byte, Integer> channelWeights = new HashMap<>();
	// 超时保护机制变量（防止send阻塞导致队列卡死，了防通道堵塞）
	private static final long SEND_TIMEOUT_MS = 5000; // 5秒超时
	/**
	 * The same Runnable instance is posted and later removed, so removeCallbacks in onSendComplete
	 * cancels exactly the pending timeout.
	 */
	private Runnable sendTimeoutTask;


	// 内部类：通道队列
	private class ChannelQueue {
		final byte channelId;
		final ConcurrentLinkedQueue<QueuedCommand> commands = new ConcurrentLinkedQueue<>();
		// 通道权重
		final int weight;
		// 当前轮询计数器
		int currentWeight = 0;

		ChannelQueue(byte channelId, int weight) {
			this.channelId = channelId;
			// The weight is fixed at creation; currentWeight starts at 0 and only scheduleNextSend
			// changes it, under queueLock.
			this.weight = weight;
		}

		void enqueue(QueuedCommand command) {
			commands.offer(command);
		}

		boolean isEmpty() {
			return commands.isEmpty();
		}

		QueuedCommand poll() {
			return commands.poll();
		}

		@NonNull
		@Override
		public String toString() {
			return "ChannelQueue: channelId=" + Utils.byteToHexString(channelId, true) + ": currentWeight=" + currentWeight
					+ ", weight=" + weight + ", size=" + commands.size();
		}
	}

	// 内部类：发送指令队列
	private static class QueuedCommand {
		final AISCommand command;// 使用AISCommand保持协议上下文
		/**
		 * Every packet split from one call gets that call's callbacks, so they fire once per
		 * packet, not once per call.
		 */
		final DataSentCallback sentCallback;
		final FailCallback failCallback;

		QueuedCommand(AISCommand command, DataSentCallback sentCallback, FailCallback failCallback) {
			this.command = command;
			this.sentCallback = sentCallback;
			this.failCallback = failCallback;
		}
	}

	public GattL2capPluginBase() {
		// 初始化超时任务
		sendTimeoutTask = this::onSendTimeout;
	}

	// 获取或创建通道队列
	private ChannelQueue getChannelQueue(byte channelId) {
		// The queue is created the first time a channel is used, and its weight is read from
		// channelWeights only at that moment.
		return channelQueues.computeIfAbsent(channelId, id -> createChannelQueue(channelId, id));
	}

	// 根据通道权重配置创建新的通道队列
	private ChannelQueue createChannelQueue(byte channelId, Byte id) {
		// Channels missing from the table, including any queue created before setTransmissionLayer
		// fills it, get weight 10.
		int weight = channelWeights.getOrDefault(id, 10);// 默认权重10
		return new ChannelQueue(channelId, weight);
	}

	// 发送线程出现未捕获异常时重启线程
	private void onSendThreadUncaught(Thread thread, Throwable e) {
		LogUtils.e(TAG, "GattL2capPluginBase: sendHandlerThread uncaught exception: " + e.getMessage());
		// The replacement thread clears sending and reschedules, so queued commands continue after
		// the crash.
		restartSendThread();
	}

	// 超时处理函数
	private void onSendTimeout() {
		// If the stalled command's callback arrives later, it no longer matches inFlight and does
		// not run onSendComplete.
		if (inFlight.getAndSet(null) == null) {
			// Null means the command already finished through its own callback, so this timeout
			// has nothing to release.
			return;
		}
		LogUtils.e(TAG, "GattL2capPluginBase: scheduleNextSend timeout, force reset isSending.");
		// 强制重置发送标志
		onSendComplete();
	}

	private void onDataSent(QueuedCommand queuedCommand, BluetoothDevice device, Data data) {
		LogUtils.d(TAG, "【实际调度发送】BLE L2cap, real send command complete.");
		// Only the callback of the command still held in inFlight releases the sender; a late
		// callback after a timeout skips this step but still reaches the caller's callback.
		if (inFlight.compareAndSet(queuedCommand, null)) {
			onSendComplete();
		}
		if (queuedCommand.sentCallback != null) {
			queuedCommand.sentCallback.onDataSent(device, data);
		}
	}

	private void onSendFailed(QueuedCommand queuedCommand, BluetoothDevice device, int errorCode) {
		LogUtils.d(TAG, "【实际调度发送】BLE L2cap, real send command failed.");
		// A failed write releases the sender the same way a success does, so one failure does not
		// hold back the queues.
		if (inFlight.compareAndSet(queuedCommand, null)) {
			onSendComplete();
		}
		if (queuedCommand.failCallback != null) {
			queuedCommand.failCallback.onRequestFailed(device, errorCode);
		}
	}

	// 在发送线程中通过传输层实际发送指令
	private void sendCommandData(QueuedCommand queuedCommand) {
		try {
			if (queuedCommand.command != null) {
				LogUtils.d(TAG, "【实际调度发送】BLE L2cap, real send command data: " + GmaConvertUtils.bytesToHexString(queuedCommand.command.toBytes(), 50) + "...");
				byte[] dataToSend = queuedCommand.command.toBytes();
                // Each callback is wrapped so its result can be matched to this QueuedCommand
                // before the caller's callback runs.
                DataSentCallback realSentCallback = (device, data) -> onDataSent(queuedCommand, device, data);
                FailCallback realFailCallback = (device, errorCode) -> onSendFailed(queuedCommand, device, errorCode);

				if (v1Layer != null) {
					v1Layer.write(dataToSend, realSentCallback, realFailCallback);
				} else if (v2Layer != null) {
					v2Layer.writeDataWithCallback(dataToSend, realSentCallback, realFailCallback);
				} else {
					LogUtils.e(TAG, "GattL2capPluginBase: scheduleNextSend transmissionLayer is null!");
					// With no layer the command is dropped and the next one is scheduled at once
					// instead of waiting for the timeout.
					onSendComplete();
				}
			} else {
				LogUtils.d(TAG, "GattL2capPluginBase: scheduleNextSend no command!");
				onSendComplete();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "GattL2capPluginBase: scheduleNextSend send error: " + e.getMessage());
			// Any exception from toBytes or the write releases the sender at once.
			onSendComplete();
		}
	}

	// 发送完成处理
	private void onSendComplete() {
        // 取消超时任务
		LogUtils.d(TAG, "GattL2capPluginBase: onSendComplete");
        // The handler is null after stop, hence the check.
        if (sendTimeoutTask != null && sendHandler != null) {
            sendHandler.removeCallbacks(sendTimeoutTask);
        }
		// Clearing the flag must come before scheduleNextSend, which returns early while sending
		// is true.
		sending.set(false);
        scheduleNextSend();
	}

	// 线程重启机制
	private void restartSendThread() {
		LogUtils.w(TAG, "Restarting send thread...");
		if (sendThread != null) {
			sendThread.quitSafely();
		}
		sendThread = new HandlerThread("L2capSendThread");
		sendThread.start();
		sendHandler = new Handler(sendThread.getLooper());
		sending.set(false);
		// 重新调度
		scheduleNextSend();
	}

	private void scheduleNextSend() {
		synchronized (queueLock) {
			// While a command is in flight, new packets just stay queued until onSendComplete
			// calls back here.
			if (sending.get()) {
				LogUtils.e(TAG, "GattL2capPluginBase: scheduleNextSend is sending, return.");
				return;
			}
			ChannelQueue selectedQueue = null;
			int totalWeight = 0;
			// 根据权重轮询
			for (ChannelQueue queue : channelQueues.values()) {
				if (queue.isEmpty()) {
					continue;
				}
				int weight = queue.weight;
				queue.currentWeight += weight;
				totalWeight += weight;
				if (selectedQueue == null || queue.currentWeight > selectedQueue.currentWeight) {
					selectedQueue = queue;
				}
			}
			if (selectedQueue != null) {
				LogUtils.d("GattL2capPluginBase: selected " + selectedQueue.toString());
				// 重置已选队列计数器
				for (ChannelQueue queue : channelQueues.values()) {
					if (queue == selectedQueue) {
						// Only the selected queue is lowered, by the total of the non-empty
						// queues; empty queues keep their counters.
						selectedQueue.currentWeight -= totalWeight;
					}
				}
				// If the queue emptied after the isEmpty check, nothing is sent and sending stays
				// false until the next enqueue.
				QueuedCommand command = selectedQueue.poll();
				if (command != null) {
					// inFlight is set before the write is posted so the callbacks and the timeout
					// can match against it; the timeout is posted first and starts counting now.
					inFlight.set(command);
					sending.set(true);
					// 启动超时保护,防止队列卡死
					sendHandler.postDelayed(sendTimeoutTask, SEND_TIMEOUT_MS);
					// 在发送线程执行发送操作
					sendHandler.post(() -> sendCommandData(command));
				}
			} else {
				LogUtils.d(TAG, "GattL2capPluginBase: scheduleNextSend no selected queue, return.");
			}
		}
	}


	/**
	 * 直接通过传输层发送原始数据,不经过发送队列
	 *
	 * @param data BLE发送数据
	 */
	@Override
	public void sendData(byte[] data, DataSentCallback dataSentCallback, FailCallback callback) {
		LogUtils.v(TAG, "【发送数据】BLE L2cap, Send raw data with callback: " + ConvertUtils.bytes2HexString(data));
		// Skips the queues and the one-in-flight rule, so this write can interleave with a queued
		// one; with no layer set it does nothing.
		if (v1Layer != null) {
			v1Layer.write(data, dataSentCallback, callback);
		} else if (v2Layer != null) {
			v2Layer.writeDataWithCallback(data, dataSentCallback, callback);
		}
	}


	@Override
	public AISCommand buildCommand(byte channelId,
	                               byte controlByte,
	                               byte seqNumByte,
	                               byte dataSegmentIndexByte,
	                               byte totalSegmentsByte,
	                               byte moduleIdByte,
	                               byte[] payload,
	                               DataSentCallback dataSentCallback,
	                               FailCallback callback) {
		// Packets are split with encryption off. Every packet is queued, but only the first is
		// returned to the caller.
		List<AISCommand> commands = splitDataToCommands(
				channelId,
				false,//暂不考虑协议需要加密场景
				controlByte,
				seqNumByte,
				dataSegmentIndexByte,
				totalSegmentsByte,
				moduleIdByte,
				payload);

		ChannelQueue queue = getChannelQueue(channelId);

		for (AISCommand command : commands) {
			queue.enqueue(new QueuedCommand(command, dataSentCallback, callback));
		}
		scheduleNextSend();
		return commands.get(0);
	}

	@Override
	public String[] getDispatcherNames() {
		// Every subclass's setTransmissionLayer looks up its response dispatcher under this same
		// name.
		return new String[]{"EB3E0AF3-57F4-4789-AB55-86508580296B"};
	}

	@Override
	public void release() {
		LogUtils.d(TAG, "onDeviceReady called");
	}

	@Override
	public void start() {
		LogUtils.d(TAG, "start called");
	}

	@Override
	public void stop() {
		LogUtils.d(TAG, "stop called");
		// 1. 重置所有状态
		sending.set(false);
		// 2. 清理所有队列
		for (ChannelQueue queue : channelQueues.values()) {
			// The queues are emptied and the map cleared, so later sends create fresh queues with
			// their counters at zero.
			queue.commands.clear();
		}
		channelQueues.clear();
        // 3、停止并清理线程
        if (sendHandler != null) {
            // Passing null removes every pending write and the pending timeout.
            sendHandler.removeCallbacksAndMessages(null); // 清理所有消息
        }
        if (sendThread != null) {
            sendThread.quitSafely();
            try {
                // join waits up to one second for the looper to finish. Because the thread and
                // handler are then set to null, setTransmissionLayer has to run again before
                // queued sending can resume.
                sendThread.join(1000); // 等待1秒
            } catch (InterruptedException e) {
				LogUtils.e(TAG, "stop interrupted");
            }
            sendThread = null;
            sendHandler = null;
        }
	}

	/**
	 * 根据原始数据,分析出需要发送的指令包:此时需要为其分配发送队列
	 *
	 * @param channelId 通道ID
	 * @param encrypted 是否加密(此处未使用)
	 * @param rawData   原始数据
	 */
	@Override
	public void sendCommand(byte channelId, boolean encrypted, byte[] rawData, DataSentCallback dataSentCallback, FailCallback callback) {
		// Null data is ignored without calling either callback.
		if (rawData == null) {
			return;
		}
		// All packets go to the same channel queue in order, so they leave in that order relative
		// to each other.
		List<AISCommand> commands = splitPDURawDataToCommands(channelId, false, rawData);
		ChannelQueue queue = getChannelQueue(channelId);
		for (AISCommand command : commands) {
			queue.enqueue(new QueuedCommand(command, dataSentCallback, callback));
		}
		// 触发发送调度
		scheduleNextSend();
	}


	@Override
	public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
		super.setTransmissionLayer(transmissionLayer);
		// Any other layer type throws before the weights or the thread are set up.
		if (transmissionLayer instanceof GattL2capTransmissionLayer) {
			LogUtils.d(TAG, "init GattL2capTransmissionLayer");
			v1Layer = (GattL2capTransmissionLayer) transmissionLayer;
		} else if (transmissionLayer instanceof GattL2capTransmissionLayerV2) {
			LogUtils.d(TAG, "init GattL2capTransmissionLayerV2");
			v2Layer = (GattL2capTransmissionLayerV2) transmissionLayer;
		} else {
			throw new UnsupportedLayerException();
		}

		// 初始化通道权重
		channelWeights.put(GMARawData.GMAPDUChannelId.INNER.value(), 10);
		// Weights are relative shares: when both are backed up, a channel weighted 80 gets about
		// 40 sends for each one a channel weighted 2 gets. Channels not listed use the default of
		// 10.
		channelWeights.put(GMARawData.GMAPDUChannelId.MESSAGE.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.MESSAGE_TELAY.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.AI_PIC.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.VOICE_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.OFFLINE_VOICE_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.TRANS_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.LISTEN_RECORD_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.GET_WORD_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.QUICK_RE_RTP.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.PIC_RE_TRANS.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.OTA_TRANS.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.HTTP_TRANS.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.COMMON_TFTP.value(), 10);

		channelWeights.put(GMARawData.GMAPDUChannelId.AITALK_SMALL.value(), 80);
		channelWeights.put(GMARawData.GMAPDUChannelId.AITALK_LARGE.value(), 3);
		channelWeights.put(GMARawData.GMAPDUChannelId.NAV_TRANS.value(), 10);

		channelWeights.put(GMARawData.GMAPDUChannelId.SNAPSHOT_PIC_TRANS.value(), 8);
		channelWeights.put(GMARawData.GMAPDUChannelId.COMMON_FILE_DOWNLOAD.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.LOG_REPORT_BES2800_APP.value(), 2);
		channelWeights.put(GMARawData.GMAPDUChannelId.LOG_REPORT_AR1_APP.value(), 2);
		channelWeights.put(GMARawData.GMAPDUChannelId.LOG_REPORT_BES2800_AR1.value(), 2);
		channelWeights.put(GMARawData.GMAPDUChannelId.AR1_GALLERY_TO_APP.value(), 8);

		channelWeights.put(GMARawData.GMAPDUChannelId.NAV_NEW_TRANS.value(), 5);

		channelWeights.put(GMARawData.GMAPDUChannelId.VOICE_PRINT_ENROLLMENT.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.VOICE_PRINT_FILE_TRANSFER.value(), 10);
		channelWeights.put(GMARawData.GMAPDUChannelId.TRACK_BETWEEN_2800_AND_APP.value(), 1);
		channelWeights.put(GMARawData.GMAPDUChannelId.TRACK_BETWEEN_AR1_AND_APP.value(), 1);


		// 初始化发送线程
		sendThread = new HandlerThread("L2capSendThread");
		// An uncaught exception on the send thread calls restartSendThread, which builds a new
		// thread and reschedules.
		sendThread.setUncaughtExceptionHandler(this::onSendThreadUncaught);
		sendThread.start();
		// The handler is created after start so that the thread's looper already exists.
		sendHandler = new Handler(sendThread.getLooper());
	}
}
