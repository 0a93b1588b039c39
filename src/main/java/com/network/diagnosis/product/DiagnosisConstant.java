/*
 * Holds the localized title, subtitle, tip and footer strings for the diagnosis screen, resolved
 * once when the class is first initialized.
 */
package com.network.diagnosis.product;

import com.alibaba.ability.localization.Localization;
import com.taobao.networkdiagnosis.R;

class DiagnosisConstant {

    public final static String titleText = Localization.s(R.string.taobao_app_1012_1_14011);
    public final static String subtitleText = Localization.s(R.string.taobao_app_1012_1_14006);
    public final static String tipText = Localization.s(R.string.taobao_app_1012_1_14036);
    public final static String footerText = Localization.s(R.string.taobao_app_1012_1_14016);

}
