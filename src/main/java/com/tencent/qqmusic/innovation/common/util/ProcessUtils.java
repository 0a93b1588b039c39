package com.tencent.qqmusic.innovation.common.util;

import com.tencent.config.ProcessUtil;

public class ProcessUtils {

    public static boolean isMainProcess() {
        return ProcessUtil.isMainProcess(UtilContext.getContext());
    }

    public static boolean d() {
        return isMainProcess();
    }
}
