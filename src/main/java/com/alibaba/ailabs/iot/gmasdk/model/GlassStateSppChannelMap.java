/*
 * Decodes the SPP channel bitmap of a GlassStateInfo into a set of channel numbers held by a
 * shared instance. Each setSppChannelMap call replaces the whole set, and getSppChannels hands out
 * the live set itself, so anyone holding it sees later updates.
 */
package com.alibaba.ailabs.iot.gmasdk.model;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class GlassStateSppChannelMap {
    private static final String TAG = "GMA." + GlassStateSppChannelMap.class.getSimpleName();
    private static GlassStateSppChannelMap instance = new GlassStateSppChannelMap();

    public static GlassStateSppChannelMap getInstance() {
        return instance;
    }

    /**
     * A copy-on-write set lets callers iterate over the channels while a new map is being applied.
     */
    private CopyOnWriteArraySet<Byte> sppChannels = new CopyOnWriteArraySet<>();

    public GlassStateSppChannelMap() {
    }

    public CopyOnWriteArraySet<Byte> getSppChannels() {
        return sppChannels;
    }

    public void setSppChannelMap(GlassStateInfo info) {
        long sppChanBitMap = info.getSppChanBitMap();
        // Cleared first, so a bitmap of zero leaves the set empty instead of keeping the previous
        // channels.
        sppChannels.clear();
        //解析map
        if (sppChanBitMap > 0) {
            // Tests bits 0 to 63 in turn; for example, a bitmap of 10 (binary 1010) adds channels
            // 1 and 3.
            for (int i = 0; i < 64; i++) {
                long l = 1L << i;
                long chanBitMap = sppChanBitMap & l;
                if (chanBitMap > 0) {
                    byte b = (byte) i;
                    sppChannels.add(b);
                }
            }
        }
        LogUtils.d(TAG, "SPP: setSppChannelMap: " + sppChannels);
    }
}
