package com.alibaba.ailabs.geniesdk.focus;

/**
 * native焦点管理的Java侧实现
 */
public class NativeFocusMgr implements IFocusListener {

    private IFocus mFocus;
    /**
     * native侧使用的句柄
     */
    private long mNative;

    /**
     * Registering as the listener means every focus change from the given IFocus is forwarded to
     * native through onFocusChange.
     */
    public NativeFocusMgr(IFocus focus) {
        mFocus = focus;
        mFocus.setFocusListener(this);
    }


    /**
     * 申请焦点，由native调用
     *
     * @param direct 渲染通道
     * @param voiceMode 用户交互模式
     */
    private boolean requestFocus(int direct, int voiceMode) {

        return mFocus.requestFocus(direct, voiceMode);
    }

    /**
     * 焦点状态变化，交给native处理。
     *
     * @param focus 音频焦点状态，参考@link {IFocus}
     */
    @Override
    public native void onFocusChange(int focus);
}
