package app.navi.agent;

/**
 * 连接会话标记接口
 */
public interface LinkSession {


}
