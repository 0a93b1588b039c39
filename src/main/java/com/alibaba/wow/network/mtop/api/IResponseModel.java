package com.alibaba.wow.network.mtop.api;

/**
 * 返回实体类的标识接口
 */
public interface IResponseModel {
}
