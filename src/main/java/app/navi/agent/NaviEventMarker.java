package app.navi.agent;

/**
 * 导航事件标记接口
 */
public interface NaviEventMarker {
    // 标记接口，不包含任何方法
}
