/*
 * Mutable value holder pairing a source URL with an item URL and an integer parse type; the
 * no-argument constructor leaves all three null, and toString lists them for logging.
 */
package com.taobao.wireless.tbShortUrl.entity;

public class CodeResult {

    private String srcUrl;
    /**
     * Boxed Integer, so it may be null; callers unboxing it must check first.
     */
    private Integer parseType;
    private String itemUrl;
    
    

    public CodeResult() {
        super();
    }
    
    public CodeResult(String srcUrl,Integer parseType, String itemUrl) {
        super();
        this.srcUrl = srcUrl;
        this.parseType = parseType;
        this.itemUrl = itemUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }
    
    public Integer getParseType() {
        return parseType;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public void setParseType(Integer parseType) {
        this.parseType = parseType;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    @Override
    public String toString() {
        return "CodeResult [srcUrl=" + srcUrl + ", parseType=" + parseType + ", itemUrl=" + itemUrl
                + "]";
    }
}
