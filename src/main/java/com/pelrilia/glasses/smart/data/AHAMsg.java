package com.pelrilia.glasses.smart.data;

/**
 * One part of an agent (AHA) message: its kind ("text" or "data") with the text or the card data.
 */
public class AHAMsg {
    private String kind = "";
    private String text = "";
    private DataBean data;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cardData = "";

        public String getCardData() {
            return cardData;
        }

        public void setCardData(String cardData) {
            this.cardData = cardData;
        }
    }
}
