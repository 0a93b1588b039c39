/*
 * Constant tables shared across the agent API: travel and POI types as digit strings, success and
 * error codes, scene names, and a status enum. Error codes fall into bands by sign and size. -1 is
 * general, the -1000x codes are module-level, the -2000x codes cover command and query failures,
 * and the -3000x codes are AID results.
 */
package com.amap.llm.agent.api;

/**
 * The -1000x codes are Strings, while -1 and the -2000x and -3000x codes are ints. A string code
 * must be matched with equals, for example ERROR_CODE_AGENT_NOT_INIT.equals(code), rather than
 * with ==.
 */
public class AMapConstants {
    // 旅行类型
    public final static String TRAVEL_TYPE_CAR = "0";       //驾车
    public final static String TRAVEL_TYPE_BUS = "1";       //公交
    public final static String TRAVEL_TYPE_WALK = "2";      //步行
    public final static String TRAVEL_TYPE_RIDE = "3";      //骑行

    //成功码
    public final static int SUCCESS_CODE = 0;

    //正常码，例如重置actionType状态
    public final static int NORMAL_CODE_RESET_AGENT_STATUS = 1;

    //通用错误码
    public final static int ERROR_CODE_GENERAL = -1;

    //通用错误码type2：未知错误
    public final static String ERROR_CODE_GENERAL_STR = "-10001";

    //通用错误码type2：不合法状态错误
    public final static String ERROR_CODE_ILLEGAL_STATUS_STR = "-10002";

    //通用错误码type2：模块初始化失败错误
    public final static String ERROR_CODE_SO_LOAD_FAILED_STR = "-10003";

    //通用错误码type2：模块未初始化
    public final static String ERROR_CODE_AGENT_NOT_INIT = "-10004";

    //意图不支持
    public final static int ERROR_CODE_CMD_NOT_SUPPORT = -20001;

    //云请求超时错误
    public final static int ERROR_CODE_QUERY_TIMEOUT = -20002;

    //未设置家所以去不了
    public final static int ERROR_CODE_HOME_NOT_SET = -20003;

    //未设置公司所以去不了
    public final static int ERROR_CODE_COMPANY_NOT_SET = -20004;

    //命令超时
    public final static int ERROR_CODE_CMD_TIMEOUT = -20005;

    //途经点未找到
    public final static int ERROR_CODE_VIA_NOT_FOUND = -20006;

    //执行doAction失败
    public final static int ERROR_CODE_DO_ACTION_FAILED = -20007;

    //算路参数不合法
    public final static int ERROR_CODE_REQUEST_ROUTE_PARAMS_ILLEGAL = -20008;

    //AID错误码汇总
    public final static int AID_SUCCESS_CODE = 0;
    /**
     * AID_SUCCESS_CODE and SUCCESS_CODE are both zero, so a zero code reads as success in either
     * scheme.
     */
    public final static int AID_ERROR_CODE_NETWORK_ERROR = -30001;
    public final static int AID_ERROR_CODE_NETWORK_DATA_EMPTY = -30002;
    public final static int AID_ERROR_CODE_NETWORK_PARSE_FAILED = -30003;
    public final static int AID_ERROR_CODE_LAST_DIALOG_ERROR = -30004;

    /**
     * POI types reuse "0" to "2", the same strings as the first three travel types. A value
     * therefore has meaning only together with the field it came from.
     */
    public static final String POI_TYPE_POI = "0";
    public static final String POI_TYPE_HOME = "1";
    public static final String POI_TYPE_COMPANY = "2";

    //场景类型
    public static class SceneType {
        //算路pannel页
        public static final String ROUTE = "route";
        //地图页
        public static final String HOME = "home";
        //搜索
        public static final String SEARCH = "search";
        public static final String NAVI = "navi";
        public static final String NAVI_WALK = "navi_walk";
        public static final String NAVI_RIDE = "navi_ride";
    }

    public enum Status {
        STATUS_SILENT,
        STATUS_TRANSLATE,
        STATUS_AUTOLISTEN
    }
}
