package com.uc.base.net.rmbsdk;

import com.uc.base.net.unet.impl.UnetEngineFactory;

/**
 * Message bus manager of the unet engine; follows the engine's state so it starts only with a
 * running engine.
 */
public class RmbManager implements UnetEngineFactory.EngineStateListener {
    private static final RmbManager INSTANCE = new RmbManager();

    private volatile UnetEngineFactory.EngineState mEngineState = UnetEngineFactory.EngineState.UNINITIALIZED;

    public static RmbManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onEngineStateChange(UnetEngineFactory.EngineState engineState) {
        mEngineState = engineState;
    }

    public boolean isAvailable() {
        return mEngineState == UnetEngineFactory.EngineState.STARTED;
    }
}
