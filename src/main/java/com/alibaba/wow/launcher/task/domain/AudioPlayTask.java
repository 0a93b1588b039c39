/*
 * Launch task that initializes audio playback through AudioPlayInitializer with the application.
 */
package com.alibaba.wow.launcher.task.domain;

import android.app.Application;

import com.alibaba.wow.audioplay.AudioPlayInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class AudioPlayTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        AudioPlayInitializer.init(application);
    }
}
