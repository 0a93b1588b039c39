package com.alipay.glass.config;

/**
 * Fixed settings of glass pay.
 */
public class GlasspayConfig {
    /** Where a payment runs: a normal merchant code, or a code inside a container (scene 1). */
    public enum PayScene {
        Normal,
        Container
    }
}
