package com.alibaba.ailabs.geniesdk.client;

/**
 * A voice client as the native core sees it: its context, media policy, focus and the commands,
 * ASR states and notifications it receives.
 */
public interface IClientCallback {
    String getContext();

    int getMediaPolicy();

    ClientReturn handleCommand(String asrText, String dmText, String nluText, String nlgText);

    boolean isBinderAlive();

    boolean isForegroundApp();

    void onASRStatus(int id, int volume);

    void onFocusChange(boolean enable);

    void onNotifyEvent(int type, int arg1, String data);

    ClientReturn onStream(String result, boolean isLast);
}
