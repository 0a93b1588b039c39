// Stand-in for the TAF/JCE serialization library (com.qq.taf.jce): reads tagged fields written by
// JceOutputStream. Fields are found by tag; a missing optional field keeps the given default.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private String encoding = "UTF-8";

    private int headTag;
    private int headType;

    public JceInputStream(byte[] bytes) {
        this(bytes, 0);
    }

    public JceInputStream(byte[] bytes, int pos) {
        this.buf = bytes == null ? new byte[0] : bytes;
        this.pos = pos;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private int peekHead() {
        int start = pos;
        int b = buf[pos++] & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = buf[pos++] & 0xFF;
        }
        int size = pos - start;
        pos = start;
        return size;
    }

    private void readHead() {
        pos += peekHead();
    }

    private long raw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        return v;
    }

    public boolean skipToTag(int tag) {
        while (pos < buf.length) {
            int size = peekHead();
            if (headType == JceStruct.STRUCT_END || headTag >= tag) {
                return headTag == tag && headType != JceStruct.STRUCT_END;
            }
            pos += size;
            skipField(headType);
        }
        return false;
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == JceStruct.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: pos += 1; break;
            case JceStruct.SHORT: pos += 2; break;
            case JceStruct.INT: case JceStruct.FLOAT: pos += 4; break;
            case JceStruct.LONG: case JceStruct.DOUBLE: pos += 8; break;
            case JceStruct.STRING1: pos += 1 + (buf[pos] & 0xFF); break;
            case JceStruct.STRING4: { int n = (int) raw(4); pos += n; break; }
            case JceStruct.MAP: { int n = read(0, 0, true); for (int i = 0; i < n * 2; i++) { readHead(); skipField(headType); } break; }
            case JceStruct.LIST: { int n = read(0, 0, true); for (int i = 0; i < n; i++) { readHead(); skipField(headType); } break; }
            case JceStruct.SIMPLE_LIST: { readHead(); int n = read(0, 0, true); pos += n; break; }
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceStruct.STRUCT_END: case JceStruct.ZERO_TAG: break;
            default: throw new JceDecodeException("invalid type " + type);
        }
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            readHead();
            return true;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return false;
    }

    private long readNumber(long def, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return def;
        // Integer types are not checked against the width asked for: an INT or LONG field read as
        // a byte or short is narrowed by the caller's cast. The real JCE reader throws a type
        // mismatch instead.
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return buf[pos++];
            case JceStruct.SHORT: return (short) raw(2);
            case JceStruct.INT: return (int) raw(4);
            case JceStruct.LONG: return raw(8);
            default: throw new JceDecodeException("type mismatch for number, tag " + tag);
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return readNumber(b ? 1 : 0, tag, isRequire) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return (byte) readNumber(b, tag, isRequire);
    }

    public short read(short n, int tag, boolean isRequire) {
        return (short) readNumber(n, tag, isRequire);
    }

    public int read(int n, int tag, boolean isRequire) {
        return (int) readNumber(n, tag, isRequire);
    }

    public long read(long n, int tag, boolean isRequire) {
        return readNumber(n, tag, isRequire);
    }

    public float read(float n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return n;
        if (headType == JceStruct.ZERO_TAG) return 0;
        // Any head type other than ZERO_TAG is read as four float bytes here. The real reader
        // accepts only FLOAT and throws a type mismatch for anything else.
        return Float.intBitsToFloat((int) raw(4));
    }

    public double read(double n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return n;
        if (headType == JceStruct.ZERO_TAG) return 0;
        if (headType == JceStruct.FLOAT) return Float.intBitsToFloat((int) raw(4));
        // Any type other than ZERO_TAG or FLOAT is read as eight double bytes here. The real
        // reader throws a type mismatch for types other than DOUBLE.
        return Double.longBitsToDouble(raw(8));
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public String read(String s, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return s;
        // Every head type other than STRING4 is taken as STRING1. The real reader throws a type
        // mismatch for a non-string field.
        int len = headType == JceStruct.STRING4 ? (int) raw(4) : (buf[pos++] & 0xFF);
        String result;
        try {
            result = new String(buf, pos, len, encoding);
        } catch (UnsupportedEncodingException e) {
            result = new String(buf, pos, len);
        }
        pos += len;
        return result;
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return b;
        if (headType == JceStruct.SIMPLE_LIST) {
            // The inner head is not checked to be BYTE, and the size is not checked to be
            // non-negative. The real reader throws on either before copying.
            readHead();
            int n = read(0, 0, true);
            byte[] out = new byte[n];
            System.arraycopy(buf, pos, out, 0, n);
            pos += n;
            return out;
        }
        int n = read(0, 0, true);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = read((byte) 0, 0, true);
        return out;
    }

    public JceStruct read(JceStruct sample, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        JceStruct item;
        try {
            java.lang.reflect.Constructor<? extends JceStruct> constructor = sample.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            item = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + sample.getClass());
        }
        item.readFrom(this);
        skipToStructEnd();
        return item;
    }

    public JceStruct directRead(JceStruct sample, int tag, boolean isRequire) {
        return read(sample, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> sample, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        HashMap<K, V> out = new HashMap<>();
        if (sample == null || sample.isEmpty()) {
            throw new JceDecodeException("map sample needs one entry");
        }
        Map.Entry<K, V> e = sample.entrySet().iterator().next();
        int n = read(0, 0, true);
        for (int i = 0; i < n; i++) {
            K k = (K) read((Object) e.getKey(), 0, true);
            V v = (V) read((Object) e.getValue(), 1, true);
            out.put(k, v);
        }
        return out;
    }

    public <K, V> Map<K, V> read(Map<K, V> sample, int tag, boolean isRequire) {
        return readMap(sample, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> readList(List<T> sample, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) return null;
        if (sample == null || sample.isEmpty()) {
            throw new JceDecodeException("list sample needs one entry");
        }
        int n = read(0, 0, true);
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add((T) read((Object) sample.get(0), 0, true));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] read(T[] sample, int tag, boolean isRequire) {
        if (sample == null || sample.length == 0) {
            throw new JceDecodeException("array sample needs one entry");
        }
        List<T> list = readList(java.util.Collections.singletonList(sample[0]), tag, isRequire);
        if (list == null) return null;
        T[] out = (T[]) Array.newInstance(sample.getClass().getComponentType(), list.size());
        return list.toArray(out);
    }

    @SuppressWarnings("unchecked")
    public Object read(Object sample, int tag, boolean isRequire) {
        if (sample instanceof Byte) return read((byte) 0, tag, isRequire);
        if (sample instanceof Boolean) return read(false, tag, isRequire);
        if (sample instanceof Short) return read((short) 0, tag, isRequire);
        if (sample instanceof Integer) return read(0, tag, isRequire);
        if (sample instanceof Long) return read(0L, tag, isRequire);
        if (sample instanceof Float) return read(0f, tag, isRequire);
        if (sample instanceof Double) return read(0d, tag, isRequire);
        if (sample instanceof String) return readString(tag, isRequire);
        if (sample instanceof byte[]) return read((byte[]) null, tag, isRequire);
        if (sample instanceof Map) return readMap((Map<Object, Object>) sample, tag, isRequire);
        if (sample instanceof List) return readList((List<Object>) sample, tag, isRequire);
        if (sample instanceof JceStruct) return read((JceStruct) sample, tag, isRequire);
        // Arrays other than byte[] end in this exception. The real reader also decodes array
        // samples.
        throw new JceDecodeException("jce cannot read " + (sample == null ? "null" : sample.getClass()));
    }
}
