/*
 * Callback that receives the integer event code parsed by UltrasonicClient.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

public interface UltrasonicListener {
    void onUltrasonicEvent(int type);
}
