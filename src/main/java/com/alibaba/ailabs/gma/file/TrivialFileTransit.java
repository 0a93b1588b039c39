/*
 * Base for one channel's file-transfer session. It parses incoming packets and hands each kind to
 * an overridable hook, queues outgoing packets onto a single worker thread, and runs a main-looper
 * timeout that sends an error packet to the peer and fails the transfer. Subclasses supply onAck
 * and reset and override the other hooks they need. fail is the common exit: it stops the timer,
 * returns state to IDLE, reports through both callback overloads and then calls reset. Helpers
 * compute 16-bit CRCs over byte arrays and files, and nextBlockNumber yields a rolling block
 * counter.
 */
package com.alibaba.ailabs.gma.file;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.iot.aisbase.utils.ut.TftpLogAnalysis;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GMARawData.GMAPDUChannelId;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class TrivialFileTransit implements ITrivialFile {
    private static final String TAG = "BaseTransit";
    protected static final int DEFAULT_BLOCK_SIZE = 1232;
    protected static final int TIMEOUT_MS = 5000;
    protected static final int MAX_FILE_SIZE = 18432;
    protected static final int MAX_BLOCK_NUMBER = 255;
    private static final int[] CRC16_TABLE = new int[256];
    private static final int[] CRC_TABLE = new int[]{0, 6094, 4063, 6161, 8126, 2160, 4193, 1967, 7999, 2289, 4320,
            1838, 129, 5967, 3934, 6288, 7741, 2547, 4578, 1580, 387, 5709, 3676, 6546, 258, 5836, 3805, 6419, 7868,
            2418, 4451, 1709, 7225, 3063, 5094, 1064, 903, 5193, 3160, 7062, 774, 5320, 3289, 6935, 7352, 2934, 4967,
            1193, 516, 5578, 3547, 6677, 7610, 2676, 4709, 1451, 7483, 2805, 4836, 1322, 645, 5451, 3418, 6804, 6193,
            4095, 6126, 32, 1935, 4161, 2128, 8094, 1806, 4288, 2257, 7967, 6320, 3966, 5999, 161, 1548, 4546, 2515,
            7709, 6578, 3708, 5741, 419, 6451, 3837, 5868, 290, 1677, 4419, 2386, 7836, 1032, 5062, 3031, 7193, 7094,
            3192, 5225, 935, 6967, 3321, 5352, 806, 1161, 4935, 2902, 7320, 6709, 3579, 5610, 548, 1419, 4677, 2644,
            7578, 1290, 4804, 2773, 7451, 6836, 3450, 5483, 677, 4129, 2031, 8190, 2096, 3999, 6225, 64, 6030, 3870,
            6352, 193, 5903, 4256, 1902, 8063, 2225, 3612, 6610, 451, 5645, 4514, 1644, 7805, 2483, 4387, 1773, 7932,
            2354, 3741, 6483, 322, 5772, 3096, 7126, 967, 5129, 5030, 1128, 7289, 2999, 4903, 1257, 7416, 2870, 3225,
            6999, 838, 5256, 4645, 1515, 7674, 2612, 3483, 6741, 580, 5514, 3354, 6868, 709, 5387, 4772, 1386, 7547,
            2741, 2064, 8158, 1999, 4097, 6062, 96, 6257, 4031, 5935, 225, 6384, 3902, 2193, 8031, 1870, 4224, 5677,
            483, 6642, 3644, 2451, 7773, 1612, 4482, 2322, 7900, 1741, 4355, 5804, 354, 6515, 3773, 5161, 999, 7158,
            3128, 2967, 7257, 1096, 4998, 2838, 7384, 1225, 4871, 5288, 870, 7031, 3257, 2580, 7642, 1483, 4613, 5546,
            612, 6773, 3515, 5419, 741, 6900, 3386, 2709, 7515, 1354, 4740};

    // Reflected CRC-16 table for polynomial 0x8408.
    static {
        // Each entry runs eight shift-and-conditional-XOR rounds on its index and is masked to 16
        // bits; index 0 stays 0.
        for(int i = 0; i < 256; ++i) {
            int crc = i;

            for(int j = 0; j < 8; ++j) {
                int odd = crc & 1;
                crc >>>= 1;
                if (odd != 0) {
                    crc ^= 33800;
                }
            }

            CRC16_TABLE[i] = crc & '\uffff';
        }

    }

    protected final TrivialCallback callback;
    protected final GMAPDUChannelId channelId;
    protected final ExecutorService executor;
    private final Handler handler;
    private final Runnable timeoutTask;
    /**
     * Volatile because fail can run on the main looper through the timeout task while other
     * threads read the state.
     */
    protected volatile TrivialFileTransit.State state;
    protected File file;
    protected int blockSize;
    protected int transferId;
    protected int timeoutMs;
    private int blockNumber;
    protected String fileName;

    TrivialFileTransit(@NonNull GMAPDUChannelId channelId, @NonNull TrivialCallback callback) {
        this.channelId = channelId;
        this.callback = callback;
        this.state = TrivialFileTransit.State.IDLE;
        this.file = null;
        this.blockSize = DEFAULT_BLOCK_SIZE;
        this.timeoutMs = TIMEOUT_MS;
        // -1 marks that no block number or transfer id has been assigned yet.
        this.blockNumber = -1;
        this.transferId = -1;
        this.fileName = null;
        // A single worker thread runs queued sends one at a time, in the order they were queued,
        // off the caller's thread.
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        // Kept as one Runnable instance because Handler.removeCallbacks matches by identity;
        // cancelTimeout and startTimeout rely on this reference.
        this.timeoutTask = () -> {
            this.onTimeout();
        };
    }

    // Table-driven 16-bit CRC seeded with 0xFFFF.
    public static int crc16(byte[] data) {
        int crc = '\uffff';

        for(byte b : data) {
            // Indexes the table with the low byte of crc XOR the data byte, then shifts the
            // remaining high byte down. An empty array skips the loop and returns 0xFFFF (65535).
            crc = crc >>> 8 ^ CRC_TABLE[(b & 255 ^ crc) & 255];
            crc &= 0xFFFF;
        }

        return crc;
    }

    /**
     * Runs on the main looper once timeoutMs passes with no cancel or restart. It notifies the
     * peer before failing locally, because fail resets the session.
     */
    private void onTimeout() {
        TrivialError timeoutError = TrivialError.TIMEOUT;
        byte[] errorPkg = TrivialFileUtils.encodeError(new TrivialErrorPkg(timeoutError.getCode(), timeoutError.getMessage()));
        this.send(errorPkg);
        this.fail(timeoutError);
    }

    private static void sendRawData(GMARawData rawData) {
        GMAServiceImpl.getInstance().sendPDURawData(rawData, null);
    }

    // Bitwise 16-bit CRC (polynomial 0x1021) over the file contents; 0 if the file cannot be read.
    protected final int computeFileCrc(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int crc = '\uffff';
            int bytesRead;

            while((bytesRead = inputStream.read(buffer)) != -1) {
                for(int i = 0; i < bytesRead; ++i) {
                    // Each byte is folded into the low bits and then shifted out one bit per
                    // round, least significant bit first.
                    crc ^= buffer[i] & 255;

                    for(int j = 0; j < 8; ++j) {
                        boolean lsb = (crc & 1) != 0;
                        crc >>= 1;
                        if (lsb) {
                            crc ^= 4129;
                        }
                    }
                }
            }

            return crc & '\uffff';
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * -1 means no block yet, so the first call returns 0. After that each call adds one, and once
     * the counter has gone past 255 the next call restarts at 0.
     */
    protected int nextBlockNumber() {
        if (this.blockNumber != -1 && this.blockNumber <= 255) {
            ++this.blockNumber;
        } else {
            this.blockNumber = 0;
        }

        return this.blockNumber;
    }

    protected final synchronized void fail(@NonNull TrivialError error) {
        TLog.loge("TrivialService", "BaseTransit", "Error, channel:" + this.channelId + ", tid:" + this.transferId + ", code:" + error.getCode() + ", message:" + error.getMessage());
        // Cancelling first stops a pending timeout from firing a second failure for the same
        // transfer.
        this.cancelTimeout();
        this.state = TrivialFileTransit.State.IDLE;
        this.callback.onError(error.getMessage());
        // Both callback overloads are invoked: one with the message only, one with the transfer id
        // and error. transferId is still set at that point because reset runs afterwards.
        this.callback.onError(this.transferId, error);
        this.reset();
        TftpLogAnalysis.getInstance().recordFailure(this.channelId.value(), error.getCode(), error.getMessage());
    }

    protected final void failWithMessage(@NonNull TrivialError error, String message) {
        error.setExtraMessage(message);
        this.fail(error);
    }

    void dispatch(byte[] packet) {
        // Packets that parse to none of these types, including a null result, fall through and are
        // ignored.
        TrivialBasePkg basePkg = TrivialFileUtils.parsePacket(packet);
        if (basePkg instanceof TrivialWriteReq) {
            this.onWriteReq((TrivialWriteReq)basePkg);
        } else if (basePkg instanceof TrivialReadReq) {
            this.onReadReq((TrivialReadReq)basePkg);
        } else if (basePkg instanceof TrivialDataPkg) {
            this.onData((TrivialDataPkg)basePkg);
        } else if (basePkg instanceof TrivialAckPkg) {
            this.onAck((TrivialAckPkg)basePkg);
        } else if (basePkg instanceof TrivialUnackPkg) {
            this.onUnackPkg((TrivialUnackPkg)basePkg);
        } else if (basePkg instanceof TrivialErrorPkg) {
            this.onErrorPkg((TrivialErrorPkg)basePkg);
        }

    }

    protected void onWriteReq(TrivialWriteReq writeReq) {
    }

    protected void onReadReq(TrivialReadReq readReq) {
    }

    protected void onData(TrivialDataPkg dataPkg) {
    }

    protected abstract void onAck(TrivialAckPkg ackPkg);

    protected void onUnackPkg(TrivialUnackPkg unackPkg) {
    }

    private void onErrorPkg(@NonNull TrivialErrorPkg errorPkg) {
        // The peer's error text is attached to REMOTE_ERROR before the transfer fails.
        this.failWithMessage(TrivialError.REMOTE_ERROR, errorPkg.getErrorMessage());
    }

    protected abstract void reset();

    @Override
    public void cleanup() {
        this.cancelTimeout();
        // After shutdownNow, send drops packets, so a cleaned-up transit cannot transmit again.
        this.executor.shutdownNow();
    }

    protected void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    protected final void send(byte[] data) {
        GMARawData rawData = new GMARawData(this.channelId, data);

        try {
            // Packets sent after shutdown are logged and dropped. Any exception from execute is
            // discarded, so send never throws.
            if (!this.executor.isShutdown() && !this.executor.isTerminated()) {
                this.executor.execute(() -> {
                    sendRawData(rawData);
                });
            } else {
                LogUtils.w("BaseTransit", "ExecutorService is shutdown, cannot send packet");
            }
        } catch (Exception e) {
        }

    }

    protected void startTimeout() {
        // Removing first keeps at most one pending timeout, so each call restarts the full
        // timeoutMs window (5000 ms by default).
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, this.timeoutMs);
    }

    protected static enum State {
        IDLE,
        PRE_SEND,
        SEND_PREPARE,
        SENDING_CONTEXT,
        SEND_CONTEXT_COMPLETED,
        SENDING,
        SEND_COMPLETED,
        PRE_RECEIVE,
        RECEIVE_PREPARE,
        RECEIVING_CONTEXT,
        RECEIVE_CONTEXT_COMPLETED,
        RECEIVING;

        private State() {
        }
    }
}
