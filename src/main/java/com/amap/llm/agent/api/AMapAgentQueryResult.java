/*
 * Mutable record for one agent query result. It combines session and trace identifiers, the kind
 * of result and of action, a completion state, the payload, and error fields. The nested enums fix
 * the allowed values for those kinds.
 */
package com.amap.llm.agent.api;

import com.amap.api.services.core.PoiItem;

public class AMapAgentQueryResult {
    public int sequence;
    public String sessionId;
    public ResultType resultType;
    /**
     * Starts as NONE, so a result whose action is never set reads as "no action" rather than null.
     * resultType and stateType start as null.
     */
    public ActionType actionType = ActionType.NONE;
    //是否是终局数据
    public StateType stateType;
    //结果data
    public Object resultObj;

    public String tppTrace;
    public String taskId;

    public PoiItem viaPoiItem;
    public String endPoiName;
    public String summary;
    public int errorCode;
    public String errorMessage;


    /**
     * 结果类型
     */
    public enum ResultType {
        COMMAND,//命令
        SUMMARY//摘要
    }

    /**
     * 动作类型
     */
    public enum ActionType {
        NONE,
        REQUEST_ROUTE,
        REQUEST_ROUTE_NAVI,
        SEARCH_POI,
        BREAK_SESSION,
        REFUSE,
        SET_AUTO_LISTEN,
        REQUEST_GUIDE_INFO,
        SELECT_POI_WORK_FLOW,
        SELECT_POI_WORK_FLOW_SINGLE,
        ROUTE_SEARCH,
        CHANGE_OR_VIA_POI,
        COMMAND_EXIT_NAVI
    }

    /**
     * 数据结束标志
     */
    public enum StateType {
        //未结束
        WORKING,
        //未结束，需要追加
        APPEND,
        //终局
        END
    }
}
