package com.alibaba.ailabs.geniesdk.agmc;

/**
 * Local TTS step handed to the core (AiLabsCore.setLocalTtsProcesser).
 */
public interface ILocalTtsProcesser {
}
