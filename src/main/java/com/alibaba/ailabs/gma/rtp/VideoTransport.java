/*
 * Handles RTP packets on the live-talk video channel, which reach it through onPayload. Each
 * packet's header is parsed; sequence gaps are counted as loss and logged and traced. The 90 kHz
 * timestamp becomes milliseconds, and the fixed 12-byte header is stripped. Payload type 100 goes
 * straight to the callback as H.264. Every other type is depacketized as H.265, fragments are
 * reassembled, and units are prefixed with start codes and fed to H265IFrameAssembler. The
 * assembler's callbacks deliver frames to the GmaRTPCallback and copy I-frames to an optional
 * VideoDumper.
 */
package com.alibaba.ailabs.gma.rtp;

import com.alibaba.ailabs.iot.aisbase.utils.ut.TraceLog;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.GmaRTPEventType;

import java.util.List;

class VideoTransport extends MediaTransport {

    private static final String TAG = "GMA." + VideoTransport.class.getSimpleName() + " LiveTalk ";
    /**
     * When true, every packet is logged; otherwise the log at the end of header parsing appears
     * only on every reportIntervalMs-th packet.
     */
    private static final boolean DEBUG_ENABLED = false;
    private static final GMARawData.GMAPDUChannelId CHANNEL_ID = GMARawData.GMAPDUChannelId.LIVETALK_VIDEO;
    /**
     * Keeps fragment state across packets; it is given the SSRC and sequence number of each H.265
     * packet.
     */
    private final H265FuReassembler fuReassembler = new H265FuReassembler();
    private final ITransportListener listener;
    private H265IFrameAssembler iFrameAssembler;
    /**
     * Starts as H265 and is changed only by a successful configure. It is volatile so the frame
     * callbacks see the latest value; that value is the codec tag they attach to every assembled
     * frame.
     */
    private volatile GmaRTCConfiguration.VideoCodec videoCodec = GmaRTCConfiguration.VideoCodec.H265;
    /**
     * Created lazily by startDump; volatile so the I-frame callback sees an assignment made from
     * another thread.
     */
    private volatile VideoDumper videoDumper;
    private final String connectionId;
    private final String peerId;

