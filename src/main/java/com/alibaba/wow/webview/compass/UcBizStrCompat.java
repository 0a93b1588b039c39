/*
 * Reads option flags from a page URL's uc_biz_str parameter and applies them to a TMSBaseActivity,
 * so parseUcBizStr must run before applyOptions. A flag is only ever switched on (or default bar
 * mode off) and never reset, so repeated parses accumulate.
 */
package com.alibaba.wow.webview.compass;

import android.net.Uri;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.webview.util.KeyboardMonitor;
import com.taobao.themis.container.app.TMSBaseActivity;
import com.taobao.themis.utils.TBSystemBarUtils;

import java.net.URLDecoder;

/**
 * uc_biz_str 兼容处理器
 *
 * uc_biz_str 的格式为以 `|` 分割的字符串
 */
public class UcBizStrCompat {

    private boolean immersive = false;

    private boolean keyboardAdjustFrame = false;

    private boolean useDefaultBarMode = true;

    public void applyOptions(TMSBaseActivity activity) {
        if (immersive) {
            TBSystemBarUtils.d(activity, useDefaultBarMode);
        }
        if (keyboardAdjustFrame) {
            KeyboardMonitor.install(activity);
        }
    }

    public boolean parseUcBizStr(String url) {
        String val = Uri.parse(url).getQueryParameter("uc_biz_str");
        if (StringUtils.isEmpty(val)) {
            return false;
        }
        String[] optionStrList;
        try {
            // getQueryParameter already decodes the value once, so this decodes it a second time
            // before splitting on a literal "|". A decode failure returns false.
            optionStrList = URLDecoder.decode(val, "UTF-8").split("\\|");
        } catch (Exception e) {
            return false;
        }
        // For example, a value of just "|" splits to an empty array, because trailing empty
        // strings are dropped, and the method returns false.
        if (optionStrList.length == 0) {
            return false;
        }

        for (String optionStr : optionStrList) {
            // Matching is by prefix. For example, "OPT:S_BAR_MODE@1" turns useDefaultBarMode off.
            // Unrecognised options are skipped, and the result is still true.
            if (optionStr.startsWith("OPT:IMMERSIVE@1")) {
                immersive = true;
            } else if (optionStr.startsWith("OPT:S_KB_ADJUST_FRAME@1")) {
                keyboardAdjustFrame = true;
            } else if (optionStr.startsWith("OPT:S_BAR_MODE") && optionStr.endsWith("1")) {
                useDefaultBarMode = false;
            }
            // 其他的配置没有采用
        }

        return true;
    }
}
