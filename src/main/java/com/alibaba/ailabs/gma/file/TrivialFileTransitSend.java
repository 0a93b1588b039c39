/*
 * Sends a file or an in-memory byte array over one GMA PDU channel as numbered blocks, and serves
 * the peer's read requests from the channel's folder. sendFile and sendData either queue a
 * SendStruct or mark PRE_SEND and hand it to the executor, where sendNow sends a write request.
 * Each ack in onAck then moves the state machine on: SEND_PREPARE sends the context blocks (type
 * 7), SEND_CONTEXT_COMPLETED sends the data blocks (type 3), and SEND_COMPLETED finishes.
 * onUnackPkg resends listed blocks, and reset starts the next queued transfer. The state, file,
 * fileName, transferId, blockSize and timeout fields come from TrivialFileTransit and are mostly
 * guarded by synchronizing on this.
 */
package com.alibaba.ailabs.gma.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.iot.aisbase.utils.ut.TftpLogAnalysis;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.TrivialCallback;
import com.alibaba.wow.commonservice.gma.TrivialError;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

class TrivialFileTransitSend extends TrivialFileTransit {
    private static final String TAG = "SendTransit";

    /**
     * Pending transfers in FIFO order. sendFile and sendData refuse new ones at 255 entries, and
     * reset takes them from the head.
     */
    private final ArrayList<SendStruct> sendQueue;

    /**
     * Source path reported to callbacks. For byte-array transfers it is set to "memory".
     */
    private String filePath;

    /**
     * When non-null, blocks are cut from this array instead of being read from the file. Peer read
     * requests set it to null.
     */
    private byte[] memoryData;

    /** The channel's folder; a read request from the peer is served only from inside it. */
    private final String dirPath;

    TrivialFileTransitSend(@NonNull GMARawData.GMAPDUChannelId channelId, @Nullable String dirPath, @NonNull TrivialCallback callback) {
        super(channelId, callback);
        this.dirPath = dirPath;
        // Block size is the MTU minus 6, so an MTU of 247 gives 241. When the MTU is not positive,
        // 1232 is used.
        blockSize = GMAServiceImpl.getInstance().getMtu() > 0 ? (GMAServiceImpl.getInstance().getMtu() - 6) : 1232;
        TLog.logi("TrivialService", TAG, "TrivialFileTransitSend: channel:" + channelId + ", blockSize:" + blockSize);

        filePath = null;
        memoryData = null;
        sendQueue = new ArrayList<>();
    }

    @NonNull
    private String getFileName(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        // Splits on whichever slash kind comes last, so "a/b\\c.bin" gives "c.bin" and a path
        // without slashes is returned whole.
        int slashIndex = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
        return slashIndex == -1 ? filePath : filePath.substring(slashIndex + 1);
    }

    /**
     * The sendNow2 overloads only wrap their arguments in a SendStruct, so the executor lambdas
     * can hand a queued entry or raw arguments to sendNow.
     */
    private void sendNow2(SendStruct file) {
        sendNow(file);
    }

    private void sendNow2(byte[] data, String context, int tid) {
        sendNow(new SendStruct(data, context, tid));
    }

    private void sendNow2(String path, String context, int tid) {
        sendNow(new SendStruct(path, context, tid));
    }

    /**
     * Runs on the ack to the write request. The inherited fileName field holds the caller's
     * context string, not the file's base name.
     */
    private synchronized void sendContext() {
        if (TextUtils.isEmpty(fileName)) {
            // Context is empty, send file data directly.
            state = State.SEND_CONTEXT_COMPLETED;
            TLog.logi("TrivialService", TAG, "Send context is empty, start sending data. tid:" + transferId + ", channelId:" + channelId);
            // With no context there is nothing for the peer to ack, so data follows in the same
            // call.
            sendData();
        } else {
            // Refresh timeout
            startTimeout();

            state = State.SENDING_CONTEXT;
            byte[] data = fileName.getBytes();
            int blockNumber = 1;
            // Splits the context into blockSize pieces numbered from 1 and sends them all without
            // waiting. For example, 2500 bytes with blockSize 1232 gives blocks of 1232, 1232 and
            // 36 bytes.
            for (int i = 0, dataPkgLen; i < data.length; i += dataPkgLen, blockNumber++) {
                dataPkgLen = Math.min(blockSize, data.length - i);
                byte[] blockData = new byte[dataPkgLen];

                System.arraycopy(data, i, blockData, 0, dataPkgLen);
                TrivialDataPkg pkg = new TrivialDataPkg(blockNumber, blockData);

                byte[] pkgContent = TrivialFileUtils.encodeData(pkg, (byte) 7);
                if (pkgContent == null || pkgContent.length <= 0) {
                    fail(TrivialError.SEND_FILE_COMPOSE_CONTEXT_ERROR);
                    return;
                }

                send(pkgContent);
            }
            // The peer's next ack now triggers sendData, and an unack in this state resends
            // context blocks.
            state = State.SEND_CONTEXT_COMPLETED;
        }
    }

