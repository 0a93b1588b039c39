/*
 * Pairs a regular expression with template, replacement and suffix strings, and tests whether a
 * URL contains a match for that expression. MEContainer scans a list of these in order and takes
 * the first whose matches returns true.
 */
package com.taobao.wireless.tbShortUrl.entity;

import java.util.regex.Pattern;

public class DecodeEntity {

    public DecodeEntity(String regex, String template, String replacement,String suffix) {
        super();
        this.regex = regex;
        this.template = template;
        this.replacement = replacement;
        this.suffix = suffix;
        // Compiled eagerly, so a null or malformed regex throws here rather than at match time.
        pattern = Pattern.compile(regex);
    }

    private String  regex;
    private String  template;
    private String  replacement;
    private String  suffix;
    private Pattern pattern = null;

    public String getReplacement() {
        return replacement;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String getRegex() {
        return regex;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTemplate() {
        return template;
    }

    public boolean matches(String url){
        if(url == null || url == ""){
            return false;
        }
        if(pattern == null){
            pattern = Pattern.compile(regex);
        }
        // Uses find, not matches: a match anywhere suffices, so regex "abc" accepts "xabcx".
        if(pattern.matcher(url).find()){
            return true;
        }
        return false;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

}
