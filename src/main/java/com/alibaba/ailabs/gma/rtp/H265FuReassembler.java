/*
 * Joins H.265 fragmentation units (NAL type 49) carried over RTP back into whole NAL units, with
 * one pending buffer per SSRC. processFragments passes non-FU units straight through and opens a
 * buffer on a start fragment. It appends later fragments while their sequence numbers follow
 * without a gap. On an end fragment it joins the start payload and the appended ones into a new
 * unit. Buffers older than five seconds are evicted at the start of each call, and clearBuffers
 * drops all of them.
 */
package com.alibaba.ailabs.gma.rtp;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * H265 FU分片组装器
 */
public class H265FuReassembler {
    private static final String TAG = "H265FuReassembler";

    /**
     * One unit in progress: the start fragment kept apart, later payloads in arrival order, and a
     * running byte total, so reassemble can size its array in one step.
     */
    private static class FragmentBuffer {
        public int ssrc;
        public int startSeq;  // 起始序列号
        public H265NalUnit startUnit;  // 起始分片单元
        public List<byte[]> payloads;  // 有效载荷列表
        public int totalLength;  // 总长度
        public long createdAtMs;  // 创建时间

        public FragmentBuffer(int ssrc, int seq, H265NalUnit startUnit) {
            this.ssrc = ssrc;
            this.startSeq = seq;
            this.createdAtMs = System.currentTimeMillis();
            this.startUnit = startUnit;
            this.payloads = new CopyOnWriteArrayList<>();
            this.totalLength = startUnit.payload.length;
        }
    }

    // 分片缓冲区
    private Map<Integer, FragmentBuffer> fragmentBuffers = new ConcurrentHashMap<>();
    
    // 超时时间(5秒)
    private static final long FRAGMENT_TIMEOUT_MS = 5000;

    /**
     * 处理分片
     * @param ssrc RTP SSRC
     * @param seq RTP 序列号
     * @param nalUnits 待处理的NAL单元列表
     * @return 组装完成的NAL单元列表
     */
    public List<H265NalUnit> processFragments(int ssrc, int seq, List<H265NalUnit> nalUnits) {
        List<H265NalUnit> completedUnits = new ArrayList<>();
        
        // 清理超时缓冲区
        evictExpiredBuffers();

        for (H265NalUnit unit : nalUnits) {
            // 只处理FU类型
            if (unit.nalType != 49) {
                completedUnits.add(unit);
                continue;
            }

            if (isStartFragment(unit)) {
                // 开始分片
                LogUtils.i(TAG, "FU START fragment: ssrc=" + ssrc + ", seq=" + seq + ", type=" + unit.nalType);
                // 更新NAL类型为 FU Header指定的类型
                unit.nalType = unit.fuHeader.fuType;
                FragmentBuffer buffer = new FragmentBuffer(ssrc, seq, unit);
                // A new start for an SSRC replaces any unfinished buffer for it and discards that
                // buffer's fragments.
                fragmentBuffers.put(ssrc, buffer);

            } else if (isEndFragment(unit)) {
                // 结束分片
                FragmentBuffer buffer = fragmentBuffers.get(ssrc);
                if (buffer != null) {
                    // 检查序列号连续性
                    int expectedSeq = (buffer.startSeq + buffer.payloads.size() + 1) & 0xFFFF;
                    int currentSeq = seq & 0xFFFF;

                    // On a gap the whole buffer is dropped and a new empty list is returned, so
                    // units collected earlier in this call are not returned and later units in
                    // nalUnits are not processed.
                    if (currentSeq != expectedSeq) {
                        LogUtils.w(TAG, "FU END sequence number discontinuity: expected=" + expectedSeq + ", actual=" + currentSeq);
                        fragmentBuffers.remove(ssrc);
                        return new ArrayList<>();
                    }
                    LogUtils.i(TAG, "FU END fragment: ssrc=" + ssrc + ", seq=" + seq);
                    buffer.payloads.add(unit.payload);
                    buffer.totalLength += unit.payload.length;

                    // 组装完整的NAL单元
                    H265NalUnit completedUnit = reassemble(buffer);
                    completedUnits.add(completedUnit);
                    fragmentBuffers.remove(ssrc);

                    LogUtils.i(TAG, "FU reassembly completed: " + completedUnit);
                } else {
                    // An end or middle fragment with no open buffer is logged and dropped, not
                    // passed through.
                    LogUtils.w(TAG, "FU END fragment without matching START: ssrc=" + ssrc);
                }

            } else {
                // 中间分片
                FragmentBuffer buffer = fragmentBuffers.get(ssrc);
                if (buffer != null) {
                    // 检查序列号连续性
                    int expectedSeq = (buffer.startSeq + buffer.payloads.size() + 1) & 0xFFFF;
                    int currentSeq = seq & 0xFFFF;

                    if (currentSeq != expectedSeq) {
                        LogUtils.w(TAG, "FU sequence number discontinuity: expected=" + expectedSeq + ", actual=" + currentSeq);
                        fragmentBuffers.remove(ssrc);
                        return new ArrayList<>();
                    }

                    LogUtils.d(TAG, "FU CONTINUATION fragment: ssrc=" + ssrc + ", seq=" + seq);
                    buffer.payloads.add(unit.payload);
                    buffer.totalLength += unit.payload.length;
                } else {
                    LogUtils.w(TAG, "FU CONTINUATION fragment without START: ssrc=" + ssrc);
                }
            }
        }

        return completedUnits;
    }

