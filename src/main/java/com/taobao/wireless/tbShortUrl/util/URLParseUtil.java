/*
 * String helpers that take URLs apart without java.net: they strip an http or https scheme, take
 * the host, read query parameters into a map, and take the path before any query or fragment.
 * getQueryParams passes the text after the first '?' to parseQueryString, which splits it on '&'
 * and lets putQueryParam store each pair.
 */
package com.taobao.wireless.tbShortUrl.util;

import java.util.HashMap;
import java.util.Map;

public class URLParseUtil {

	public static String stripScheme(String url){
		if(null == url || "" == url)
			return url;
		
		String tempUrl = url.toLowerCase();
		
		if(tempUrl.startsWith("http://"))
				url = url.substring("http://".length(), url.length());
		
		if(tempUrl.startsWith("https://"))
				url = url.substring("https://".length(), url.length());
		
		
		return url;
				
	}
	
	/**
	 * 基于字符解析url中的域名。
	 */
	public static String extractHost(String url) {
		int httpIndex = url.indexOf("http://");
		int schemeLength = "http://".length();
		if (httpIndex < 0) {
			httpIndex = url.indexOf("https://");
			schemeLength = "https://".length();
		}

		if (httpIndex >= 0) {
			httpIndex = httpIndex + schemeLength;
			int hostIndex = url.indexOf("/", httpIndex);

			// url without path.
			if (hostIndex >= 0)
				return url.substring(httpIndex, hostIndex);
			else
				return url.substring(httpIndex);
		} else {
			// try parse host for no http:// url.
			int pathIndex = url.indexOf("/");
			// A leading '/' gives index 0, which does not count as a host end, so "/p/q" is
			// returned whole.
			if (pathIndex > 0)
				return url.substring(0, pathIndex);
			else
				return url;
		}
	}

	// params of the query after the first '?'.
	public static Map<String, String> getQueryParams(String url) {
		String query;
		int queryIndex = url.indexOf("?");
		if (queryIndex < 0) {
			return new HashMap<String, String>();
		}
		query = url.substring(queryIndex + 1);

		return parseQueryString(query);
	}

	/**
	 * A pair without '=' is stored with a null value and its key is not trimmed; a repeated key
	 * overwrites the earlier value.
	 */
	private static void putQueryParam(String param,
			Map<String, String> paramsMap) {
		String key;
		String value = null;
		int index = param.indexOf("=");
		if (index < 0) {
			key = param;
		} else {
			key = param.substring(0, index).trim();
			// the value ends at a '#', if any.
			int nextIndex = param.indexOf("#", index + 1);
			// An absent "#" lets the value run to the end. For example, "a=1#x" gives a -> "1".
			if (nextIndex <= 0)
				nextIndex = param.length();
			value = param.substring(index + 1, nextIndex).trim();
		}

		paramsMap.put(key, value);
	}

	/**
	 * simple query string parse util.
	 */
	private static Map<String, String> parseQueryString(String query) {
		// Every '&' ends a segment, so "x=1&y" gives {x=1, y=null}, and the empty segment in
		// "a=1&&b=2" stores key "" with a null value.
		Map<String, String> paramsMap = new HashMap<String, String>();
		int start = 0;
		int index = query.indexOf("&");
		while (index >= 0) {
			putQueryParam(query.substring(start, index), paramsMap);
			start = index + 1;
			index = query.indexOf("&", start);
		}
		putQueryParam(query.substring(start), paramsMap);

		return paramsMap;
	}

	/**
	 * 方法作用：获取去除query的url path部分.
	 */
	public static String getPath(String url) {
		if(null == url || "" == url)
			return null;
		
		String regUrl = stripScheme(url);
		int index = regUrl.indexOf("?");

		if (index < 0){
			index = regUrl.indexOf("#");
			if (index < 0)
				return regUrl;
			else
				return regUrl.substring(0, index);
		}else
			return regUrl.substring(0, index);
	}
}
