/*
 * Parses the reply to a request for an SMS login code. Data can carry a captcha id and image,
 * carrier-specific values from the cmcc_isp, telecom_isp and unicom_isp keys, an up_sms_code value
 * and the permit type; all are strings, null when their key is absent.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SendSmsCodeForLoginResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "captcha_id")
        private String captchaId;
        /**
         * Stored as the raw captcha_image string; no decoding happens in this class.
         */
        @JSONField(name = "captcha_image")
        private String captchaImage;
        @JSONField(name = "cmcc_isp")
        private String cmccIsp;
        /**
         * Typed String here, unlike the login responses that read permit_type as an int, so code
         * comparing it with their values must convert first.
         */
        @JSONField(name = "permit_type")
        private String permitType;
        @JSONField(name = "telecom_isp")
        private String telecomIsp;
        @JSONField(name = "unicom_isp")
        private String unicomIsp;
        @JSONField(name = "up_sms_code")
        private String upSmsCode;

        public String getCaptchaId() {
            return this.captchaId;
        }

        public String getCaptchaImage() {
            return this.captchaImage;
        }

        public String getCmccIsp() {
            return this.cmccIsp;
        }

        public String getPermitType() {
            return this.permitType;
        }

        public String getTelecomIsp() {
            return this.telecomIsp;
        }

        public String getUnicomIsp() {
            return this.unicomIsp;
        }

        public String getUpSmsCode() {
            return this.upSmsCode;
        }

        public void setCaptchaId(String captchaId) {
            this.captchaId = captchaId;
        }

        public void setCaptchaImage(String captchaImage) {
            this.captchaImage = captchaImage;
        }

        public void setCmccIsp(String cmccIsp) {
            this.cmccIsp = cmccIsp;
        }

        public void setPermitType(String permitType) {
            this.permitType = permitType;
        }

        public void setTelecomIsp(String telecomIsp) {
            this.telecomIsp = telecomIsp;
        }

        public void setUnicomIsp(String unicomIsp) {
            this.unicomIsp = unicomIsp;
        }

        public void setUpSmsCode(String upSmsCode) {
            this.upSmsCode = upSmsCode;
        }
    }

    /**
     * Returned as BaseData, so the captcha and carrier fields need a cast to Data.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
