/*
 * Plain data holder for extra POI details: an item type and opening time, plus four nested groups
 * for basic facts, a recommendation text, images and ranking. Every field is private and is
 * reached through a getter and setter pair with no validation or defaults, so each field reads
 * null until it is set. Lists are held as the references the caller passed, so later changes to
 * those lists show through the getters.
 */
package com.amap.llm.agent.api;

import java.util.List;

public class AgentPoiItemExtension {

    /**
     * Free-form type string; nothing here limits its values.
     */
    private String itemType;

    /**
     * Opening time kept as text and never parsed.
     */
    private String openTime;

    /**
     * Stays null until setBasicInfo runs; the getter does not create an empty instance.
     */
    private BasicInfo basicInfo;

    private RecommendInfo recommendInfo;

    private ImgInfo imgInfo;

    private RankInfo rankInfo;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOpenTime() {
        return openTime;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setImgInfo(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    /**
     * Static nested, so instances can be built without an outer AgentPoiItemExtension object.
     */
    public static class BasicInfo {

        /**
         * Short recommendation strings, held as given.
         */
        private List<String> hotInfoRecommend;

        /**
         * Tags as OpenTag objects rather than bare strings.
         */
        private List<OpenTag> openTags;

        /**
         * Price as a string, with no numeric parsing or currency handling.
         */
        private String price;

        private ProductInfo productInfo;

        /**
         * Boxed Double, so a missing score reads as null rather than 0.0; unboxing a null score
         * throws NullPointerException.
         */
        private Double score;

        /**
         * Label that goes with the score, stored separately from it.
         */
        private String scoreTag;

        public List<String> getHotInfoRecommend() {
            return hotInfoRecommend;
        }

        public List<OpenTag> getOpenTags() {
            return openTags;
        }

        public String getPrice() {
            return price;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public Double getScore() {
            return score;
        }

        public String getScoreTag() {
            return scoreTag;
        }

        public void setHotInfoRecommend(List<String> hotInfoRecommend) {
            this.hotInfoRecommend = hotInfoRecommend;
        }

        public void setOpenTags(List<OpenTag> openTags) {
            this.openTags = openTags;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public void setScore(Double score) {
            this.score = score;
        }

        public void setScoreTag(String scoreTag) {
            this.scoreTag = scoreTag;
        }

        /**
         * Wraps a single tag string so that open tags form a list of objects.
         */
        public static class OpenTag {

            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }

        /**
         * Product offer whose new and original prices are both strings; no comparison or discount
         * is computed here.
         */
        public static class ProductInfo {

            private String newPrice;

            private String orignalPrice;

            private String productName;

            /**
             * Free-form product type text.
             */
            private String type;

            public String getNewPrice() {
                return newPrice;
            }

            public String getOrignalPrice() {
                return orignalPrice;
            }

            public String getProductName() {
                return productName;
            }

            public String getType() {
                return type;
            }

            public void setNewPrice(String newPrice) {
                this.newPrice = newPrice;
            }

            public void setOrignalPrice(String orignalPrice) {
                this.orignalPrice = orignalPrice;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Two ranking labels, both kept as display text.
     */
    public static class RankInfo {

        private String newCustomRankName;

        private String rankTypeText;

        public String getNewCustomRankName() {
            return newCustomRankName;
        }

        public String getRankTypeText() {
            return rankTypeText;
        }

        public void setNewCustomRankName(String newCustomRankName) {
            this.newCustomRankName = newCustomRankName;
        }

        public void setRankTypeText(String rankTypeText) {
            this.rankTypeText = rankTypeText;
        }
    }

    /**
     * Holds a single recommendation text.
     */
    public static class RecommendInfo {

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One main image source plus a list of further picture addresses.
     */
    public static class ImgInfo {

        private String imgSrc;

        /**
         * Picture list stored by reference and never copied or checked.
         */
        private List<String> picListurl;

        public String getImgSrc() {
            return imgSrc;
        }

        public List<String> getPicListurl() {
            return picListurl;
        }

        public void setImgSrc(String imgSrc) {
            this.imgSrc = imgSrc;
        }

        public void setPicListurl(List<String> picListurl) {
            this.picListurl = picListurl;
        }
    }
}
