/*
 * Routes each incoming service call by method name to one AudioPlayPlugin instance, unpacking its
 * arguments from the call's JSON payload. onCall picks the decoding path: a JSONObject in args2 is
 * read by named keys in onJSONObjectCall, and otherwise a JSONArray in args is read by position in
 * onJSONArrayCall. Both paths recognise the same method names, ignoring case, pass the caller's
 * callback through unchanged, and return true only when a name matched. The lifecycle hooks
 * onInitialize and onServiceDestroy go to that same plugin instance, which also serves every
 * dispatched call.
 */
package com.alibaba.wow.audioplay.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter between the OneService call format and AudioPlayPlugin; its only state is the plugin it
 * wraps.
 */
public final class AudioPlayPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * Created together with the proxy, so each proxy owns exactly one plugin, and every dispatched
     * call, getPlugin result and lifecycle forward reaches this same object.
     */
    private AudioPlayPlugin oneServicePlugin = new AudioPlayPlugin();

    /**
     * Returns the wrapped instance itself rather than a new one, so whoever holds it works on the
     * same object that routed calls reach.
     */
    @Override
    public AudioPlayPlugin getPlugin() { return oneServicePlugin; }

    /**
     * Positional decoding: array slot i becomes parameter i of the plugin method, so callers must
     * send values in the exact order of the plugin signature. The opt getters do not throw for a
     * missing or mistyped slot; they fall back to 0 for int and long, false for boolean, NaN for
     * double, an empty string for String and null for JSONArray, so a short array still calls the
     * plugin with those defaults.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws JSONException {
        // args is non-null here, because onCall reaches this method only when args2 is null and
        // args is not.
        JSONArray args = call.args;
        // Names are compared ignoring case, so "SaveMainLibrary" and "savemainlibrary" both land
        // here; each branch returns at once, so at most one plugin method runs per call.
        if ("saveMainLibrary".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.saveMainLibrary(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("getMainLibrary".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getMainLibrary(
            args.optInt(0)
            , callback);
            return true;
        }
        // Example: [["a","b"], 3, true] calls play with songIds ["a","b"], source 3 and
        // isResumePlayback true; if the third slot is missing, the flag becomes false.
        if ("play".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.play(
            args.optJSONArray(0)
            , args.optInt(1)
            , args.optBoolean(2)
            , callback);
            return true;
        }
        // Here the song list sits in slot 1 and source in slot 2, so [2, ["a","b","c"], 1] means
        // index 2 and source 1.
        if ("playIndex".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playIndex(
            args.optInt(0)
            , args.optJSONArray(1)
            , args.optInt(2)
            , callback);
            return true;
        }
        if ("playFavourite".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playFavourite(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("playDailyMusic".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playDailyMusic(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("pause".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.pause(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("resume".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.resume(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("prev".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.prev(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("next".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.next(
            args.optInt(0)
            , callback);
            return true;
        }
        // Slot 1 is read as a string, so a numeric id is passed on as its string form, and an
        // absent slot becomes an empty string rather than null.
        if ("setFav".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setFav(
            args.optBoolean(0)
            , args.optString(1)
            , args.optInt(2)
            , callback);
            return true;
        }
        if ("getPlayInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayInfo(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("getPlayMode".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayMode(
            args.optInt(0)
            , callback);
            return true;
        }
        // Slot order is mode, then source, then showToast; because mode and source are both ints,
        // swapping them still runs but changes the meaning.
        if ("setPlayMode".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setPlayMode(
            args.optInt(0)
            , args.optInt(1)
            , args.optBoolean(2)
            , callback);
            return true;
        }
        if ("getPlayState".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayState(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("getPlayList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayList(
            args.optInt(0)
            , args.optInt(1)
            , callback);
            return true;
        }
        if ("getPlayContext".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayContext(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("checkLoginStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkLoginStatus(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("bindAudioPlatform".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.bindAudioPlatform(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("unbindAudioPlatform".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unbindAudioPlatform(
            args.optInt(0)
            , callback);
            return true;
        }
        if ("checkAudioPlayStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAudioPlayStatus(
            args.optInt(0)
            , callback);
            return true;
        }
        // The progress slot is read with optLong, so a fractional value such as 1500.7 reaches the
        // plugin as 1500.
        if ("seekRelativeProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekRelativeProgress(
            args.optInt(0)
            , args.optLong(1)
            , callback);
            return true;
        }
        if ("seekToAbsoluteProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekToAbsoluteProgress(
            args.optInt(0)
            , args.optLong(1)
            , callback);
            return true;
        }
        // optDouble keeps a fractional speed such as 1.5; a missing slot yields NaN rather than 0,
        // and the plugin receives that NaN unchanged.
        if ("setPlaySpeedValue".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setPlaySpeedValue(
            args.optInt(0)
            , args.optDouble(1)
            , callback);
            return true;
        }
        // The boolean comes first, in slot 0, and source second, in slot 1, the reverse of the
        // int-first pattern in most branches.
        if ("updatePlaylistOnly".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.updatePlaylistOnly(
            args.optBoolean(0)
            , args.optInt(1)
            , callback);
            return true;
        }
        if ("getDailyRecPlayList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDailyRecPlayList(
            args.optInt(0)
            , args.optInt(1)
            , callback);
            return true;
        }
        if ("checkAndConnectIPC".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAndConnectIPC(
            args.optInt(0)
            , callback);
            return true;
        }
        // An unknown name is reported as unhandled; the callback is never invoked on this path, so
        // any reply for that case rests with whoever called onCall.
        return false;
    }

    /**
     * Keyed decoding: each plugin parameter is looked up under a fixed key, so the order of keys
     * does not matter but their spelling must match exactly, since keys, unlike method names, are
     * case-sensitive. Absent or mistyped keys fall back to the same defaults as the positional
     * path.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws JSONException {
        // args2 is non-null here, because onCall tests it before calling this method.
        JSONObject args2 = call.args2;
        // The key differs by method: saveMainLibrary reads "mainLibrary", getMainLibrary and
        // getPlayContext read "type", and most other methods read "source".
        if ("saveMainLibrary".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.saveMainLibrary(
            args2.optInt("mainLibrary")
            , callback);
            return true;
        }
        if ("getMainLibrary".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getMainLibrary(
            args2.optInt("type")
            , callback);
            return true;
        }
        // Example: {"songIds":["a"],"source":2} calls play with one song and source 2, and with
        // isResumePlayback false because that key is absent.
        if ("play".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.play(
            args2.optJSONArray("songIds")
            , args2.optInt("source")
            , args2.optBoolean("isResumePlayback")
            , callback);
            return true;
        }
        if ("playIndex".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playIndex(
            args2.optInt("index")
            , args2.optJSONArray("songIds")
            , args2.optInt("source")
            , callback);
            return true;
        }
        if ("playFavourite".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playFavourite(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("playDailyMusic".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playDailyMusic(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("pause".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.pause(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("resume".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.resume(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("prev".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.prev(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("next".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.next(
            args2.optInt("source")
            , callback);
            return true;
        }
        // The song id comes from "mId"; any extra keys in the object are ignored, because only the
        // three named keys are read.
        if ("setFav".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setFav(
            args2.optBoolean("isFav")
            , args2.optString("mId")
            , args2.optInt("source")
            , callback);
            return true;
        }
        if ("getPlayInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayInfo(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("getPlayMode".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayMode(
            args2.optInt("source")
            , callback);
            return true;
        }
        // The "showToast" key is optional; without it the plugin receives false.
        if ("setPlayMode".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setPlayMode(
            args2.optInt("mode")
            , args2.optInt("source")
            , args2.optBoolean("showToast")
            , callback);
            return true;
        }
        if ("getPlayState".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayState(
            args2.optInt("source")
            , callback);
            return true;
        }
        // "page" and "source" are both ints, so {"page":1} alone calls getPlayList with page 1 and
        // source 0.
        if ("getPlayList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayList(
            args2.optInt("page")
            , args2.optInt("source")
            , callback);
            return true;
        }
        if ("getPlayContext".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPlayContext(
            args2.optInt("type")
            , callback);
            return true;
        }
        if ("checkLoginStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkLoginStatus(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("bindAudioPlatform".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.bindAudioPlatform(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("unbindAudioPlatform".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unbindAudioPlatform(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("checkAudioPlayStatus".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAudioPlayStatus(
            args2.optInt("source")
            , callback);
            return true;
        }
        if ("seekRelativeProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekRelativeProgress(
            args2.optInt("source")
            , args2.optLong("progress")
            , callback);
            return true;
        }
        if ("seekToAbsoluteProgress".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.seekToAbsoluteProgress(
            args2.optInt("source")
            , args2.optLong("progress")
            , callback);
            return true;
        }
        // A speed sent as a string such as "1.25" is still parsed by optDouble; an unparsable
        // value gives NaN.
        if ("setPlaySpeedValue".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setPlaySpeedValue(
            args2.optInt("source")
            , args2.optDouble("speedValue")
            , callback);
            return true;
        }
        if ("updatePlaylistOnly".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.updatePlaylistOnly(
            args2.optBoolean("playlistOnly")
            , args2.optInt("source")
            , callback);
            return true;
        }
        if ("getDailyRecPlayList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDailyRecPlayList(
            args2.optInt("page")
            , args2.optInt("source")
            , callback);
            return true;
        }
        if ("checkAndConnectIPC".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkAndConnectIPC(
            args2.optInt("source")
            , callback);
            return true;
        }
        // Names not listed above get the same unhandled result as on the positional path.
        return false;
    }

    /**
     * Entry point for every call; it chooses the decoder only by which payload field is non-null.
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) throws JSONException {
        // args2 is tested first, so when a call carries both an object and an array, the array is
        // ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }
        // With neither payload present, nothing is dispatched, even for a known method name, and
        // false is returned.
        return false;
    }

    /**
     * Passes the context straight to the wrapped plugin; the proxy keeps no lifecycle state of its
     * own.
     */
    @Override
    public void onInitialize(OneServiceContext opContext) {
        oneServicePlugin.onInitialize(opContext);
    }

    /**
     * Teardown goes to the same instance that served the calls, which is the one created in the
     * field initialiser.
     */
    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }

}
