/*
 * Holds the parking order of a payment answer in six string fields. Each field starts as "", so
 * the getters return "" rather than null unless a setter was given null.
 */
package com.pelrilia.glasses.smart.data;

/**
 * Payload of a parking payment answer; BizData holds the order the user is asked to pay.
 */
public class ApiResponse {
    /**
     * Static nested, so it can be created without an ApiResponse instance.
     */
    public static class BizData {
        private String merchantName = "";
        private String parkingLotName = "";
        private String carNumber = "";
        /**
         * The amount stays as the text it arrived as; nothing here parses or checks it.
         */
        private String waitPayAmount = "";
        /**
         * tradeUrl and tradeNo are stored separately, and nothing here keeps them consistent with
         * each other.
         */
        private String tradeUrl = "";
        private String tradeNo = "";

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getParkingLotName() {
            return parkingLotName;
        }

        public void setParkingLotName(String parkingLotName) {
            this.parkingLotName = parkingLotName;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public String getWaitPayAmount() {
            return waitPayAmount;
        }

        public void setWaitPayAmount(String waitPayAmount) {
            this.waitPayAmount = waitPayAmount;
        }

        public String getTradeUrl() {
            return tradeUrl;
        }

        public void setTradeUrl(String tradeUrl) {
            this.tradeUrl = tradeUrl;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}