    /**
     * 判断是否是开始分片
     */
    private boolean isStartFragment(H265NalUnit unit) {
        return unit.fuHeader != null && unit.fuHeader.startFlag;
    }

    /**
     * 判断是否是结束分片
     */
    private boolean isEndFragment(H265NalUnit unit) {
        return unit.fuHeader != null && unit.fuHeader.endFlag;
    }

    /**
     * 组装分片
     */
    private H265NalUnit reassemble(FragmentBuffer buffer) {
        // Header fields come from the start unit; the payload is the start payload followed by
        // each appended payload, so 1000, 1400 and 300 bytes give a 2700-byte payload.
        H265NalUnit reassembled = new H265NalUnit();
        // 使用起始分片的信息
        reassembled.forbiddenZero = buffer.startUnit.forbiddenZero;
        reassembled.nalType = buffer.startUnit.nalType;
        reassembled.layerId = buffer.startUnit.layerId;
        reassembled.temporalId = buffer.startUnit.temporalId;

        // 组装有效载荷
        reassembled.payload = new byte[buffer.totalLength];
        int pos = 0;
        // 添加起始分片的payload
        byte[] bytes = buffer.startUnit.payload;
        System.arraycopy(bytes, 0, reassembled.payload, pos, bytes.length);
        pos += bytes.length;
        // 添加其他分片
        for (byte[] payload : buffer.payloads) {
            System.arraycopy(payload, 0, reassembled.payload, pos, payload.length);
            pos += payload.length;
        }

        return reassembled;
    }

    /**
     * 清理超时的分片缓冲区
     */
    private void evictExpiredBuffers() {
        long now = System.currentTimeMillis();
        List<Integer> expiredKeys = new ArrayList<>();

        for (Map.Entry<Integer, FragmentBuffer> entry : fragmentBuffers.entrySet()) {
            // Age counts from the start fragment's arrival, not the latest fragment, so a unit
            // whose fragments span more than 5000 ms is discarded, and its later fragments are
            // logged as having no START.
            if (now - entry.getValue().createdAtMs > FRAGMENT_TIMEOUT_MS) {
                expiredKeys.add(entry.getKey());
                LogUtils.w(TAG, "Removing timeout fragment buffer: ssrc=" + entry.getKey());
            }
        }

        for (Integer ssrc : expiredKeys) {
            fragmentBuffers.remove(ssrc);
        }
    }

    /**
     * 清空所有分片缓冲区
     */
    public void clearBuffers() {
        fragmentBuffers.clear();
        LogUtils.i(TAG, "All fragment buffers cleared");
    }

    /**
     * 获取当前分片缓冲区数量
     */
    public int getPendingCount() {
        // Counts SSRCs with an unfinished unit, at most one per SSRC.
        return fragmentBuffers.size();
    }
}
