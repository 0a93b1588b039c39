package app.navi.agent;

/**
 * 会话标记接口
 */
public interface SessionMarker {
    // 标记接口，不需要实现任何方法
}
