package com.uc.account.sdk.base.watcher;

/**
 * 监听接口定义，所有的监听的接口均需要派生此接口。之所以设置此接口，为了将监听做一个聚合，这样不用每个监听的接口都要强制加入参数进行校验是否是监听器
 */
public interface IAccountWatcher {

}
