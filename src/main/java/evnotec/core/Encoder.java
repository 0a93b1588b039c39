package evnotec.core;

/**
 * 编码器接口定义
 * 
 * 定义统一的编码器操作接口，主要用于：
 * - 统一编码器的控制方式
 * - 提供基本的生命周期管理
 */
public interface Encoder {
    /**
     * 启动编码器
     */
    public void start();
    
    /**
     * 停止编码器
     */
    public void stop();
    
    /**
     * 检查编码器是否处于活动状态
     * @return true表示编码器正在运行
     */
    public boolean isActive();
}
