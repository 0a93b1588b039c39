/*
 * Receives the LiveTalk audio channel's packets from MediaTransport through onPayload and
 * separates RTCP sender reports from RTP media. Sender reports are parsed for logging and
 * forwarded as PDU data. RTP packets update the sequence and loss counters, can be written to an
 * AudioDumper, and pass their payload and a derived pts to the callback's onAudioFrame. The loss
 * figures are copied into rrPacket under lock, and reportRunnable reads rrPacket under the same
 * lock before calling sendPduData.
 */
package com.alibaba.ailabs.gma.rtp;

import com.alibaba.ailabs.iot.aisbase.utils.ut.TraceLog;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration;
import com.alibaba.wow.commonservice.gma.GmaRTPCallback;
import com.alibaba.wow.commonservice.gma.GmaRTPEventType;

import java.time.Instant;

/**
 * 音频传输
 */
class AudioTransport extends MediaTransport {
    private static final String TAG = "GMA." + AudioTransport.class.getSimpleName() + " LiveTalk ";
    private static final boolean DEBUG = false;

    private static final GMARawData.GMAPDUChannelId pduChannelId = GMARawData.GMAPDUChannelId.LIVETALK_AUDIO;

    /**
     * Volatile, so a dumper created lazily by startDump is seen by onPayload without further
     * locking.
     */
    private volatile AudioDumper audioDumper;  
    private GmaRTCConfiguration.AudioCodec audioCodec = GmaRTCConfiguration.AudioCodec.OPUS;

    private final ITransportListener listener;
    private final String channelId2;
    private final String traceId;

