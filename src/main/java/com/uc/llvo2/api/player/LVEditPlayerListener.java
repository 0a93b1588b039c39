package com.uc.llvo2.api.player;

/**
 * 统一播放器回调接口
 */
public interface LVEditPlayerListener {
    /**
     * 播放过程中进度更新回调
     * @param player 播放器对象
     * @param manual 是否为手动触发的更新
     * @param flushed 是否为刷新后的更新
     */
    void onPlayUpdate(LVEditPlayer player, boolean manual, boolean flushed);
    
    /**
     * 播放结束回调
     * @param player 播放器对象
     */
    void onPlayEnd(LVEditPlayer player);
    
    /**
     * 播放错误回调
     * @param player 播放器对象
     * @param error 错误码
     */
    void onPlayError(LVEditPlayer player, int error);
    
    /**
     * 播放开始回调
     * @param player 播放器对象
     */
    void onPlayStart(LVEditPlayer player);
    
    /**
     * 播放暂停回调
     * @param player 播放器对象
     */
    void onPlayPause(LVEditPlayer player);
}
