package app.navi.agent;

/**
 * 请求上下文标记接口
 */
public interface RequestContext {
    // 标记接口，不包含具体方法
}
