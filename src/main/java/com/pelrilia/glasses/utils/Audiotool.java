/*
 * Saves the raw audio bytes of an AGS intent into the app cache for listening back, outside the
 * online environment. Each dump is a new file named by the current milliseconds, with an extension
 * taken from the codec name.
 */
package com.pelrilia.glasses.utils;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.model.AGSAudioData;
import com.pelrilia.glasses.model.AGSIntent;
import com.pelrilia.glasses.network.tool.DevTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug dump of recognized audio: outside the online environment, the raw audio of an intent is
 * written to cache/ags_audio/&lt;time&gt;.&lt;codec&gt; so that it can be listened to.
 */
public class Audiotool {
    private static final String TAG = "Audiotool";

    public static void audioDump(AGSIntent intent, Context context) {
        // Missing input or the online environment ends the call silently, and the caller gets no
        // signal.
        if (intent == null || context == null || DevTool.get().getCurEnv() == DevTool.Envs.ENV_ONLINE) {
            return;
        }
        if (!(intent.data instanceof AGSAudioData)) {
            return;
        }
        AGSAudioData audio = (AGSAudioData) intent.data;
        if (audio.rawData == null || audio.rawData.length == 0) {
            return;
        }
        File dir = new File(context.getCacheDir(), "ags_audio");
        // mkdirs is tried only when the directory is missing. If the directory cannot be created,
        // the dump is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The codec name is only lowercased, so "OPUS" gives a .opus file; without a name the file
        // is .pcm.
        String ext = audio.codeName == null || audio.codeName.isEmpty() ? "pcm" : audio.codeName.toLowerCase();
        File out = new File(dir, System.currentTimeMillis() + "." + ext);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(audio.rawData);
            Logger.debug(TAG, "audioDump " + out.getAbsolutePath());
        } catch (IOException e) {
            Logger.error(TAG, "audioDump failed: " + e.getMessage());
        }
    }
}
