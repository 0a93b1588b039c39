/*
 * Describes one encode rule: a match source built from prefix plus value, a type that picks how
 * URLs are compared, and key, target and parameter-name strings for the caller. MEContainer
 * indexes these by type and pattern source, and calls the two match methods to pick a rule for a
 * URL.
 */
package com.taobao.wireless.tbShortUrl.entity;

import java.util.regex.Pattern;

public class EncodeEntity {

    public EncodeEntity(String prefix, String value, String type,String key,
                        String target, String[] paramNames) {
        super();
        this.prefix = prefix;
        this.value = value;
        this.type = type;
        this.key = key;
        this.target = target;
        this.paramNames = paramNames;
        // Only type "pattern", in any case, compiles here; other types compile lazily on first
        // regex use.
        if(type.equalsIgnoreCase(Constant.PATTERN_KEY)){
            pattern = Pattern.compile(getPatternSource());
        }
    }

    private String   prefix  = null;
    private String   value   = null;
    private String   type    = null;
    private String   key     = null;
    private String   target  = null;
    private String[] paramNames = null;
    private Pattern pattern = null;
    /**
     * The constructor does not set suffix or altKey, so they start null.
     */
    private String suffix = null;
    private String altKey = null;
    
    
    public String getSuffix() {
        return suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKey() {
        return key;
    }

    public Pattern getPattern() {
        return pattern;
    }
    
    public String[] getParamNames() {
        return paramNames;
    }
    
    public String getTarget() {
        return target;
    }
    
    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
    
    
    
    /**
     * Prefix and value joined, or value alone when prefix is null; prefix "a/" and value "b" give
     * "a/b".
     */
    public String getPatternSource() {
        return prefix == null ? value : prefix + value;
    }

    public boolean matchesPattern(String url){
        if(url == null || url == ""){
            return false;
        }
        if(pattern == null){
            pattern = Pattern.compile(getPatternSource());
        }
        // Uses find, so a match anywhere in the url is accepted.
        if(pattern.matcher(url).find()){
            return true;
        }
        return false;
    }
    
    /**
     * Type "id" uses plain substring containment with no regex; other types require the whole url
     * to match. With source "x\d", url "ax1" passes matchesPattern but fails here.
     */
    public boolean matchesExactly(String url){
        if(url == null || url == ""){
            return false;
        }
        if(type.equalsIgnoreCase(Constant.ID_KEY)){
            return url.indexOf(getPatternSource()) >= 0;
        }
        if(pattern == null){
            pattern = Pattern.compile(getPatternSource());
        }
        if(pattern.matcher(url).matches()){
            return true;
        }
        return false;
    }
    
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParamNames(String[] paramNames) {
        this.paramNames = paramNames;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setValue(String value) {
        this.value = value;
    }


}
