/*
 * Wraps an input query record whose single data field holds the intent, the query text and an
 * optional transport type code.
 */
package com.alibaba.wow.navigate.agent.voice.data;

public class InputQueryData {

    private Data data;

    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Non-static inner class, so each Data instance must be created through an enclosing
     * InputQueryData.
     */
    public class Data {
        private String intent;
        private String query;
        /**
         * Boxed, so it stays null when no transport type was set.
         */
        private Integer transportType;

        public String getIntent() {
            return intent;
        }

        public String getQuery() {
            return query;
        }

        public Integer getTransportType() {
            return transportType;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setTransportType(Integer transportType) {
            this.transportType = transportType;
        }
    }

}
