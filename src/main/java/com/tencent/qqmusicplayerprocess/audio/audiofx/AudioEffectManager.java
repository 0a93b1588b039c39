/*
 * Keeps one process-wide registry of audio effect builders and routes calls to them by string id.
 * getInstance builds the registry once, registering a fixed set of builders with some of them
 * depending on config flags. Callers then enable, configure, query and create listeners through
 * it. When a builder reports that it was enabled, the manager switches off every other
 * non-anonymous builder, forwards the event to its own state listeners and recomputes a coarse
 * NORMAL/SUPER_SOUND state. Builders are init'ed when they first become enabled, and
 * activeBuilders remembers which ones were init'ed so they are not initialised again.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.audiofeatureanalyzer.AudioFeatureAnalyzeBuilder;
import com.tencent.qqmusic.supersound.SuperSoundConfigure;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.playkey.PlayKeyEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomEffectBuilder;
import com.tencent.qqmusicplayerprocess.audio.supersound.voyage.VoyageEffectBuilder;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the state-change listener of every builder it holds, so builder
 * enable/disable events come back through onBuilderEnabled and onBuilderDisabled.
 */
public class AudioEffectManager implements OnBuilderStateChangedListener {

    /**
     * Values of reportedState computed by reportState; 0 is never produced, so it marks "not yet
     * reported".
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_SUPER_SOUND = 2;

    private static final String TAG = "AudioEffectManager";
    private static final Object instanceLock = new Object();
    /**
     * Volatile so the double-checked read in getInstance sees a fully built manager.
     */
    private static volatile AudioEffectManager instance;

    /**
     * Registration order matters: registeredBuilders keeps it, so enabled-id lists come back in
     * this order. Only SuperSoundEffectBuilder and PlaySpeedEffectBuilder are registered
     * non-anonymous, so among builders registered here, enabling one of them switches off the
     * other.
     */
    private static AudioEffectManager createInstance() {
        MLog.debug(TAG, "[getAudioEffectManager] init");
        AudioEffectManager manager = new AudioEffectManager(UtilContext.getContext());
        if (QQMusicConfigNew.isLoudnessInsurerEnabled()) {
            manager.register(new LoudnessInsurerBuilder(), true);
        }
        if (QQMusicConfigNew.isSuperSoundEffectWhenStart()) {
            manager.register(new SuperSoundEffectBuilder(), false);
        }
        manager.register(new AudioFeatureAnalyzeBuilder(), true);
        if (QQMusicConfigNew.isKeepAliveEnabled()) {
            manager.register(new SuperSoundGlobalEffectBuilder(), true);
            manager.register(new SuperResolutionEffectBuilder(), true);
            // Log routing is only set up when the keep-alive flag is on.
            setupSuperSoundLog();
        }
        manager.register(new SuperSoundGalaxyAEPFileEffectBuilder(), true);

        manager.register(new PlaySpeedEffectBuilder(), false);
        manager.register(new PlayKeyEffectBuilder(), true);
        manager.register(new VocalAccomEffectBuilder(), true);
        manager.register(new VoyageEffectBuilder(), true);

        if (QQMusicConfigNew.getNotificationEnabledRemote()) {
            manager.register(new DecodePCMLoudnessTestBuilder(), true);
        }
        MLog.debug(TAG, "[getAudioEffectManager] init end");
        return manager;
    }

    /**
     * Installs a proxy only if none is set yet, so repeated calls keep the first proxy; it
     * forwards error, debug and info messages to SDKLog.
     */
    private static synchronized void setupSuperSoundLog() {
        if (!SuperSoundConfigure.hasSetLogProxy()) {
            SuperSoundConfigure.setSuperSoundLog(new SuperSoundConfigure.SuperSoundLog() {
                @Override
                public void e(String tag, String msg, Throwable tr) {
                    SDKLog.error(tag, msg, tr);
                }

                @Override
                public void e(String tag, String msg) {
                    SDKLog.error(tag, msg);
                }

                @Override
                public void d(String tag, String msg) {
                    SDKLog.debug(tag, msg);
                }

                @Override
                public void i(String tag, String msg) {
                    SDKLog.info(tag, msg);
                }
            });
        }
    }

