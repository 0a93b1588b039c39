package com.uc.platform.base.service;

/**
 * 平台服务的标记接口，服务通过 {@link com.uc.platform.base.MobilePlatform.Builder} 注册，
 * 通过 {@link com.uc.platform.base.PlatformInnerAPI#get(Class)} 获取
 */
public interface IService {
}
