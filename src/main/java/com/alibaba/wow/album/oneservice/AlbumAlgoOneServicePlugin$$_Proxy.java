/*
 * Routes incoming service calls, by method name, to one shared AlbumAlgoOneServicePlugin instance,
 * and passes lifecycle events to that same instance. onCall picks the argument shape. A JSONObject
 * in args2 is read by named keys; otherwise a JSONArray in args is read by position. Each exposed
 * method therefore has two entry paths that must stay in step. A true return means a branch
 * forwarded the callback; false means there was no payload or no matching name, and the callback
 * is left unanswered.
 */
package com.alibaba.wow.album.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class AlbumAlgoOneServicePlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * Created together with the proxy. getPlugin, every dispatch branch and both lifecycle hooks
     * act on this one object, so any state it keeps is shared across calls.
     */
    private AlbumAlgoOneServicePlugin oneServicePlugin = new AlbumAlgoOneServicePlugin();

    @Override
    public AlbumAlgoOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form: only element 0 is ever read. With org.json, optString(0) gives an empty
     * string and optJSONObject(0) gives null when that element is missing or of another type, so
     * the plugin receives that value instead of an exception.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws IOException, JSONException {

        JSONArray __jsonArray = call.args;

        // Names compare case-insensitively, so "GETALLFILEINFO" lands here too. This method reads
        // no argument.
        if ("getAllFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getAllFileInfo(callback);
            return true;
        }

        if ("process".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.process(__jsonArray.optString(0), callback);
            return true;
        }

        if ("updateFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.updateFileInfo(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        if ("deleteFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.deleteFileInfo(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        if ("getFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getFileInfo(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        if ("generateThumbnailFile".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.generateThumbnailFile(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        if ("getVideoFrameRate".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getVideoFrameRate(__jsonArray.optString(0), callback);
            return true;
        }

        if ("createImageThumbnail".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createImageThumbnail(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        if ("getFileSize".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getFileSize(__jsonArray.optJSONObject(0), callback);
            return true;
        }

        return false;
    }

    /**
     * Keyed form: process reads "filePath", getVideoFrameRate reads "localVideoPath", and every
     * other method that takes an argument reads a nested object under "params". A missing key
     * gives an empty string or null, as in the array form.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws IOException, JSONException {

        JSONObject __jsonObject = call.args2;

        if ("getAllFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getAllFileInfo(callback);
            return true;
        }

        if ("process".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.process(__jsonObject.optString("filePath"), callback);
            return true;
        }

        if ("updateFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.updateFileInfo(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        if ("deleteFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.deleteFileInfo(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        if ("getFileInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getFileInfo(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        if ("generateThumbnailFile".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.generateThumbnailFile(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        if ("getVideoFrameRate".equalsIgnoreCase(call.methodName)) {
            // This key differs from the "filePath" key used by process. A caller who sends
            // "filePath" here passes an empty string, which the plugin rejects as a bad parameter.
            oneServicePlugin.getVideoFrameRate(__jsonObject.optString("localVideoPath"), callback);
            return true;
        }

        if ("createImageThumbnail".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.createImageThumbnail(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        if ("getFileSize".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getFileSize(__jsonObject.optJSONObject("params"), callback);
            return true;
        }

        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws IOException, JSONException {
        // args2 is checked first, so when a call carries both an object and an array, the array is
        // ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        }

        if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }
        // With neither payload, nothing is dispatched, not even getAllFileInfo, which needs no
        // arguments.
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        // The plugin's override passes the context to its base class and logs the event.
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }

}
