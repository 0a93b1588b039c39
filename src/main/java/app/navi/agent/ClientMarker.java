package app.navi.agent;

/**
 * 客户端标记接口
 */
public interface ClientMarker {
    // 标记接口，不包含任何方法
}
