package com.alibaba.ailabs.gma.rtp;

/**
 * State of an RTCP receiver report (RFC 3550): reporter SSRC, fraction lost, cumulative lost and
 * the highest sequence number seen. clone() takes a snapshot for sending.
 */
public class RRPacket implements Cloneable {
    public long ssrc;
    public int fractionLost;
    public int cumulativeLost;
    public int highestSeq;
    public int lastSequenceNumber;

    public RRPacket(long ssrc, int fractionLost) {
        this.ssrc = ssrc;
        this.fractionLost = fractionLost;
    }

    @Override
    public RRPacket clone() {
        try {
            return (RRPacket) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The 32-byte RTCP RR packet (one report block) in network byte order.
     */
    public byte[] toBytes(long sourceSsrc) {
        byte[] out = new byte[32];
        out[0] = (byte) 0x81;          // V=2, P=0, RC=1
        out[1] = (byte) 201;           // PT=RR
        out[3] = 7;                    // length in 32-bit words minus one
        putInt(out, 4, ssrc);
        putInt(out, 8, sourceSsrc);
        out[12] = (byte) fractionLost;
        out[13] = (byte) (cumulativeLost >> 16);
        out[14] = (byte) (cumulativeLost >> 8);
        out[15] = (byte) cumulativeLost;
        putInt(out, 16, Math.max(highestSeq, lastSequenceNumber) & 0xFFFFFFFFL);
        return out;
    }

    private static void putInt(byte[] out, int offset, long value) {
        out[offset] = (byte) (value >> 24);
        out[offset + 1] = (byte) (value >> 16);
        out[offset + 2] = (byte) (value >> 8);
        out[offset + 3] = (byte) value;
    }

    @Override
    public String toString() {
        return "RRPacket{ssrc=" + ssrc + ", fractionLost=" + fractionLost + ", cumulativeLost=" + cumulativeLost
                + ", highestSeq=" + highestSeq + ", lastSequenceNumber=" + lastSequenceNumber + '}';
    }
}
