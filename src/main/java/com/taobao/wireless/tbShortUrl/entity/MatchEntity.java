/*
 * Holds a source regex, a type and an item string, and tests URLs against the compiled source
 * regex. The constructor and setSrc compile the source into the pattern, and isIncomplete reports
 * whether the source or the item is missing.
 */
package com.taobao.wireless.tbShortUrl.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchEntity {

    private String src;
    private String type;
    private String item;
    private Pattern pattern = null;
    
    
    public MatchEntity() {
        super();
    }

    public MatchEntity(String src, String type, String item) {
        super();
        this.src = src;
        this.type = type;
        this.item = item;
        if(src != null && src != ""){
            pattern = Pattern.compile(src);
        }
    }

    public String getItem() {
        return item;
    }

    public String parseItemUrl(String sourceUrl) {
        return null;
    }
    
    public String parseSourceUrl(String itemUrl) {
        return null;
    }
    
    public String getSrc() {
        return src;
    }

    public String getType() {
        return type;
    }

    public boolean isIncomplete(){
        return src == null || src == "" || item == null || item == "";
    }

    /**
     * Uses find, so a match anywhere in the url suffices; a null url returns false.
     */
    public boolean matches(String url){
        if(url == null || url == ""){
            return false;
        }
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Recompiling here keeps matches in step with the new source.
     */
    public void setSrc(String src) {
        this.src = src;
        if(src != null && src != ""){
            pattern = Pattern.compile(src);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MatchEntity [src=" + src + ", type=" + type + ", item=" + item + "]";
    }
}