    /**
     * Double-checked locking: the unlocked check avoids taking instanceLock once the instance
     * exists, and the locked re-check stops two threads from both creating it.
     */
    public static AudioEffectManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    @NonNull
    private final Context context;
    /**
     * Records the last builder switched off through setModuleEnabled.
     */
    @NonNull
    private final AudioEffectOperationHistory operationHistory;

    /**
     * Copy-on-write, so listeners can be added or removed while the notify loops iterate without a
     * ConcurrentModificationException.
     */
    @NonNull
    private final List<OnBuilderStateChangedListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Insertion-ordered map of every registered builder by id; an id may appear only once.
     */
    @NonNull
    private final Map<String, IAudioListenerBuilder> registeredBuilders = new LinkedHashMap<>(); //已注册
    /**
     * Builders whose init(context) has run and that have not been released since, used to avoid a
     * second init.
     */
    @NonNull
    private final Map<String, IAudioListenerBuilder> activeBuilders = new HashMap<>(); //已真正地激活（有生效了）
    /**
     * Listeners made by createListener, grouped by builder id; weak references so the manager does
     * not keep them alive.
     */
    @NonNull
    private final Map<String, List<WeakReference<IAudioListener>>> listenersById = new HashMap<>();
    /**
     * Ids registered as anonymous; these are hidden from getEnabledIds(false) and are never
     * switched off by onBuilderEnabled.
     */
    private final Set<String> anonymousIds = new HashSet<>();

    private int reportedState;


    private AudioEffectManager(@NonNull Context context) {
        this.context = context;
        this.operationHistory = new AudioEffectOperationHistory();
    }

    /**
     * Releases the builder, detaches this manager as its listener and forgets that it was init'ed.
     */
    private void unregister(IAudioListenerBuilder builder) {
        SDKLog.info(TAG, "[unregister] effect builder: " + builder.getId());
        builder.release();
        builder.setOnBuilderStateChangedListener(null);
        activeBuilders.remove(builder.getId());
    }

    /**
     * Makes non-anonymous builders mutually exclusive: every other non-anonymous registered
     * builder gets setEnabled(false), whether or not it was enabled, before listeners are told.
     */
    @Override
    public void onBuilderEnabled(String id) {

        // Every other non-anonymous builder is switched off
        List<IAudioListenerBuilder> builders = collectBuildersExcluding(id, false);

        if (builders.size() > 0) {
            for (IAudioListenerBuilder builder : builders) {
                builder.setEnabled(false);
            }
        }
        for (OnBuilderStateChangedListener listener : stateListeners) {
            listener.onBuilderEnabled(id);
        }
        // Runs after the other builders have been switched off, so the SUPER_SOUND check sees the
        // final set.
        reportState();
    }

    @Override
    public void onBuilderDisabled(String id) {
        for (OnBuilderStateChangedListener listener : stateListeners) {
            listener.onBuilderDisabled(id);
        }
        reportState();
    }

    /**
     * 添加状态监听器
     */
    public void addStateListener(@NonNull OnBuilderStateChangedListener listener) {
        // Ignores duplicates, so each listener is notified once per event.
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    /**
     * Throws IllegalArgumentException for an unknown id; if the builder returns null, nothing is
     * tracked and null is returned.
     */
    @Nullable
    public IAudioListener createListener(@NonNull String id, @NonNull Bundle args) throws IllegalArgumentException {
        IAudioListenerBuilder builder = getBuilder(id);
        IAudioListener audioListener = builder.createAudioListener(args);
        if (audioListener != null) {
            List<WeakReference<IAudioListener>> listeners = listenersById.get(id);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersById.put(id, listeners);
            }
            listeners.add(new WeakReference<>(audioListener));
        }
        return audioListener;
    }

