/*
 * Routes named calls to one AudioPlatformPlugin instance, taking arguments either from a
 * positional JSON array or from a keyed JSON object. onCall prefers the keyed form when call.args2
 * is set and otherwise falls back to the array. Either path matches call.methodName
 * case-insensitively against the same fourteen methods and returns true once the call and its
 * callback are handed to the plugin. False means no argument container was present or the name was
 * unknown. Initialization and destruction go to the same plugin instance, whose destroy hook
 * releases the shared audio player.
 */
package com.alibaba.wow.oneservice.core.plugins.audio;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioPlatformPlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * The one plugin instance, built in the constructor and used for all dispatch and lifecycle
     * forwarding.
     */
    private AudioPlatformPlugin oneServicePlugin;

    public AudioPlatformPlugin$$_Proxy() {
        oneServicePlugin = new AudioPlatformPlugin();
    }

    @Override
    public AudioPlatformPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form: play reads a path at index 0 and a progress at index 1; seekTo and the
     * skips read one int at index 0, and setAudioSpeed reads a double. Missing entries become ""
     * for strings, 0 for ints and NaN for doubles, and are passed on unchecked; for example
     * ["a.mp3"] for play gives path "a.mp3" and progress 0.
     */
    private boolean onJSONArrayCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;
        if ("play".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.play(args.optString(0), args.optInt(1), callback);
            return true;
        } else if ("replaceSource".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.replaceSource(args.optString(0), callback);
            return true;
        } else if ("registerPlayerStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerPlayerStatus(args.optString(0), callback);
            return true;
        } else if ("unregisterPlayerStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterPlayerStatus(args.optString(0), callback);
            return true;
        } else if ("resume".equalsIgnoreCase(call.methodName)) {
            // The no-argument methods (resume, pause, stop and the three getters) never read the
            // array, so any args value routes them, even an empty one.
            oneServicePlugin.resume(callback);
            return true;
        } else if ("pause".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.pause(callback);
            return true;
        } else if ("stop".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.stop(callback);
            return true;
        } else if ("seekTo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekTo(args.optInt(0), callback);
            return true;
        } else if ("skipForward".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.skipForward(args.optInt(0), callback);
            return true;
        } else if ("skipBackward".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.skipBackward(args.optInt(0), callback);
            return true;
        } else if ("isPlaying".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isPlaying(callback);
            return true;
        } else if ("getProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getProgress(callback);
            return true;
        } else if ("getDuration".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDuration(callback);
            return true;
        } else if ("setAudioSpeed".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setAudioSpeed(args.optDouble(0), callback);
            return true;
        }
        return false;
    }

    /**
     * Keyed form: play, replaceSource and registerPlayerStatus read "path"; unregisterPlayerStatus
     * reads "listenerId"; play and seekTo read "progress"; the skips read "value"; and
     * setAudioSpeed reads "newSpeed". Absent keys give the same defaults as the array form, so
     * {"path":"a.mp3"} for play starts at progress 0.
     */
    private boolean onJSONObjectCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args2 = call.args2;
        if ("play".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.play(args2.optString("path"), args2.optInt("progress"), callback);
            return true;
        } else if ("replaceSource".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.replaceSource(args2.optString("path"), callback);
            return true;
        } else if ("registerPlayerStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerPlayerStatus(args2.optString("path"), callback);
            return true;
        } else if ("unregisterPlayerStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterPlayerStatus(args2.optString("listenerId"), callback);
            return true;
        } else if ("resume".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.resume(callback);
            return true;
        } else if ("pause".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.pause(callback);
            return true;
        } else if ("stop".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.stop(callback);
            return true;
        } else if ("seekTo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekTo(args2.optInt("progress"), callback);
            return true;
        } else if ("skipForward".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.skipForward(args2.optInt("value"), callback);
            return true;
        } else if ("skipBackward".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.skipBackward(args2.optInt("value"), callback);
            return true;
        } else if ("isPlaying".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isPlaying(callback);
            return true;
        } else if ("getProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getProgress(callback);
            return true;
        } else if ("getDuration".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDuration(callback);
            return true;
        } else if ("setAudioSpeed".equalsIgnoreCase(call.methodName)) {
            // A missing "newSpeed" yields NaN rather than 0, so the speed setter receives NaN
            // unless the caller supplies a number.
            oneServicePlugin.setAudioSpeed(args2.optDouble("newSpeed"), callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        // args2 wins when both containers are set, so the positional array is then ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(sc, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(sc, call, callback);
        }
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext sc) {
        // Forwards initialization so the plugin sets up before its methods are dispatched.
        oneServicePlugin.onInitialize(sc);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
