package com.alibaba.gma.wifilibrary.utils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.filter.BeanContext;
import com.alibaba.fastjson2.filter.ContextValueFilter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Common JSON serialization filters and utilities for Fastjson2.
 */
public final class JsonFilters {
    
    private JsonFilters() {
        // Utility class, no instances
    }

    /**
     * ContextValueFilter that automatically converts common types to JSON-serializable formats.
     * 
     * <p>Conversions performed:</p>
     * <ul>
     *   <li>ByteBuffer → byte[]</li>
     *   <li>InetAddress → host address string (IP only)</li>
     *   <li>InetSocketAddress → host:port string</li>
     * </ul>
     */
    public static final ContextValueFilter VALUE_FILTER =
        (context, object, name, value) -> filterValue(context, object, name, value);

    private static Object filterValue(BeanContext context, Object object, String name, Object value) {
        // Convert ByteBuffer to byte[] for JSON serialization
        if (value instanceof ByteBuffer) {
            // duplicate() shares the bytes but has its own position, so the caller's buffer
            // position is left unchanged. Only the bytes between position and limit are copied.
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        
        // Convert InetAddress to IP address string (without port)
        if (value instanceof InetAddress) {
            return ((InetAddress) value).getHostAddress();
        }
        
        // Convert InetSocketAddress to "IP:port" string for JSON serialization
        if (value instanceof InetSocketAddress) {
            InetSocketAddress socketAddr = (InetSocketAddress) value;
            String host = socketAddr.getAddress() != null 
                ? socketAddr.getAddress().getHostAddress() 
                : socketAddr.getHostString();
            return host + ":" + socketAddr.getPort();
        }
        
        // Any other type, including null, is serialized unchanged.
        return value;
    }

    /**
     * Serializes an object to JSON string with automatic type conversions.
     * 
     * <p>This method uses {@link #VALUE_FILTER} to handle ByteBuffer and InetAddress types.</p>
     * 
     * @param obj Object to serialize
     * @return JSON string representation
     */
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj, VALUE_FILTER);
    }
}