    AudioTransport(ITransportListener listener, String channelId, String traceId, GmaRTPCallback callback) {
        super(pduChannelId, callback);
        this.listener = listener;
        this.channelId2 = channelId;
        this.traceId = traceId;

        this.reportRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "reportRunnable");
                synchronized (lock) {
                    rrPacket.clone();
                }
                sendPduData(pduChannelId, null);
            }
        };
    }


    /**
     * 上报动态音频数据
     */
    private void deliverDynamicAudio(int ssrc, int seq, byte[] payload, long pts) {
        if (callback != null) {
            callback.onAudioFrame(payload, pts);
        }
    }

    /**
     * 上报音频数据
     */
    private void deliverAudioFrame(int ssrc, int seq, byte[] payload, long pts) { 
        if (callback != null) {
            callback.onAudioFrame(payload, pts);
        }
    }

    private void processSenderReport(byte[] data) {
        try {
            // Parsing serves only the NTP-time log line; the raw report bytes are forwarded
            // unchanged, and a parse failure is caught, so nothing is forwarded and the caller is
            // not interrupted.
            RtcpSenderReport sr = RtcpSenderReport.parseAt(data, 0);
            Instant ntpTime = sr.getNtpTime();
            LogUtils.i(TAG, "processSenderReport: len " + data.length + " instant " + ntpTime);
            sendPduData(pduChannelId, data);
        } catch (Exception e) {
            LogUtils.e(TAG, "processSenderReport error " + e);
        }
    }

    /**
     * 处理未知类型的RTP数据包
     */
    private void discardUnknownPacket(int ssrc, int seq, byte[] rtpPayload, long pts) {
        LogUtils.w(TAG, "discard unknown RTP packet, length: " + rtpPayload.length);
    }

    @Override
    public void onEvent(String action, String payload) {
        super.onEvent(action, payload);
    }

    @Override
    public void onEventWithData(String action, String payload, byte[] data) {
        super.onEventWithData(action, payload, data);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected void onTimeout() {
        String tip = "audio timeout";
        LogUtils.i(TAG, "onTimeout: " + tip);
        callback.onEvent(GmaRTPEventType.MEDIA, -1, tip);
    }

    @Override
    protected void onPayload(byte[] payload) {
        // Twelve bytes is the fixed RTP header, and it is also enough to read the second byte
        // checked for RTCP below.
        if (payload == null || payload.length < 12) {
            LogUtils.w(TAG, "Invalid RTP packet: length < 12");
            return;
        }
        {
            // 检查是否是RTCP SR，包类型为 200
            int packetType = payload[1] & 0xFF;
            // In an RTCP packet the second byte is the packet type, and 200 means sender report;
            // 28 bytes covers its 8-byte header plus 20 bytes of sender info.
            if (packetType == 200) {
                if (payload.length < 28) {
                    LogUtils.w(TAG, "Invalid RTCP SR packet: length < 28");
                    return;
                }
                processSenderReport(payload);
                return;
            }
        }

        try {
            RtpHeader head = RtpHeader.parse(payload);

            int seq = head.sequenceNumber;
            // staleCount counts every RTP packet received and drives the periodic debug log;
            // idleCount holds the running total of lost packets.
            this.staleCount++;
            // 更新序列号，同时统计丢包情况
            if (currentSeq == -1) {
                // On the first packet both sequence fields are seeded, the loss total is reset and
                // the timeout timer is started.
                currentSeq = seq; // 第一个数据包
                lastSeq = seq;
                idleCount = 0;

                scheduleTimeout();

            } else {
                // Forward distance modulo 65536: from 65535 to 2 gives diff 3, so 2 are lost. A
                // duplicate gives 0. An older reordered packet gives a diff in the upper half of
                // the range and is neither counted as loss nor moves currentSeq back.
                int diff = (seq - currentSeq) & 0xFFFF;
                if (diff > 1 && diff < 0x8000) {
                    // With currentSeq 100 and seq 104, diff is 4, so 3 is added to idleCount and
                    // the log reads 101 -> 104.
                    int lostCount = (diff - 1);
                    this.idleCount += lostCount;
                    LogUtils.w(TAG, "lostPacket: " + ((currentSeq + 1) & 0xFFFF) + " -> " + seq + ", lostCount " + lostCount + ", lostPacketTotal " + this.idleCount);
                    TraceLog.getInstance().sendRtpTransferTrace(this.channelId2, this.traceId, "audio", "lostPacket", String.valueOf(seq - lostCount), String.valueOf(lostCount), String.valueOf(this.idleCount));
                }
                if (diff < 0x8000) {
                    currentSeq = seq;
                }
            }

            int ssrc = head.ssrc;
            // Integer division of the raw RTP timestamp by 48, which the log line labels as
            // milliseconds; it is not rebased to the first packet.
            long pts = head.timestamp * 1L / 48;

            // Here reportIntervalMs acts as a packet count: with 100, packets 100, 200 and so on
            // are logged.
            if (staleCount % reportIntervalMs == 0) {
                LogUtils.d(TAG, "processRTPPacket: count=" + staleCount + ", len " + payload.length + ", payloadType " + head.payloadType + ", timestamp " + head.timestamp + ", ptsMs " + pts);
            }

            // Payloads of 0 or 1 bytes after the 12-byte header are dropped. Otherwise the rest is
            // copied into a new array, so the dumper and callback get an array separate from the
            // input packet.
            int rtpPayloadLength = payload.length - 12;

            if (rtpPayloadLength <= 1) {
                LogUtils.w(TAG, "Invalid media packet: length < 1");
                return;
            }


            byte[] rtpPayload = new byte[rtpPayloadLength];
            System.arraycopy(payload, 12, rtpPayload, 0, rtpPayloadLength);

            // Audio dump
            if (audioDumper != null && audioDumper.isDumping()) {
                audioDumper.writeAudioData(rtpPayload);
            }

            int payloadType = head.payloadType;
            // Types 96, 97 and any other value all end in callback.onAudioFrame with the same
            // arguments; the branches differ only in which helper they call.
            if (payloadType == 96) {
                deliverDynamicAudio(ssrc, seq, rtpPayload, pts);
            } else if (payloadType == 97) {  // 音频
                deliverAudioFrame(ssrc, seq, rtpPayload, pts);
            } else {
                deliverAudioFrame(ssrc, seq, rtpPayload, pts);
            }

            // Written as a pair under lock, so reportRunnable never sees a new highestSeq with an
            // old cumulativeLost.
            synchronized (lock) {
                rrPacket.highestSeq = currentSeq;
                rrPacket.cumulativeLost = idleCount;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "processRTPPacket error" + e);
        }
    }

    @Override
    protected int configure(GmaRTCConfiguration conf) {
        this.configuration = conf;

        // Only OPUS and AAC are accepted; any other codec returns -1, but configuration has
        // already been replaced by then.
        if (conf.getAudioCodec() == GmaRTCConfiguration.AudioCodec.OPUS) {
            audioCodec = GmaRTCConfiguration.AudioCodec.OPUS;
        } else if (conf.getAudioCodec() == GmaRTCConfiguration.AudioCodec.AAC) {
            audioCodec = GmaRTCConfiguration.AudioCodec.AAC;
        } else {
            LogUtils.e(TAG, "setConfiguration error: unknown audio codec " + conf.getAudioCodec());
            return -1;
        }

        return 0;
    }

    /**
     * Creates one dumper and reuses it; each call opens a new file through AudioDumper.startDump.
     */
    public void startDump() {
        if (audioDumper == null) {
            audioDumper = new AudioDumper();
        }
        audioDumper.startDump();
    }

    public void stopDump() {
        if (audioDumper != null) {
            audioDumper.stopDump();
        }
    }
}
