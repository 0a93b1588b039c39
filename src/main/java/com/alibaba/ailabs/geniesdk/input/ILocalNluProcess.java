package com.alibaba.ailabs.geniesdk.input;

/**
 * Local NLU step registered with the core (AiLabsCore.registerLocalNluProcesser).
 */
public interface ILocalNluProcess {
}
