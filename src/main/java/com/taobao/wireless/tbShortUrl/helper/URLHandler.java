/*
 * Rewrites addresses according to a single rule: decodeByEntity turns a short path into a full
 * target address, and encodeByEntity does the reverse. A "pattern" rule runs a regex over the
 * address and fills a format string with captured groups, each either copied as-is or passed
 * through Convert64Util. An "id" rule takes one query parameter, converts it and formats it in.
 * buildQueryExcluding and buildQueryFor produce query strings to carry over: either every
 * parameter except the rule key, or only the rule's named parameters. All methods are static and
 * keep no state.
 */
package com.taobao.wireless.tbShortUrl.helper;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.util.Convert64Util;
import com.taobao.wireless.tbShortUrl.util.URLParseUtil;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * 按编码/解码规则转换地址
 */
public class URLHandler {
	
	/**
	 * 通过解码规则把短网址转为真实目标地址<br/>
	 * 类型既不是"pattern"也不是"id"时原样返回url
	 * @param entity 解码实体
	 * @param url 原url地址
	 * @return
	 */
	public static String decodeByEntity(DecodeEntity entity, String url){
		// 查询字符串
		String query = null;
		if("pattern".equals(entity.getTemplate())) {
			Matcher matcher = entity.getPattern().matcher(url);
			// The replacement lists one entry per format argument, e.g. "1,2N": an entry with N
			// names a group to copy as-is, and an entry without N names a group to decode with
			// Convert64Util.
			String[] paramArr = entity.getReplacement().split(",");
			// Slots start as "" so that any argument not filled below prints as empty, not as
			// "null", in String.format.
			String[] valueArr = createEmptyStringArray(paramArr.length);
			
			if(matcher.find()){
				// Capped at the replacement length so paramArr is never indexed past its end; the
				// group number used comes from the entry, not from k.
				int count = matcher.groupCount();
				if( count > paramArr.length){
					count = paramArr.length;
				}
				for(int k=0; k<count; k++){
					String param = paramArr[k];
					int index = param.indexOf("N");
					if(index >= 0) {
						// 不需要转换
						int num = Integer.parseInt(param.substring(0, index));
						if(matcher.group(num) != null) {
							valueArr[k] = matcher.group(num);
						}
					} else {
						String value = paramArr[k];
						if(value!=null){
		 					int id = Integer.parseInt(value);
		 					// Convert64Util.decode gets the raw group; e.g. with the default /s/
		 					// rule, /s/abc yields the decoded value of abc as shop_id.
		 					value = String.valueOf( Convert64Util.decode(matcher.group(id)) );
		 					valueArr[k] = value;
		 				}
					}
				}
			}
			// The String[] is spread as varargs, so slot k fills %(k+1)$s in the suffix.
			query = String.format(entity.getSuffix(), valueArr);
			
			String otherQuery = getQueryString(url);
			// The original query is kept: it is skipped if the result already contains it,
			// otherwise appended with & when the result has a ?, or with ? when it does not.
			if(otherQuery != null && otherQuery != "") {
				
				if(query.indexOf(otherQuery) >= 0) {
					// 已包含原查询字符串
				} else if(query.indexOf("?") >= 0){
					query += "&" + otherQuery;
				} else {
					query += "?" + otherQuery;
				}
				
			}
			
		} else if("id".equals(entity.getTemplate())) {
			String idKey = entity.getReplacement();
			Map<String, String> params = URLParseUtil.getQueryParams(url);
			// With no such parameter the address is returned unchanged; a non-numeric value makes
			// parseLong throw NumberFormatException.
			if(params.get(idKey) == null) {
				query = url;
			} else {
				Long openId = Long.parseLong(params.get(idKey));
				query = String.format(entity.getSuffix(), openId);
			}
		} else {
			query = url;
		}
		
		return query;
	}
	
