package com.alibaba.ailabs.geniesdk.focus;

/**
 * 提供音频焦点业务模块，必须全部实现。
 */
public interface IFocus {

    /**
     * 失去焦点，尽快关闭播放器，如果有收音器则关闭
     */
    int MEDIA_FOCUS_LOSS = 0x00;

    /**
     * 获取焦点，需要打开播放器，如有收音器需打开
     */
    int MEDIA_FOCUS_GET = 0x01;

    /**
     * 暂时失去焦点，需要暂停播放器
     */
    int MEDIA_FOCUS_PAUSE = 0x02;

    /**
     * 焦点恢复，需要恢复播放器播放
     */
    int MEDIA_FOCUS_RESUME = 0x03;

    /**
     * 播放器应该优先暂停
     */
    int MEDIA_PRE_SET_PAUSE = 0x05;

    /**
     * 申请焦点
     * @param direct 渲染通道
     * @param voiceMode 用户交互模式
     * @return true：成功获取到焦点， false：获取失败
     */
    boolean requestFocus(int direct,int voiceMode);

    /**
     * 设置焦点监听
     * @param listener 焦点状态变化监听
     */
    void setFocusListener(IFocusListener listener);
}
