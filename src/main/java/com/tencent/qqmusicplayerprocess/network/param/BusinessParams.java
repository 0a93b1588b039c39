/*
 * Holds query parameter names for business-level request fields such as module, method, paging and
 * host user, each as a constant string.
 */
package com.tencent.qqmusicplayerprocess.network.param;

/**
 * @description Incidental parameters relative to request business.
 */
public interface BusinessParams {
    String moduleKey = "module";

    String methodKey = "method";

    String paramKey = "param";

    String cidKey = "cid";

    String jsonpKey = "jsonp";

    String pageKey = "page";

    String limitKey = "limit";

    String hostuinKey = "hostuin";

    String ctxKey = "ctx";
}