	/**
	 * 通过编码规则把真实目标地址转为短网址<br/>
	 * "id"类型：取参数key的值转成64进制字符串填入target
	 * @param entity 编码规则
	 * @param query 原地址
	 * @return 转换后输出的短网址，无法转换时为null
	 */
	public static String encodeByEntity(EncodeEntity entity, String query){
		String result = null;
		String openIdStr;
		
		if("pattern".equals(entity.getType())) {
			String url = query;
			Matcher matcher = entity.getPattern().matcher(url);
			// No match returns null before any format work.
			if (!matcher.find()) {
				return null;
			}
			
			// Uses the same entry syntax as decoding, except that unmarked groups are parsed as
			// long and encoded; e.g. "1N,2" on a #account/123 match copies group 1 and puts
			// encoded 123 in slot 2.
			String[] paramArr = entity.getKey().split(",");
			String[] valueArr = createEmptyStringArray(paramArr.length);
			
			int count = matcher.groupCount();
			if( count > paramArr.length){
				count = paramArr.length;
			}
			for(int k=0; k<count; k++){
				String param = paramArr[k];
				int index = param.indexOf("N");
				if(index >= 0) {
					// 不需要转换
					int num = Integer.parseInt(param.substring(0, index));
					if(matcher.group(num) != null) {
						valueArr[k] = matcher.group(num);
					}
				} else {
					String value = paramArr[k];
					if(value!=null){
						int id = Integer.parseInt(value);
						// Long.valueOf throws NumberFormatException when the group is null or not
						// decimal digits.
						value = Convert64Util.encode(Long.valueOf(matcher.group(id)));
	 					valueArr[k] = value;
	 				}
				}
			}
			result = String.format(entity.getTarget(), valueArr);
			
		} else if("id".equals(entity.getType())) {
			String key = entity.getKey();
			Map<String, String> resultMap = URLParseUtil.getQueryParams(query);
			openIdStr = resultMap.get(key);
			// A missing or blank parameter leaves result null, as does any type other than pattern
			// or id.
			if(openIdStr == null || openIdStr=="") {
			} else {
				String shortKey = Convert64Util.encode(Long.valueOf(openIdStr));
				result = String.format(entity.getTarget(), shortKey);
			}
		}
		
		return result;
	}
	
	/**
	 * 构造查询<br/>
	 * 排除模式：即指定的字符串属于排除在外的<br/>
	 * @param entity 转换实体
	 * @param url 原地址
	 * @return
	 */
	public static String buildQueryExcluding(EncodeEntity entity, String url) {
		if(url == null || url == "") {
			return null;
		}
		
		Map<String, String> resultMap = URLParseUtil.getQueryParams(url);
		StringBuffer querySb = new StringBuffer();
		
		// Parameters are joined in the map's iteration order, and the rule key is dropped ignoring
		// case; e.g. key shop_id on a=1&shop_id=5&b=2 leaves a and b.
		for( Map.Entry<String, String> entry : resultMap.entrySet() ){
			String key = entry.getKey();
			// 排除不需要的参数
			if(key.equalsIgnoreCase(entity.getKey())){
				continue;
			}
			
			querySb.append(key);
			querySb.append("=");
			querySb.append(resultMap.get(key));
			querySb.append("&");
			
		}
		
		// Drops the trailing &; returns null when no parameter remains.
		if(querySb.length()>0){
			return querySb.substring(0, querySb.length()-1);
		} else {
			return null;
		}
		
	}
	
	/**
	 * 构造参数查询
	 * @param entity 转换实体
	 * @param url 原地址
	 * @return
	 */
	public static String buildQueryFor(EncodeEntity entity, String url) {
		if(entity.getParamNames()==null || entity.getParamNames().length==0){
			return null;
		}
		
		Map<String, String> resultMap = URLParseUtil.getQueryParams(url);
		StringBuffer querySb = new StringBuffer();
			
		String[] queryKeys = entity.getParamNames();
		// Follows the paramNames order and skips names absent from the URL; e.g. names {ut_sk} on
		// ?id=1&ut_sk=x give ut_sk=x.
		for(String key : queryKeys){
			if( resultMap.get(key)!= null ){
				querySb.append(key);
				querySb.append("=");
				querySb.append(resultMap.get(key));
				querySb.append("&");
			}
		}
		
		if(querySb.length()>0){
			return querySb.substring(0, querySb.length()-1);
		} else {
			return null;
		}
		
	}
	
	/**
	 * 获取查询字符串
	 * @param url 地址
	 * @return
	 */
	private static String getQueryString(String url){
		if(url == null || url == ""){
			return null;
		}
		
		// Returns everything after the first ?, including any # fragment; a URL that ends in ?
		// yields an empty string.
		int qIdx = url.indexOf("?");
		if(qIdx < 0){
			return null;
		}
		
		return url.substring(qIdx + 1);
	}
	
	/**
	 * 创建字符串数组
	 * @return
	 */
	private static String[] createEmptyStringArray(int size){
		String[] arr = new String[size];
		for(int k=0; k<size; k++){
			arr[k] = "";
		}
		return arr;
	}
	
}
