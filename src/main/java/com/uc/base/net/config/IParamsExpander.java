package com.uc.base.net.config;

/**
 * 全局参数扩展器：对请求 url 的参数做增加、修改或删除
 */
public interface IParamsExpander {
	String generateParamFromUrl(String paramUrl);
}