    VideoTransport(ITransportListener listener, String connectionId, String peerId, GmaRTPCallback callback) {
        super(CHANNEL_ID, callback);
        this.listener = listener;
        this.connectionId = connectionId;
        this.peerId = peerId;

        // This periodic report task only writes a log line.
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "reportRunnable");
            }
        };

        // I-frames go to the callback and also to the dumper while it is dumping; P-frames go only
        // to the callback.
        iFrameAssembler = new H265IFrameAssembler(new H265IFrameAssembler.FrameCallback() {
            @Override
            public void onIFrame(byte[] frame, long timestamp) {
                LogUtils.i(TAG, "onIFrameReady: " + frame.length + ", timestamp " + timestamp);

                if (callback != null) {
                    callback.onVideoFrame(videoCodec, frame, timestamp);
                }

                if (videoDumper != null && videoDumper.isDumping()) {
                    videoDumper.dumpBytes(frame);
                }
            }

            @Override
            public void onPFrame(byte[] frame, long timestamp) {
                if (callback != null) {
                    callback.onVideoFrame(videoCodec, frame, timestamp);
                }
            }
        });
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onEvent(String type, String msg) {
        super.onEvent(type, msg);
    }

    @Override
    public void onEventWithData(String type, String msg, byte[] data) {
        super.onEventWithData(type, msg, data);
    }

    @Override
    protected void onTimeout() {
        // Reports a MEDIA event with code -2.
        LogUtils.i(TAG, "onTimeout: video timeout");
        callback.onEvent(GmaRTPEventType.MEDIA, -2, "video timeout");
    }

    @Override
    protected int configure(GmaRTCConfiguration configuration) {
        this.configuration = configuration;
        if (configuration.getVideoCodec() == GmaRTCConfiguration.VideoCodec.H265) {
            videoCodec = GmaRTCConfiguration.VideoCodec.H265;
        } else if (configuration.getVideoCodec() == GmaRTCConfiguration.VideoCodec.H264) {
            videoCodec = GmaRTCConfiguration.VideoCodec.H264;
        } else {
            LogUtils.e(TAG, "setConfiguration error: unknown video codec " + configuration.getVideoCodec());
            return -1;
        }

        return 0;
    }

    @Override
    protected void onPayload(byte[] pduRawData) {
        // Rejects anything shorter than the fixed header; a CSRC list longer than the data makes
        // RtpHeader.parse throw, and the catch below drops that packet.
        if (pduRawData == null || pduRawData.length < 12) {
            LogUtils.w(TAG, "Invalid RTP packet: length < 12");
            return;
        }

        try {

            RtpHeader rtpHeader = RtpHeader.parse(pduRawData);
            int sequenceNumber = rtpHeader.sequenceNumber;
            // Counts every packet that parses, which drives the throttled log below.
            staleCount++;
            // A value of -1 marks that no packet has arrived yet; the first packet seeds the
            // sequence state, resets the loss total in idleCount and starts the timeout.
            if (currentSeq == -1) {
                currentSeq = sequenceNumber;
                lastSeq = currentSeq;
                idleCount = 0;

                scheduleTimeout();
            } else {
                // The 16-bit mask handles wraparound: 65535 followed by 1 gives 2, counted as one
                // lost packet. A repeated number gives 0 and counts nothing. An older reordered
                // packet gives a diff in the upper half and neither counts nor moves currentSeq.
                int lostPacketDiff = (sequenceNumber - currentSeq) & 0xFFFF;
                // For example, currentSeq 100 followed by 105 gives a diff of 5, so 4 packets are
                // counted lost and added to idleCount.
                if (lostPacketDiff > 1 && lostPacketDiff < 0x8000) {
                    int lostPacketCount = lostPacketDiff - 1;
                    idleCount += lostPacketCount;
                    LogUtils.w(TAG, "lostPacket: " + (((currentSeq + 1) & 0xFFFF) + " -> " + sequenceNumber + ", lostCount " + lostPacketCount + ", lostPacketTotal " + idleCount));
                    // The trace carries the first missing number, the count lost in this gap and
                    // the running total.
                    TraceLog.getInstance().sendRtpTransferTrace(connectionId, peerId, "video", "lostPacket", String.valueOf(sequenceNumber - lostPacketCount), String.valueOf(lostPacketCount), String.valueOf(idleCount));
                }
                // Only forward movement, including the single-step case, advances currentSeq;
                // duplicates and older packets leave it as it is.
                if (lostPacketDiff < 0x8000) {
                    currentSeq = sequenceNumber;
                }
            }

            long rtpTimestamp = rtpHeader.timestamp;
            long ptsMs = rtpTimestamp * 1;
            // Converts ticks of the 90 kHz clock to milliseconds with integer division, so 900000
            // ticks give 10000 ms and 45 ticks give 0.
            ptsMs /= 90;

            int ssrc = rtpHeader.ssrc;

            if (DEBUG_ENABLED || (staleCount % reportIntervalMs == 0)) {
                LogUtils.d(TAG,"processRTPPacket: count=" + staleCount + ", len " + pduRawData.length + ", payloadType " + rtpHeader.payloadType + ", timestamp " + rtpHeader.timestamp + ", ptsMs " + ptsMs);
            }

            // The media bytes are everything after the fixed 12-byte header.
            int mediaLen = pduRawData.length - 12 ;
            // Payloads of zero or one byte are dropped before routing.
            if (mediaLen <= 1) {
                LogUtils.w(TAG, "Invalid media packet: length < 1");
                return;
            }

            byte[] mediaData = new byte[mediaLen];
            System.arraycopy(pduRawData, 12, mediaData, 0, mediaLen);

            // Type 100 is treated as H.264. Type 101 and every other value take the H.265 path.
            if (rtpHeader.payloadType == 100) {
                processH264Packet(ssrc, sequenceNumber, mediaData, ptsMs);
            } else if (rtpHeader.payloadType == 101) {
                processH265Packet(ssrc, sequenceNumber, mediaData, ptsMs);
            } else {
                processH265Packet(ssrc, sequenceNumber, mediaData, ptsMs);
            }

            // rrPacket is written only while holding the lock inherited from MediaTransport.
            synchronized (lock) {
                rrPacket.lastSequenceNumber = sequenceNumber;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "processRTPPacket error" + e);
        }
    }

    /**
     * Logs the payload length and forwards nothing.
     */
    private void processUnknownPacket(int ssrc, int sequenceNumber, byte[] mediaData, long ptsMs) {
        LogUtils.i(TAG, "discard processUnknownRTPPacket: pduRawData len " + mediaData.length);
    }

    /**
     * Hands the whole RTP payload to the callback as one H.264 frame, with no depacketizing or
     * start code, whatever codec was configured.
     */
    private void processH264Packet(int ssrc, int sequenceNumber, byte[] mediaData, long ptsMs) {
        if (callback != null) {
            callback.onVideoFrame(GmaRTCConfiguration.VideoCodec.H264, mediaData, ptsMs);
        }
        LogUtils.d(TAG, "processH264RTPPacket: ssrc " + ssrc + " sequenceNumber " + sequenceNumber + " len " + mediaData.length);
    }

    private void processH265Packet(int ssrc, int sequenceNumber, byte[] mediaData, long ptsMs) {
        try {
            // Splits the RTP payload into NAL units; fragments among them are still partial at
            // this point.
            List<H265NalUnit> allNalUnits = H265RtpPayloadParser.parse(mediaData);

            // Merges fragments using the SSRC and sequence number and returns only complete units,
            // which may be none for a middle fragment.
            List<H265NalUnit> nalUnits = fuReassembler.processFragments(ssrc, sequenceNumber, allNalUnits);

            for (H265NalUnit nalUnit : nalUnits) {
                byte[] payload = nalUnit.payload;
                // Six extra bytes hold the four-byte start code and the two-byte header, so a
                // 1000-byte payload becomes 1006 bytes.
                byte[] assembledNalu = new byte[6 + payload.length];

                // Start code (4 bytes)
                assembledNalu[0] = 0x00;  // 字节1
                assembledNalu[1] = 0x00;  // 字节2
                assembledNalu[2] = 0x00;  // 字节3
                assembledNalu[3] = 0x01;  // 字节4
                // NALU Header (2 bytes)
                assembledNalu[4] = (byte) ((nalUnit.forbiddenZero << 7) | (nalUnit.nalType << 1) | (nalUnit.layerId >> 5));
                assembledNalu[5] = (byte) ((nalUnit.layerId << 3) | nalUnit.temporalId);

                System.arraycopy(payload, 0, assembledNalu, 6, payload.length);

                // Every unit from one packet carries that packet's ptsMs.
                iFrameAssembler.processNalu(assembledNalu, ptsMs);
            }
        } catch (Exception e) {
            // Errors are logged here so that the debug line below still runs for every packet.
            LogUtils.e(TAG, "processH265RTPPacket error" + e);
        }

        LogUtils.d(TAG, "processH265RTPPacket: ssrc " + ssrc + " sequenceNumber " + sequenceNumber + " len " + mediaData.length);
    }

    /**
     * 启动视频 Dump
     */
    public void startDump() {
        // The dumper is created once and reused; each call to startDump opens a new file.
        if (videoDumper == null) {
            videoDumper = new VideoDumper();
        }
        videoDumper.startDump();
    }

    /**
     * 停止视频 Dump
     */
    public void stopDump() {
        // Does nothing if dumping was never started; the dumper is kept so that a later start
        // reuses it.
        if (videoDumper != null) {
            videoDumper.stopDump();
        }
    }
}
