package com.alipay.asl_sdk;

/**
 * The ID returned by ASLCtxNew is the key for every other call. In ASLService, an ASLShutDown that
 * finds the context removes it even when shutdown fails, after which calls with that ID get the
 * operation's invalid-context code. Failures carry ASLErrorCode values.
 */
public interface IASLService {
    /**
     * 创建一个 ASL 上下文
     * @param asl_config ASL 配置
     * @return 创建成功返回上下文 ID
     * @throws ASLException 创建失败抛出异常
     */
    String ASLCtxNew(String asl_config) throws ASLException;

    /**
     * 建立隐私通信连接
     * @param context_id 上下文 ID
     * @param forceNew 是否强制创建连接
     * @param asl_connectInfo ASL 连接信息配置
     * @return 连接参数
     * @throws ASLException 建立连接失败抛出异常
     */
    String ASLConnect(String context_id, boolean forceNew, String asl_connectInfo) throws ASLException;

    /**
     * 接受隐私通信连接
     * @param context_id 上下文 ID
     * @param asl_Connect 连接参数
     * @param forced 是否强制建立连接
     * @param asl_acceptInfo ASL 接受连接信息配置
     * @return ASL连接信息
     * @throws ASLException 接受连接失败抛出异常
     */
    String ASLAccept(String context_id, String asl_Connect, boolean forced, String asl_acceptInfo) throws ASLException;

    /**
     * 写入 ASL 通信数据
     * @param context_id 上下文 ID
     * @param dataToEncrypt 待加密数据
     * @param asl_writeOption 写入选项配置
     * @return 写入成功返回加密数据
     * @throws ASLException 写入失败抛出异常
     */
    String ASLWrite(String context_id , byte[] dataToEncrypt, String asl_writeOption) throws ASLException;

    /**
     * 读取 ASL 通信数据
     * @param context_id 上下文 ID
     * @param encryptedData 加密数据
     * @param asl_readOption 读取选项配置
     * @return 读取成功返回明文数据
     * @throws ASLException 读取失败抛出异常
     */
    byte[] ASLRead(String context_id, String encryptedData, String asl_readOption) throws ASLException;

    /**
     * 关闭 ASL 上下文
     * @param context_id 上下文 ID
     * @param asl_shutdownOption ASL 关闭选项配置
     * @return 授信连接终态
     * @throws ASLException 关闭失败抛出异常
     */
    int ASLShutDown(String context_id, String asl_shutdownOption) throws ASLException;
}
