/*
 * Rewrites http and https links in text through the short-url library, falling back to the input
 * whenever conversion fails.
 */
package com.alibaba.android.shareframework.util;

import android.text.TextUtils;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.util.ShortUrlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareLinkWrapper {
    private static final Pattern URL_PATTERN = Pattern.compile("[.]*(http[s]{0,1}://[\\p{Alnum}|.]+[:\\d]?[\\p{Graph}]*)[.]*");

    public static String resolveShortUrl(String longurl) {
        // Null or empty input is returned unchanged, as is the input on a null result, an empty
        // item url or any exception.
        if (longurl == null || longurl.equalsIgnoreCase("")) {
            return longurl;
        }
        try {
            //转换长短链接
            CodeResult result = ShortUrlUtil.encodeWithTimeout(longurl, 2L, 0);
            if (result == null) {
                return longurl;
            }
            String tempUrl = result.getItemUrl();
            if (TextUtils.isEmpty(tempUrl)) {
                return longurl;
            } else {
                return tempUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longurl;
    }
    
    public static String replaceLinks(String originalText, boolean needResolveShortUrl) {
    	try {
    		StringBuilder sb = new StringBuilder();
    		Matcher m = URL_PATTERN.matcher(originalText);
    		int prevPos = 0;
    		while (m != null && m.find()) {
    			sb.append(originalText.substring(prevPos, m.start()));
    			String origUrl = m.group();
    			String newUrl = origUrl;
    			if (needResolveShortUrl) {
                    newUrl = resolveShortUrl(origUrl);
    			}
    			sb.append(newUrl);
    			
    			prevPos = m.end();
    		}
    		
    		sb.append(originalText.substring(prevPos));
    		
    		return sb.toString();
    	} catch (Exception e) {
    	}
    	
    	// Any failure, including null text, returns the input unchanged.
    	return originalText;
    }

}
