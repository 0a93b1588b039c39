/*
 * Parses JSON into fastjson JSONObject values or typed objects, either synchronously from an
 * InputStream or from byte chunks pushed by the caller while a task on ThreadExecutor parses them.
 * All paths share one static read context, whose suppliers make nested objects and arrays fastjson
 * JSONObject and JSONArray. The synchronous results are paired with the byte array the reader's D7
 * returns after parsing. A chain must be used in order: create it, which already starts the
 * parsing task, write chunks, call finish, then await; without finish the task stays blocked
 * waiting for input and await never returns.
 */
package com.alibaba.streamjson;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONFactory;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.reader.ObjectReader;
import com.alibaba.fastjson2.util.NameCacheEntry;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class JSONStreamReader {
    /**
     * Only read by warmUpNameCache, so that its body runs once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private final static JSONReader.Context context;

    static {
        context = JSONFactory.createReadContext();
        context.setObjectSupplier(com.alibaba.fastjson.JSONObject::new);
        context.setArraySupplier(JSONArray::new);
    }

    public static StreamChain createStreamChain(){
        return new StreamChain().start();
    }

    public static <T> StreamObjectChain createObjectChain(Class<T> clazz){
        return new StreamObjectChain(clazz).start();
    }

    public static Pair<JSONObject, byte[]> parseStream(InputStream stream) {
        return parseStreamLimited(stream, 0);
    }

    /**
     * A maxMessageSize of zero or less falls back to the context's own value. Returns null for a
     * null stream, or when nextIfNull() is true right after F7().
     */
    public static Pair<JSONObject, byte[]> parseStreamLimited(InputStream stream, int maxMessageSize) {
        if (stream == null) {
            return null;
        }

        JSONStreamReaderUTF8 reader = maxMessageSize <= 0
            ? new JSONStreamReaderUTF8(context, stream)
            : new JSONStreamReaderUTF8(context, stream, maxMessageSize);

        reader.F7();
        if (reader.nextIfNull()) {
            return null;
        } else {
            JSONObject value = new JSONObject();
            // Fills the map in place with no extra features; D7 is read only after the parse has
            // finished.
            reader.read(value, 0);
            return Pair.<JSONObject,byte[]>create(value, reader.D7());
        }
    }

    public static <T> Pair<T, byte[]> parseStreamAs(InputStream stream, Class<T> clazz) {
        if (stream == null) {
            return null;
        }

        JSONStreamReaderUTF8 reader = new JSONStreamReaderUTF8(context, stream);
        // Whether FieldBased is set in the shared context decides how the provider builds the
        // ObjectReader for clazz.
        boolean fieldBased = (context.getFeatures() & JSONReader.Feature.FieldBased.mask) != 0;
        ObjectReader<T> objectReader = context.getProvider().getObjectReader(clazz, fieldBased);
        reader.F7();
        T object = (T) objectReader.readObject(reader, clazz, null, 0);
        // Settles references the parse left pending before the object is returned.
        reader.handleResolveTasks(object);


        // Content after the value fails the parse unless IgnoreCheckClose is set in the shared
        // context.
        if (!reader.isEnd() && (context.getFeatures() & JSONReader.Feature.IgnoreCheckClose.mask) == 0) {
            throw new JSONException(reader.info("input not end"));
        }

        return Pair.<T,byte[]>create(object, reader.D7());
    }

    public static void warmUpNameCache() {
        // compareAndSet lets only the first caller run the body; any Throwable from it is
        // swallowed, and later calls do nothing.
        if (initialized.compareAndSet(false, true)) {
            try {
                Class clazz = NameCacheEntry.class;
            } catch (Throwable ignored) {
            }
        }
    }


    public static class StreamChain {
        /**
         * Shared between the caller's thread, which feeds it through write and finish, and the
         * worker task, which parses from it; the queue inside is their only handoff.
         */
        JSONStreamByteReaderUTF8 reader = null;
        Future<JSONObject> future;

        private StreamChain() {
            reader = new JSONStreamByteReaderUTF8(context);
        }

        private StreamChain start(){
            future = ThreadExecutor.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {

                    reader.F7();
                    if (reader.nextIfNull()) {
                        return null;
                    }

                    JSONObject object = new JSONObject();
                    reader.read(object, 0);

                    return object;
                }
            });
            return this;
        }

        public StreamChain write(byte[] data, int offset, int length){
            // Invalid input is ignored without error: for data.length 4, write(data, 2, 3) needs 5
            // bytes and offers nothing.
            if (data == null || length <= 0 || data.length < offset + length) {
                return this;
            }

            // The bytes are copied, so the caller may reuse data after write returns.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            buffer.put(data,offset,length);
            ((Buffer) buffer).flip();
            reader.offerBuffer(buffer);
            return this;
        }

        public StreamChain finish() {
            // Must follow the last write; taking the sentinel is what lets the worker's final b8
            // call return instead of blocking.
            reader.offerBuffer(reader.emptyBuffer);
            return this;
        }

        public JSONObject await() throws ExecutionException, InterruptedException {
            // A failure inside the task, such as a JSONException from the reader, arrives here as
            // an ExecutionException.
            return future.get();
        }
    }

    public static class StreamObjectChain<T> {
        JSONStreamByteReaderUTF8 reader = null;
        Future<T> future;
        Class<T> type;

        private StreamObjectChain(Class<T> type) {
            // Same flow as StreamChain, but the task binds the input to type with an ObjectReader,
            // as parseStreamAs does.
            this.type = type;
            reader = new JSONStreamByteReaderUTF8(context);
        }

        private StreamObjectChain start(){
            future = ThreadExecutor.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {

                    boolean fieldBased = (context.getFeatures() & JSONReader.Feature.FieldBased.mask) != 0;

                    ObjectReader<T> objectReader = context.getProvider().getObjectReader(type, fieldBased);

                    reader.F7();
                    T object = (T) objectReader.readObject(reader, type, null, 0);
                    reader.handleResolveTasks(object);


                    // This check runs on the worker, so trailing content surfaces from await as an
                    // ExecutionException.
                    if (!reader.isEnd() && (context.getFeatures() & JSONReader.Feature.IgnoreCheckClose.mask) == 0) {
                        throw new JSONException(reader.info("input not end"));
                    }

                    return object;
                }
            });
            return this;
        }

        public StreamObjectChain write(byte[] data, int offset, int length){
            if (data == null || length <= 0 || data.length < offset + length) {
                return this;
            }

            ByteBuffer buffer = ByteBuffer.allocate(length);
            buffer.put(data,offset,length);
            ((Buffer) buffer).flip();
            reader.offerBuffer(buffer);
            return this;
        }

        public StreamObjectChain finish() {
            reader.offerBuffer(reader.emptyBuffer);
            return this;
        }

        public T await() throws ExecutionException, InterruptedException {
            return future.get();
        }
    }
}