    /**
     * Keeps the builder registered but drops it from activeBuilders, so a later
     * setModuleEnabled(id, true) runs init again.
     */
    public void releaseBuilder(String id) throws IllegalArgumentException {
        IAudioListenerBuilder builder = getBuilder(id);
        builder.release();
        activeBuilders.remove(builder.getId());
    }

    /**
     * Single lookup used by every id-based public method; an unknown id throws
     * IllegalArgumentException instead of returning null.
     */
    @NonNull
    private IAudioListenerBuilder getBuilder(String id) {
        IAudioListenerBuilder builder = registeredBuilders.get(id);

        if (builder == null) {
            throw new IllegalArgumentException("can't find module for id: " + id);
        }
        return builder;
    }

    @Nullable
    public Bundle queryBundle(@NonNull String id, int code) throws IllegalArgumentException {
        return queryBundleWithArgs(id, code, null);
    }

    /**
     * Delegates straight to the builder's getConfiguration; queryBundle is the same call with null
     * args.
     */
    @Nullable
    public Bundle queryBundleWithArgs(@NonNull String id, int code, @Nullable Bundle args) throws IllegalArgumentException {
        return getBuilder(id).getConfiguration(code, args);

    }

    /**
     * Returns a fresh list, so callers may change it; an unknown id gives an empty list rather
     * than throwing.
     */
    @NonNull
    public List<IAudioListener> getListeners(@NonNull String id) {
        List<WeakReference<IAudioListener>> listeners = listenersById.get(id);
        if (listeners == null) {
            return new ArrayList<>(0);
        } else {
            List<IAudioListener> result = new ArrayList<>(listeners.size());
            for (WeakReference<IAudioListener> reference : listeners) {
                IAudioListener audioListener = reference.get();
                // Listeners already garbage-collected are skipped, so the result can be shorter
                // than the stored list.
                if (audioListener != null) {
                    result.add(audioListener);
                }
            }
            return result;
        }
    }


    /**
     * 获取至少开启一种的Builder
     */
    @NonNull
    public List<String> getEnabledIds(boolean withAnonymous) {
        // Passing null means nothing is excluded; ids come back in registration order.
        List<IAudioListenerBuilder> enabledBuilders = collectEnabledBuilders(null, withAnonymous);
        List<String> result = new ArrayList<>(enabledBuilders.size());
        for (IAudioListenerBuilder builder : enabledBuilders) {
            result.add(builder.getId());
        }
        return result;
    }
    @NonNull
    public AudioEffectOperationHistory getOperationHistory() {
        return operationHistory;
    }


