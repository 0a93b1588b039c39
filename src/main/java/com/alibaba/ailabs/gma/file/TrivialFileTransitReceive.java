/*
 * Receives a file or an in-memory payload block by block, in one of two ways. In a local pull,
 * readFile queues or starts a request, onPreReceive sends a read request, and onAck learns the
 * sizes and CRC. In a peer push, onWriteReq carries the sizes, CRC, block size and timeout itself.
 * Either way, onData fills the optional context blocks and then the data blocks. It asks for
 * missing blocks with an unack, checks the CRC at the end, acks, reports through the callback, and
 * calls reset, which starts the next queued pull. The shared state field decides which handler
 * acts, and synchronized methods guard it.
 */
package com.alibaba.ailabs.gma.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.iot.aisbase.utils.ut.TftpLogAnalysis;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TrivialFileTransitReceive extends TrivialFileTransit {

    private static final String TAG = "ReceiveTransit";

    /**
     * Set only from the path in a peer's write request, and resolved under dirPath on channels
     * other than AITALK_SMALL.
     */
    private String targetFileName;

    /**
     * One-based numbers of data blocks not yet stored. An empty list marks the data as complete.
     * Entries are removed by value, so a duplicate block leaves the list unchanged.
     */
    private List<Integer> lostBlocks;

    /**
     * One-based numbers of context blocks not yet received, handled the same way as lostBlocks.
     */
    private List<Integer> lostContextBlocks;

    /**
     * Allocated with contextSize bytes only when contextSize is above zero; context blocks are
     * copied in at their computed offsets.
     */
    private byte[] contextBytes;

    /** The context text the sender put before the file, once all its blocks are in. */
    private String context;

    /**
     * Comes from the ack offset in a pull or from the write request offset in a push. contextSize
     * comes from the ack length or the request's modified time.
     */
    private long fileSize;
    private long contextSize;

    /**
     * Expected checksum, compared with crc16 of memoryData on AITALK_SMALL or with computeFileCrc
     * of the file on other channels.
     */
    private int fileCrc;

    /**
     * Rounded-up block count. For example, fileSize 1000 and blockSize 256 give (1000 + 255) / 256
     * = 4 blocks.
     */
    private int totalBlocks;

    private int totalContextBlocks;

    /**
     * Pending pull requests, capped below 255 by readFile and taken in first-in, first-out order
     * by reset.
     */
    private final ArrayList<ReceiveStruct> receiveQueue;

    /**
     * Holds the whole payload in memory. A pull allocates it only on AITALK_SMALL, while a push
     * allocates it on every channel.
     */
    private byte[] memoryData;

    /**
     * Base directory for pushed files; the resolved target must lie strictly inside it.
     */
    private final String dirPath;
    /**
     * Milliseconds spent storing data blocks, set to zero when the context completes and logged at
     * the end.
     */
    private long fileIoTime = 0;

    TrivialFileTransitReceive(@NonNull GMARawData.GMAPDUChannelId channelId, @NonNull String dirPath,
            @NonNull TrivialCallback callback) {
        // All transfer values start empty; onAck or onWriteReq fills them for each transfer.
        super(channelId, callback);
        this.dirPath = dirPath;
        this.targetFileName = null;
        this.lostBlocks = null;
        this.lostContextBlocks = null;
        this.contextBytes = null;
        this.context = null;
        this.fileSize = 0L;
        this.contextSize = 0L;
        this.fileCrc = 0;
        this.totalBlocks = 0;
        this.totalContextBlocks = 0;
        this.receiveQueue = new ArrayList<>();
        this.memoryData = null;
    }

    /**
     * 接收队列执行
     *
     * @param struct 接收队列中文件接收任务
     */
    private void startQueuedReceive(ReceiveStruct struct) {
        // Runs on the executor after reset has set PRE_RECEIVE, so onPreReceive goes ahead just as
        // it does for an immediate request.
        onPreReceive(struct);
    }

    /**
     * 准备接收文件
     *
     * @param srcPath 源文件路径
     * @param dstPath 本地保存文件路径，包含文件名
     * @param context 文件相关描述信息
     * @param tid     文件接收事务 id
     */
    private void prepareReceive(String srcPath, String dstPath, String context, int tid) {
        // Called from the executor task that readFile schedules once state is PRE_RECEIVE.
        onPreReceive(new ReceiveStruct(srcPath, dstPath, context, tid));
    }

    private synchronized void onPreReceive(@NonNull ReceiveStruct struct) {
        TLog.logi("TrivialService", TAG, "Receive now, receiving queue:" + receiveQueue.size() + ", current state:" + state
                + ", tid:" + struct.getTid() + ", srcPath:" + struct.getSrcPath() + ", dstPath:" + struct.getDstPath()
                + ", context:" + struct.getContext() + ", channelId:" + channelId);
        // Acts only if the state is still PRE_RECEIVE when the task runs; otherwise the request is
        // dropped with no callback.
        if (state == State.PRE_RECEIVE) {
            transferId = struct.getTid();
            file = new File(struct.getDstPath());
            // A pull refuses to overwrite an existing destination. A push, by contrast, deletes
            // the old file.
            if (file.exists()) {
                fail(TrivialError.RECEIVE_FILE_EXIST);
                return;
            }
            // Asks for the whole file from offset 0, using the current block size and timeout.
            TrivialReadReq req = new TrivialReadReq(blockSize, timeoutMs, 0L, struct.getSrcPath());
            byte[] packet = TrivialFileUtils.encodeRead(req);
            if (packet != null && packet.length > 0) {
                // The timer starts before the request goes out, so an ack that never comes still
                // ends the transfer.
                startTimeout();
                state = State.RECEIVE_PREPARE;
                send(packet);
                // AITALK_SMALL gets the start callback keyed by transfer id only; other channels
                // get both path-based variants.
                if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                    callback.onReceiveStart(transferId, struct.getContext());
                } else {
                    callback.onReceiveStart(struct.getDstPath(), struct.getContext());
                    callback.onReceiveStart(transferId, struct.getDstPath(), struct.getContext());
                }
            } else {
                fail(TrivialError.ILLEGAL_ARGUMENT);
            }
        }
    }

    /**
     * 根据文件大小创建空文件，用于下载文件时的占位准备。
     *
     * @param file     文件
     * @param fileSize 文件大小
     * @return 是否创建文件成功
     */
    private boolean createFile(File file, long fileSize) {
        // Sets the file's length up front so blocks can be written at any offset as they arrive.
        // onData rejects writes past this length. On IOException the failure is already reported,
        // so callers just return on false.
        TLog.logi("TrivialService", TAG,
                "createFile file path:" + file.getAbsolutePath() + ", fileSize:" + fileSize + ", tid:" + transferId
                        + ", channelId:" + channelId);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(fileSize);
            return true;
        } catch (IOException e) {
            TLog.loge("TrivialService", TAG, "createFile error, tid:" + transferId, e);
            failWithMessage(TrivialError.RECEIVE_FILE_CREATE_ERROR, e.getMessage());
        }
        return false;
    }

    @Override
    public int readFile(@NonNull String srcPath, @NonNull String dstPath, @Nullable String context) {
        // The lock makes the queue and state check atomic with moving to PRE_RECEIVE. A transfer
        // starts at once only when idle with an empty queue; otherwise the request is queued. Both
        // paths return the id from nextBlockNumber, and a full queue returns -1.
        synchronized (this) {
            if (receiveQueue.size() < 255) {
                if (receiveQueue.isEmpty() && state == State.IDLE) {
                    final int tid = nextBlockNumber();
                    // The state changes before the task is scheduled, so a concurrent readFile
                    // queues instead of starting a second transfer.
                    state = State.PRE_RECEIVE;
                    executor.execute(() -> prepareReceive(srcPath, dstPath, context, tid));
                    TLog.logi("TrivialService", TAG, "Receive immediately, tid:" + tid + ", channelId:" + channelId);
                    return tid;
                } else {
                    final int tid = nextBlockNumber();
                    receiveQueue.add(new ReceiveStruct(srcPath, dstPath, context, tid));
                    TLog.logi("TrivialService", TAG,
                            "File is receiving, please wait. Receiving queue:" + receiveQueue.size() + ", tid:" + tid
                                    + ", channelId:" + channelId);
                    return tid;
                }
            } else {
                TLog.loge("TrivialService", TAG, "File is receiving, queue is full. channelId:" + channelId);
                return -1;
            }
        }
    }

    @Override
    public void cleanup() {
        // Pending requests are discarded here without any callback.
        receiveQueue.clear();
        super.cleanup();
    }

    @Override
    protected synchronized void onAck(TrivialAckPkg ack) {
        TLog.logi("TrivialService", TAG,
                "onReceivePkgAck currentState:" + state + ", crc16:" + (ack != null ? ack.getStatus() : "null")
                        + ", fileSize:" + (ack != null ? ack.getOffset() : "null") + ", contextSize:"
                        + (ack != null ? ack.getLength() : "null") + ", tid:" + transferId + ", channelId:" + channelId);
        // Only an ack in RECEIVE_PREPARE starts a pull; any other state fails the transfer. The
        // ack's status carries the CRC, its offset the file size and its length the context size.
        if (state == State.RECEIVE_PREPARE && ack != null) {
            fileSize = ack.getOffset();
            contextSize = ack.getLength();
            fileCrc = ack.getStatus();
            totalBlocks = (int) ((fileSize + blockSize - 1) / blockSize);
            totalContextBlocks = (int) ((contextSize + blockSize - 1) / blockSize);
            if (contextSize > 0) {
                contextBytes = new byte[(int) contextSize];
            }
            // Sized by narrowing fileSize to int.
            if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                memoryData = new byte[(int) fileSize];
            }
            lostBlocks = new ArrayList<>(totalBlocks);
            lostContextBlocks = new ArrayList<>(totalContextBlocks);
            for (int i = 1; i <= totalBlocks; i++) {
                lostBlocks.add(i);
            }
            for (int i = 1; i <= totalContextBlocks; i++) {
                lostContextBlocks.add(i);
            }
            // In a pull, the placeholder file is created on every channel, AITALK_SMALL included.
            if (!createFile(file, fileSize)) {
                return;
            }
            startTimeout();
            // Without context, data blocks are expected next. The start callback was already sent
            // from onPreReceive.
            state = contextSize > 0 ? State.RECEIVING_CONTEXT : State.RECEIVING;
        } else {
            failWithMessage(TrivialError.RECEIVE_ACK_ERROR, "Current state is: " + state);
        }
    }

    @Override
    protected synchronized void onData(TrivialDataPkg dataPkg) {
        // Every data packet restarts the timeout, whatever the state.
        startTimeout();
        byte[] packet = null;
        if (state == State.RECEIVING_CONTEXT) {
            int blkNumber = dataPkg.getSequence();
            byte[] data = dataPkg.getData();
            // A full block n starts at (n - 1) * length. A short block is taken as the last one
            // and placed against the end. For example, contextSize 600 and blockSize 256 give
            // blocks at 0 and 256, then an 88-byte block at 600 - 88 = 512.
            int offset = (blkNumber - 1) * data.length;
            // 不足 blockSize 的块为最后一块，按总长度倒推偏移
            if (data.length < blockSize) {
                offset = (int) (contextSize - data.length);
            }
            System.arraycopy(data, 0, contextBytes, offset, data.length);
            lostContextBlocks.remove(Integer.valueOf(blkNumber));
            if (lostContextBlocks.isEmpty()) {
                // Decoded with the platform default charset.
                context = new String(contextBytes);
                TLog.logd("TrivialService", TAG, "onReceivePkgData context completed: " + context + ", tid:" + transferId
                        + ", channelId:" + channelId);
                state = State.RECEIVE_CONTEXT_COMPLETED;
                if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                    callback.onReceiveStart(transferId, context);
                    try {
                        // The context is read as JSON to find an optional trace id under
                        // "extensions". Parse errors are only printed and do not stop the
                        // transfer.
                        JSONObject jsonObject = (JSONObject) JSON.parseObject(context).get("extensions");
                        if (jsonObject != null) {
                            String traceId = jsonObject.getString("_traceId");
                            if (!TextUtils.isEmpty(traceId)) {
                                TftpLogAnalysis.getInstance().recordTraceId(channelId.value(), traceId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onReceiveStart(file.getAbsolutePath(), context);
                    callback.onReceiveStart(transferId, file.getAbsolutePath(), context);
                    LogUtils.i("GMA", "onReceiveStart, file path:" + file.getAbsolutePath() + ", fileSize=" + fileSize);
                }
                // RECEIVE_CONTEXT_COMPLETED lasts only until the next line. The plain ack that
                // follows tells the sender to go on to the data blocks.
                fileIoTime = 0;
                state = State.RECEIVING;
                packet = TrivialFileUtils.encodeAck(null);
            } else if (blkNumber == totalContextBlocks) {
                TrivialUnackPkg unack = new TrivialUnackPkg(lostContextBlocks);
                packet = TrivialFileUtils.encodeUnack(unack);
                TLog.loge("TrivialService", TAG, "onReceivePkgData lostContextBlocks:" + lostContextBlocks + ", packet:"
                        + Arrays.toString(packet) + ", tid:" + transferId + ", channelId:" + channelId);
            }
            if (packet != null && packet.length > 0) {
                send(packet);
            }
        } else if (state == State.RECEIVING) {
            int blkNumber = dataPkg.getSequence();
            byte[] data = dataPkg.getData();
            // The offset is computed in long so large files do not overflow int, and the short
            // last block is placed as with context: a fileSize of 1000 with a 232-byte block gives
            // offset 768.
            long offset = (long) (blkNumber - 1) * data.length;
            // 不足 blockSize 的块为最后一块，按总长度倒推偏移
            if (data.length < blockSize) {
                offset = fileSize - data.length;
            }
            TLog.logd("TrivialService", TAG, "onReceivePkgData currentState: " + state
                    + ", dataPkg: TrivialDataPkg{blkNumber=" + blkNumber + ", data.length =" + data.length + "}");

            long startFileIoTime = System.currentTimeMillis();
            if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                System.arraycopy(data, 0, memoryData, (int) offset, data.length);
                lostBlocks.remove(Integer.valueOf(blkNumber));
            } else {
                // The file is reopened for each block. The length check keeps a bad offset from
                // growing the file past its preallocated size.
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    if ((offset + data.length) > raf.length()) {
                        fail(TrivialError.RECEIVE_FILE_SAVE_ERROR);
                        return;
                    }
                    raf.seek(offset);
                    raf.write(data);
                    lostBlocks.remove(Integer.valueOf(blkNumber));
                } catch (Exception e) {
                    TLog.loge("TrivialService", TAG, "onReceivePkgData error, tid:" + transferId, e);
                    failWithMessage(TrivialError.RECEIVE_FILE_SAVE_ERROR, e.getMessage());
                }
            }
            long endFileIoTime = System.currentTimeMillis();
            fileIoTime += (endFileIoTime - startFileIoTime);
            LogUtils.d(TAG, "onReceiving, file block index:" + blkNumber
                    + ", block file io cost time:" + (endFileIoTime - startFileIoTime)
                    + ", lostBlocks.size() = " + lostBlocks.size());
            if (lostBlocks.isEmpty()) {
                // On file channels result stays null and the CRC is computed over the file on
                // disk.
                byte[] result = channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL ? memoryData : null;
                if (result != null) {
                    LogUtils.d(TAG, "onReceiving result.length = " + result.length);
                }
                int crc = channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL ?
                        TrivialFileTransit.crc16(result) : computeFileCrc(file);
                // On a mismatch the transfer fails and returns without sending the final ack or
                // calling reset here.
                if (crc != fileCrc) {
                    TLog.logd("TrivialService", TAG, "onReceivePkgData, expected file crc:" + fileCrc
                            + ", receive file crc:" + crc + ", tid:" + transferId + ", channelId:" + channelId);
                    failWithMessage(TrivialError.RECEIVE_FILE_CRC_ERROR,
                            "Expected file crc:" + fileCrc + ", receive file crc:" + crc);
                    return;
                } else {
                    LogUtils.d(TAG, "onReceivePkgData, file crc is correct");
                    TftpLogAnalysis.getInstance().markTransferEnd(channelId.value());
                }
                // The timer stops, the state returns to IDLE and the final ack is sent before the
                // callbacks run.
                cancelTimeout();
                state = State.IDLE;
                send(TrivialFileUtils.encodeAck(null));
                if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                    try {
                        callback.onReceiveComplete(transferId, result);
                        TftpLogAnalysis.getInstance().recordSuccess(channelId.value());
                        LogUtils.e(TAG, "callback is " + (callback == null ? "null" : "not null"));
                    } catch (RuntimeException e) {
                        TLog.loge("TrivialService", TAG, "onReceivePkgData error, tid:" + transferId, e);
                        failWithMessage(TrivialError.RECEIVE_BYTE_LIST_MISS_BLOCK, e.getMessage());
                    }
                } else {
                    TLog.logd("TrivialService", TAG, "onReceiveComplete filePath:" + file.getAbsolutePath() + ", tid:"
                            + transferId + ", channelId:" + channelId);
                    callback.onReceiveComplete(file.getAbsolutePath());
                    callback.onReceiveComplete(transferId, file.getAbsolutePath());
                    TftpLogAnalysis.getInstance().recordSuccess(channelId.value());
                    LogUtils.d(TAG, "onReceiveComplete, file path:" + file.getAbsolutePath() + ", total file io cost time:" + fileIoTime);
                }
                // Clears the transfer id and starts the next queued pull, if any.
                reset();
            } else if (blkNumber == totalBlocks) {
                // A copy is recorded so later removals from lostBlocks do not change what was
                // logged.
                TftpLogAnalysis.getInstance().recordLostBlocks(channelId.value(), new ArrayList<Integer>(lostBlocks));
                TrivialUnackPkg unack = new TrivialUnackPkg(lostBlocks);
                packet = TrivialFileUtils.encodeUnack(unack);
                TLog.loge("TrivialService", TAG, "onReceivePkgData lostBlocks:" + lostBlocks + ", packet:"
                        + Arrays.toString(packet) + ", tid:" + transferId + ", channelId:" + channelId);
                if (packet != null && packet.length > 0) {
                    send(packet);
                }
            }
        }
    }

    @Override
    protected synchronized void onWriteReq(TrivialWriteReq writeReq) {
        TLog.logi("TrivialService", TAG, "onReceivePkgWriteReq currentState:" + state
                + ", fileName:" + (writeReq != null ? writeReq.getPath() : "null") + ", channelId:" + channelId);
        // A push is accepted only when idle; otherwise the peer gets a FILE_IS_RECEIVING error
        // packet. The request's fields are reused: offset is the file size, modified time the
        // context size, flags the CRC, file id the block size and max length the timeout.
        if (state == State.IDLE && writeReq != null) {
            TftpLogAnalysis.getInstance().startUpload(channelId.value(), writeReq.getOffset());
            fileSize = writeReq.getOffset();
            contextSize = writeReq.getModifiedTime();
            fileCrc = writeReq.getFlags();
            blockSize = writeReq.getFileId();
            timeoutMs = writeReq.getMaxLength();
            targetFileName = writeReq.getPath();
            // Pushed transfers always use transfer id 0.
            transferId = 0;
            totalBlocks = (int) ((fileSize + blockSize - 1) / blockSize);
            totalContextBlocks = (int) ((contextSize + blockSize - 1) / blockSize);
            if (contextSize > 0) {
                contextBytes = new byte[(int) contextSize];
            }
            TLog.logd("TrivialService", TAG, "onReceivePkgWriteReq fileSize:" + fileSize + ", contextSize:" + contextSize
                    + ", blockSize:" + blockSize + ", totalBlocks:" + totalBlocks
                    + ", totalContextBlocks:" + totalContextBlocks + ", fileCRC16:" + fileCrc);

            // Allocated on every channel here, though only AITALK_SMALL reads it.
            memoryData = new byte[(int) fileSize];

            lostBlocks = new ArrayList<>(totalBlocks);
            for (int i = 1; i <= totalBlocks; i++) {
                lostBlocks.add(i);
            }
            lostContextBlocks = new ArrayList<>(totalContextBlocks);
            for (int i = 1; i <= totalContextBlocks; i++) {
                lostContextBlocks.add(i);
            }
            if (channelId != GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                // Names that resolve outside dirPath, such as those with ".." parts, are rejected
                // before anything is touched on disk.
                File target = new File(dirPath, targetFileName);
                if (!isInsideDir(new File(dirPath, ""), target)) {
                    fail(TrivialError.ILLEGAL_ARGUMENT);
                    return;
                }
                file = target;
                // Any existing file with this name is deleted, then recreated at the full size.
                if (file.exists()) {
                    file.delete();
                }
                if (!createFile(file, fileSize)) {
                    return;
                }
            }
            byte[] ackPacket = TrivialFileUtils.encodeAck(null);
            if (ackPacket.length > 0) {
                startTimeout();
                // With context, the start callback waits until the context is complete in onData;
                // without it, the callback is sent now with an empty context.
                if (contextSize > 0) {
                    state = State.RECEIVING_CONTEXT;
                } else {
                    state = State.RECEIVING;
                    if (channelId == GMARawData.GMAPDUChannelId.AITALK_SMALL) {
                        callback.onReceiveStart(transferId, "");
                    } else {
                        callback.onReceiveStart(file.getAbsolutePath(), "");
                        callback.onReceiveStart(transferId, file.getAbsolutePath(), "");
                    }
                }
                send(ackPacket);
            } else {
                fail(TrivialError.ILLEGAL_ARGUMENT);
            }
        } else {
            TrivialError error = TrivialError.FILE_IS_RECEIVING;
            send(TrivialFileUtils.encodeError(new TrivialErrorPkg(error.getCode(), error.getMessage())));
        }
    }

    /**
     * Canonical paths resolve "." and ".." (and, on most platforms, symbolic links) before
     * comparing. The appended separator stops "/data/dl" from matching "/data/dl2/x", and makes
     * the base directory itself count as outside. Any IOException while resolving returns false.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected synchronized void reset() {
        // Dequeues the oldest request and sets PRE_RECEIVE under the lock before the task runs.
        // With an empty queue the state is left as it is.
        transferId = -1;
        TLog.logi("TrivialService", TAG, "onStateMachineReset. Receiving queue:" + receiveQueue.size() + ", channelId:" + channelId);
        if (!receiveQueue.isEmpty()) {
            final ReceiveStruct struct = receiveQueue.remove(0);
            state = State.PRE_RECEIVE;
            executor.execute(() -> startQueuedReceive(struct));
        }
    }
}