    /**
     * Streams every block from blockNumber 1 without waiting for per-block acks. A file is used
     * when set by sendNow or onReadReq; otherwise memoryData is used.
     */
    private synchronized void sendData() {
        // Refresh timeout
        startTimeout();

        state = State.SENDING;

        if (file != null) {
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[blockSize];
                int bytesRead;
                int blockNumber = 1;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    // copyOf trims the buffer to the bytes actually read, so the last block may be
                    // shorter than blockSize.
                    byte[] outputBuffer = Arrays.copyOf(buffer, bytesRead);
                    TrivialDataPkg pkg = new TrivialDataPkg(blockNumber++, outputBuffer);
                    byte[] pkgContent = TrivialFileUtils.encodeData(pkg, (byte) 3);
                    if (pkgContent == null || pkgContent.length <= 0) {
                        fail(TrivialError.SEND_FILE_COMPOSE_DATA_ERROR);
                        return;
                    }

                    send(pkgContent);
                }
            } catch (IOException e) {
                failWithMessage(TrivialError.SEND_FILE_COMPOSE_DATA_ERROR, e.getMessage());
                return;
            }
        } else {
            if (memoryData == null) {
                failWithMessage(TrivialError.SEND_FILE_COMPOSE_DATA_ERROR, "File not found.");
                return;
            }

            int blockNumber = 1;
            for (int i = 0, dataPkgLen; i < memoryData.length; i += dataPkgLen, blockNumber++) {
                dataPkgLen = Math.min(blockSize, memoryData.length - i);
                byte[] blockData = new byte[dataPkgLen];

                System.arraycopy(memoryData, i, blockData, 0, dataPkgLen);
                TrivialDataPkg pkg = new TrivialDataPkg(blockNumber, blockData);

                byte[] pkgContent = TrivialFileUtils.encodeData(pkg, (byte) 3);
                if (pkgContent == null || pkgContent.length <= 0) {
                    fail(TrivialError.SEND_FILE_COMPOSE_DATA_ERROR);
                    return;
                }

                send(pkgContent);
            }
        }

        // The peer's following ack completes the transfer, and an unack instead triggers a resend
        // from onUnackPkg.
        state = State.SEND_COMPLETED;
    }

    /**
     * Runs on the executor. It loads the transfer into the shared fields, computes checksum and
     * length, and sends the write request.
     */
    private synchronized void sendNow(@NonNull SendStruct file) {
        TLog.logi("TrivialService", TAG, "Send now, sending queue:" + sendQueue.size() + ", current state:" + state + ", tid:" + file.getTid() + ", data:" + (file.getData() == null ? "null" : file.getData().length) + ", path:" + file.getFilePath() + ", context:" + file.getContext() + ", channelId:" + channelId);
        // Only a transfer marked PRE_SEND by sendFile, sendData or reset proceeds. A call arriving
        // in any other state is dropped.
        if (state != State.PRE_SEND) {
            return;
        }

        this.memoryData = file.getData();
        this.fileName = file.getContext();
        this.filePath = file.getFilePath();
        this.transferId = file.getTid();

        long fileLength;
        String fileName;
        int fileChecksum;

        // A null data array means a file transfer, which must name an existing regular file.
        // Otherwise the array is described as "memory".
        if (memoryData == null) {
            this.file = new File(filePath);
            if (!this.file.exists() || !this.file.isFile()) {
                fail(TrivialError.SEND_FILE_NOT_FOUND);
                return;
            }
            fileChecksum = computeFileCrc(this.file);
            fileLength = this.file.length();
            fileName = getFileName(filePath);
        } else {
            this.file = null;

            this.filePath = "memory";
            fileChecksum = TrivialFileTransit.crc16(memoryData);
            fileLength = memoryData.length;
            fileName = "memory";
        }

        // Allows one second per full 18432 bytes with a 5000 ms floor. For example, 1,000,000
        // bytes gives 54 × 1000 = 54000 ms, while 50,000 bytes gives 2000, which is raised to
        // 5000. toIntExact throws ArithmeticException if the product exceeds int range.
        timeoutMs = Math.toIntExact((fileLength / 18432) * 1000);
        timeoutMs = timeoutMs < 5000 ? 5000 : timeoutMs;

        TLog.logi("TrivialService", TAG, "Write request, tid:" + file.getTid() + ", length:" + fileLength + ", timeout:" + timeoutMs + ", channelId:" + channelId + ", blockSize:" + blockSize);

        // The context length uses the same getBytes encoding as sendContext, and is 0 when the
        // context is null. The name sent is the path's last segment, or "memory" for arrays.
        TrivialWriteReq writeReq = new TrivialWriteReq(blockSize, timeoutMs, fileChecksum, fileLength, this.fileName == null ? 0 : this.fileName.getBytes().length, fileName);
        byte[] data = TrivialFileUtils.encodeWrite(writeReq);

        if (data == null || data.length <= 0) {
            fail(TrivialError.ILLEGAL_ARGUMENT);
            return;
        }

        // The timeout is started before the request goes out, so a request that is never answered
        // still times out.
        startTimeout();

        state = State.SEND_PREPARE;
        send(data);
        // Both onSendStart forms are called: the path-and-context one and the one that also
        // carries the transfer id.
        callback.onSendStart(filePath, this.fileName);
        callback.onSendStart(transferId, filePath, this.fileName);
    }

    @Override
    public int sendFile(@NonNull String path, @Nullable String context) {
        int transferId = -1;

        synchronized (this) {
            if (sendQueue.size() >= 255) {
                TLog.loge("TrivialService", TAG, "File is sending, queue is full. channelId:" + channelId);
                return transferId;
            }

            // A transfer is queued whenever the queue is non-empty or a transfer is active, which
            // keeps requests in call order. Setting PRE_SEND under the lock makes a second call
            // that arrives before the executor runs queue behind this one.
            if (!sendQueue.isEmpty() || state != State.IDLE) {
                transferId = nextBlockNumber();
                sendQueue.add(new SendStruct(path, context, transferId));
                TLog.logi("TrivialService", TAG, "File is sending, please wait. Sending queue:" + sendQueue.size() + ", tid:" + transferId + ", channelId:" + channelId);
            } else {
                int tid = nextBlockNumber();
                transferId = tid;
                state = State.PRE_SEND;
                executor.execute(() -> sendNow2(path, context, tid));
                TLog.logi("TrivialService", TAG, "Send immediately, tid:" + transferId + ", channelId:" + channelId);
            }
        }
        return transferId;
    }

    @Override
    public int sendData(@NonNull byte[] data, @Nullable String context) {
        int transferId = -1;

        synchronized (this) {
            if (sendQueue.size() >= 255) {
                TLog.loge("TrivialService", TAG, "File is sending, queue is full. channelId:" + channelId);
                return transferId;
            }

            if (!sendQueue.isEmpty() || state != State.IDLE) {
                transferId = nextBlockNumber();
                sendQueue.add(new SendStruct(data, context, transferId));
                TLog.logi("TrivialService", TAG, "File is sending, please wait. Sending queue:" + sendQueue.size() + ", tid:" + transferId + ", channelId:" + channelId);
            } else {
                int tid = nextBlockNumber();
                transferId = tid;
                state = State.PRE_SEND;
                executor.execute(() -> sendNow2(data, context, tid));
                TLog.logi("TrivialService", TAG, "Send immediately, tid:" + transferId + ", channelId:" + channelId);
            }
        }
        return transferId;
    }

    @Override
    public void cleanup() {
        // Queued transfers are dropped here without any callback before the base class cleans up.
        sendQueue.clear();
        super.cleanup();
    }

    @Override
    protected synchronized void onAck(TrivialAckPkg pkg) {
        TLog.logi("TrivialService", TAG, "onReceivePkgAck currentState:" + state + ", tid:" + transferId + ", channelId:" + channelId);
        if (state == State.SEND_PREPARE) {
            sendContext();
        } else if (state == State.SEND_CONTEXT_COMPLETED) {
            sendData();
        } else if (state == State.SEND_COMPLETED) {
            TLog.logi("TrivialService", TAG, "onSendComplete sendFilePath:" + filePath + ", tid:" + transferId + ", channelId:" + channelId);
            cancelTimeout();
            // State goes back to IDLE before the callbacks and reset, so reset can start the next
            // queued transfer.
            state = State.IDLE;
            callback.onSendComplete(filePath);
            callback.onSendComplete(transferId, filePath);
            TftpLogAnalysis.getInstance().recordSuccess(channelId.value());
            reset();
        } else {
            failWithMessage(TrivialError.RECEIVE_ACK_ERROR, "Current state is: " + state);
        }
    }

    @Override
    protected synchronized void onReadReq(TrivialReadReq pkg) {
        TLog.logi("TrivialService", TAG, "onReceivePkgReadReq currentState:" + state + ", fileName:" + (pkg == null ? "null" : pkg.getPath()) + ", channelId:" + channelId);
        if (state != State.IDLE || pkg == null) {
            TrivialErrorPkg trivialErrorPkg = new TrivialErrorPkg(TrivialError.FILE_IS_SENDING.getCode(), TrivialError.FILE_IS_SENDING.getMessage());
            byte[] data = TrivialFileUtils.encodeError(trivialErrorPkg);
            send(data);
            return;
        }

        TftpLogAnalysis.getInstance().startDownload(channelId.value());

        this.filePath = pkg.getPath();
        // Block size and timeout come from the request's fileId and count fields and replace the
        // MTU-based values.
        this.blockSize = pkg.getFileId();
        this.timeoutMs = pkg.getCount();
        this.file = new File(this.filePath);

        this.memoryData = null;
        this.fileName = null;
        // Peer reads carry no caller context, and callbacks receive transfer id 0.
        this.transferId = 0;

        // The path must be an existing regular file that resolves inside dirPath; otherwise the
        // read fails with READ_FILE_NOT_FOUND.
        if (!this.file.exists() || !this.file.isFile() || !isInsideDir(this.file)) {
            fail(TrivialError.READ_FILE_NOT_FOUND);
            return;
        }

        int fileChecksum = computeFileCrc(this.file);
        long fileLength = this.file.length();
        // Replies with an ack carrying the file's checksum and length.
        TrivialAckPkg ackPkg = new TrivialAckPkg(fileChecksum, fileLength, 0);
        byte[] data = TrivialFileUtils.encodeAck(ackPkg);

        if (data.length <= 0) {
            fail(TrivialError.ILLEGAL_ARGUMENT);
            return;
        }

        TftpLogAnalysis.getInstance().recordFileSize(channelId.value(), fileLength);

        state = State.SEND_PREPARE;
        send(data);
        callback.onSendStart(this.filePath, "");
        callback.onSendStart(transferId, this.filePath, "");
        // Data blocks follow the ack at once without waiting for a reply. sendData leaves
        // SEND_COMPLETED, so the peer's next ack finishes the download through onAck.
        sendData();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops "/data/ch1" from matching "/data/ch10/x". A null or empty dirPath, or an IOException,
     * returns false, so no read is served.
     */
    private boolean isInsideDir(File target) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        try {
            String basePath = new File(dirPath).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected synchronized void onUnackPkg(TrivialUnackPkg pkg) {
        TLog.logi("TrivialService", TAG, "onReceivePkgUnack currentState:" + state + ", tid:" + transferId + ", channelId:" + channelId + ", blockSize:" + blockSize);

        startTimeout();

        if (state == State.SEND_COMPLETED) {
            state = State.SENDING;

            if (file != null) {
                try (FileInputStream fis = new FileInputStream(file); FileChannel channel = fis.getChannel()) {
                    byte[] buffer = new byte[blockSize];
                    int bytesRead;

                    for (int blockNumber : pkg.getSequenceNumbers()) {
                        // Moving the channel also moves the stream's position, so read starts at
                        // block offset (n − 1) × blockSize. With blockSize 1232, block 3 starts at
                        // byte 2464.
                        channel.position((long) (blockNumber - 1) * blockSize);
                        // A block starting at or past end of file reads -1 and fails the transfer.
                        if ((bytesRead = fis.read(buffer)) == -1) {
                            fail(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR);
                            return;
                        }

                        byte[] outputBuffer = Arrays.copyOf(buffer, bytesRead);
                        TrivialDataPkg dataPkg = new TrivialDataPkg(blockNumber, outputBuffer);
                        byte[] pkgContent = TrivialFileUtils.encodeData(dataPkg, (byte) 3);
                        if (pkgContent == null || pkgContent.length <= 0) {
                            fail(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR);
                            return;
                        }

                        send(pkgContent);
                    }
                } catch (IOException e) {
                    failWithMessage(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR, e.getMessage());
                    return;
                }
            } else {
                if (memoryData == null) {
                    failWithMessage(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR, "File not found.");
                    return;
                }

                // Ceiling division: 2500 bytes with blockSize 1232 gives 3 blocks, so a request
                // for block 4 fails.
                int totalBlocks = (memoryData.length + blockSize - 1) / blockSize;
                for (int blockNumber : pkg.getSequenceNumbers()) {
                    if (blockNumber > totalBlocks) {
                        failWithMessage(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR, "BlockNumber:" + blockNumber + ", totalBlocks:" + totalBlocks);
                        return;
                    }

                    int start = (blockNumber - 1) * blockSize;
                    int length = Math.min(blockSize, memoryData.length - start);

                    byte[] buffer = Arrays.copyOfRange(memoryData, start, start + length);

                    TrivialDataPkg dataPkg = new TrivialDataPkg(blockNumber, buffer);
                    byte[] pkgContent = TrivialFileUtils.encodeData(dataPkg, (byte) 3);
                    if (pkgContent == null || pkgContent.length <= 0) {
                        fail(TrivialError.SEND_FILE_UNACK_COMPOSE_DATA_ERROR);
                        return;
                    }

                    send(pkgContent);
                }
            }

            state = State.SEND_COMPLETED;
        } else if (state == State.SEND_CONTEXT_COMPLETED) {
            // In the context phase, the listed context blocks are rebuilt the same way sendContext
            // cut them, again with type 7.
            state = State.SENDING_CONTEXT;

            byte[] data = fileName.getBytes();
            int totalBlocks = (data.length + blockSize - 1) / blockSize;

            for (int expectedBlockNumber : pkg.getSequenceNumbers()) {
                if (expectedBlockNumber > totalBlocks) {
                    failWithMessage(TrivialError.SEND_FILE_UNACK_COMPOSE_CONTEXT_ERROR, "BlockNumber:" + expectedBlockNumber + ", totalBlocks:" + totalBlocks);
                    return;
                }

                int start = (expectedBlockNumber - 1) * blockSize;
                int length = Math.min(blockSize, data.length - start);

                byte[] buffer = Arrays.copyOfRange(data, start, start + length);

                TrivialDataPkg dataPkg = new TrivialDataPkg(expectedBlockNumber, buffer);
                byte[] pkgContent = TrivialFileUtils.encodeData(dataPkg, (byte) 7);
                if (pkgContent == null || pkgContent.length <= 0) {
                    fail(TrivialError.SEND_FILE_UNACK_COMPOSE_CONTEXT_ERROR);
                    return;
                }

                send(pkgContent);
            }

            state = State.SEND_CONTEXT_COMPLETED;
        }
    }

    @Override
    protected synchronized void reset() {
        transferId = -1;

        TLog.logi("TrivialService", TAG, "onStateMachineReset. Sending queue:" + sendQueue.size() + ", channelId:" + channelId);
        if (!sendQueue.isEmpty()) {
            SendStruct file = sendQueue.remove(0);
            state = State.PRE_SEND;
            executor.execute(() -> sendNow2(file));
        }
    }

}