    /**
     * @param withAnonymousEffect 是否包含隐藏的 EffectBuilder
     */
    @NonNull
    private List<IAudioListenerBuilder> collectEnabledBuilders(@Nullable String excludeId, boolean withAnonymousEffect) {

        // Skips anonymous builders unless asked, skips disabled ones, and leaves out excludeId
        // when it is given.
        List<IAudioListenerBuilder> result = new ArrayList<>(registeredBuilders.size());
        for (IAudioListenerBuilder builder : registeredBuilders.values()) {

            if (!withAnonymousEffect && anonymousIds.contains(builder.getId())) {
                continue;
            }
            if (!builder.isEnabled()) {
                continue;
            }
            if (excludeId == null) {
                result.add(builder);
            } else {
                if (!builder.getId().equals(excludeId)) {
                    result.add(builder);
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as collectEnabledBuilders but without the isEnabled check, so disabled
     * builders are returned too.
     */
    @NonNull
    private List<IAudioListenerBuilder> collectBuildersExcluding(@Nullable String excludeId, boolean includeAnonymousEffect) {

        List<IAudioListenerBuilder> result = new ArrayList<>(registeredBuilders.size());

        for (IAudioListenerBuilder builder : registeredBuilders.values()) {

            if (anonymousIds.contains(builder.getId()) && !includeAnonymousEffect) {
                continue;
            }
            if (excludeId == null) {
                result.add(builder);
            } else {
                if (!builder.getId().equals(excludeId)) {
                    result.add(builder);
                }
            }
        }
        return result;
    }

    //将iAudioListenerBuilder盖为激活状态
    public void activateBuilder(String id) throws IllegalArgumentException {
        // Runs init on every call, even if the builder is already in activeBuilders.
        final IAudioListenerBuilder builder = getBuilder(id);
        builder.init(context);
        activeBuilders.put(builder.getId(), builder);
    }

    public boolean isBuilderEnabled(String id) throws IllegalArgumentException {
        return getBuilder(id).isEnabled();
    }

    /**
     * A duplicate id throws IllegalArgumentException before any state changes, so the first
     * registration stays.
     */
    public void register(IAudioListenerBuilder builder, boolean anonymous) {
        final String id = builder.getId();
        if (registeredBuilders.containsKey(id)) {
            throw new IllegalArgumentException(id + " already registered!");
        }
        SDKLog.info(TAG, "[register] effect builder: " + id + ", anonymous: " + anonymous);
        registeredBuilders.put(id, builder);
        if (anonymous) {
            anonymousIds.add(id);
        }
        builder.setOnBuilderStateChangedListener(this);
        // 如果是默认开启的功能，需要初始化它
        if (builder.isEnabled()) {
            // A builder enabled at registration is init'ed here, so setModuleEnabled will not init
            // it again.
            SDKLog.info(TAG, "[register] init effect builder: " + id);
            builder.init(context);
            activeBuilders.put(id, builder);
        }
    }

    public void removeStateListener(@NonNull OnBuilderStateChangedListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Records whether the super sound effect builder is currently enabled.
     */
    public void reportState() {
        // State is SUPER_SOUND only when a non-anonymous builder with id "SuperSoundEffectBuilder"
        // is enabled. An anonymous one with that id would be filtered out and give NORMAL.
        int state;
        boolean superSoundEnabled = getEnabledIds(false).contains("SuperSoundEffectBuilder");
        if (superSoundEnabled) {
            state = STATE_SUPER_SOUND;
        } else {
            state = STATE_NORMAL;
        }
        // Because reportedState starts at 0, the first call always takes the "report" branch.
        if (reportedState != state) {
            SDKLog.info(TAG, "[reportState] report state: " + state);
            reportedState = state;
        } else {
            SDKLog.info(TAG, "[reportState] same value: " + state);
        }
    }
    public void sendBundle(String id, int code, @NonNull Bundle bundle) throws IllegalArgumentException {
        getBuilder(id).setConfiguration(code, bundle);
    }


    /**
     * Returns whatever the builder's setEnabled returns, and throws IllegalArgumentException for
     * an unknown id.
     */
    public boolean setModuleEnabled(String id, boolean enabled) throws IllegalArgumentException {
        SDKLog.info(TAG, "setEnable  id: " + id + ", enable:" + enabled);
        final IAudioListenerBuilder builder = getBuilder(id);
        // Only a real on-to-off change is recorded; disabling an already disabled builder leaves
        // the history as it is.
        if (!enabled && builder.isEnabled()) {
            operationHistory.setLastOperation(builder);
        }
        // Lazily inits on the first enable, or on the first enable after releaseBuilder.
        if (enabled && !activeBuilders.containsKey(builder.getId())) {
            builder.init(context);
            activeBuilders.put(builder.getId(), builder);
        }
        return builder.setEnabled(enabled);
    }

    @Nullable
    public IAudioListenerBuilder removeBuilder(String id) {
        // Returns null and does nothing when the id is not registered; otherwise the builder is
        // also released and detached.
        IAudioListenerBuilder builder = registeredBuilders.remove(id);
        if (builder == null) {
            return null;
        }
        unregister(builder);
        return builder;
    }
}
