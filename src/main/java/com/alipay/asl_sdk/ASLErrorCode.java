/*
 * Groups integer result codes by operation, each group offset from ERROR_CODE_BASE: context
 * creation uses 1000s, connect 2000s, accept 3000s, write 4000s, read 5000s and shutdown 6000s.
 * Each group's success constant equals ERROR_CODE_OK, which is 0, and each group's unknown code is
 * its base plus 99. A group's specific code is its base plus a small offset. For example,
 * HANDSHAKE_ACCEPT_ERROR_JWS_VERIFY_FAILED is 3000 + 15 = 3015, and
 * DATA_RECORD_ENCRYPT_ERROR_INVALID_PARAM is 4000 + 1 = 4001. ASLService passes these values
 * through as ASLException error codes, alongside the codes the native layer writes.
 */
package com.alipay.asl_sdk;

/**
 * ASL SDK错误码定义类
 * 统一管理所有ASL SDK相关的错误码
 */
public class ASLErrorCode {
    
    // ==================== 基础错误码 ====================
    public static final int ERROR_CODE_OK = 0;        // 操作成功
    /**
     * Every constant below is derived from this value, including the success codes. Changing it
     * from 0 would move the success codes off 0, while ASLService treats any non-zero native error
     * code as a failure and compares with a literal 0. LINK_CTX_NEW_ERROR_COMMON is built directly
     * from this base as + 1001 rather than from LINK_CTX_NEW_ERROR_BASE. It still evaluates to
     * 1001.
     */
    public static final int ERROR_CODE_BASE = 0;                        // 错误码基础值
    
    // ==================== ASLCtxNew相关错误码 ====================
    /** ASLCtxNew成功 */
    public static final int LINK_CTX_NEW_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLCtxNew通用错误 */
    public static final int LINK_CTX_NEW_ERROR_COMMON = ERROR_CODE_BASE + 1001;
    
    /** ASLCtxNew错误基础值 */
    public static final int LINK_CTX_NEW_ERROR_BASE = ERROR_CODE_BASE + 1000;
    
    /** 证书链生成失败 */
    public static final int LINK_CTX_NEW_ERROR_CERT_CHAIN_GEN_FAILED = LINK_CTX_NEW_ERROR_BASE + 2;
    
    /** 证书链生成失败 - 返回NEW状态 */
    public static final int LINK_CTX_NEW_ERROR_CERT_CHAIN_GEN_NEW = LINK_CTX_NEW_ERROR_BASE + 6;
    
    /** 设备不支持 */
    public static final int LINK_CTX_NEW_ERROR_DEVICE_NOT_SUPPORTED = LINK_CTX_NEW_ERROR_BASE + 3;
    
    /** 输入参数无效 */
    public static final int LINK_CTX_NEW_ERROR_INVALID_PARAM = LINK_CTX_NEW_ERROR_BASE + 4;
    
    /** 内存分配失败 */
    public static final int LINK_CTX_NEW_ERROR_OUT_OF_MEMORY = LINK_CTX_NEW_ERROR_BASE + 5;
    
    /** 未知错误，不应发生 */
    public static final int LINK_CTX_NEW_ERROR_UNKNOWN = LINK_CTX_NEW_ERROR_BASE + 99;
    
    // ==================== ASLConnect相关错误码 ====================
    /** ASLConnect成功 */
    public static final int HANDSHAKE_CONNECT_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLConnect错误基础值 */
    public static final int HANDSHAKE_CONNECT_ERROR_BASE = ERROR_CODE_BASE + 2000;
    
    /** 无有效的上下文 - 请调用ASLCtxNew并获取上下文 */
    public static final int HANDSHAKE_CONNECT_ERROR_NO_VALID_CONTEXT = HANDSHAKE_CONNECT_ERROR_BASE + 1;
    
    /** 输入参数无效 */
    public static final int HANDSHAKE_CONNECT_ERROR_INVALID_PARAM = HANDSHAKE_CONNECT_ERROR_BASE + 2;
    
    /** 无效的对象 */
    public static final int HANDSHAKE_CONNECT_ERROR_INVALID_OBJ = HANDSHAKE_CONNECT_ERROR_BASE + 3;
    
    /** 随机数生成失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_RANDOM_GEN_FAILED = HANDSHAKE_CONNECT_ERROR_BASE + 4;
    
    /** 无支持的加密套件，密钥协商失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_UNSUPPORTED_CIPHER_SUITES = HANDSHAKE_CONNECT_ERROR_BASE + 5;
    
    /** JWS创建失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_CREATE_JWS_FAILED = HANDSHAKE_CONNECT_ERROR_BASE + 6;
    
    /** 无效状态 */
    public static final int HANDSHAKE_CONNECT_ERROR_INVALID_STATE = HANDSHAKE_CONNECT_ERROR_BASE + 7;
    
    /** 证书解析失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_CERT_PARSE_FAILED = HANDSHAKE_CONNECT_ERROR_BASE + 8;
    
    /** 缓冲区长度不足 */
    public static final int HANDSHAKE_CONNECT_ERROR_INSUFFICIENT_BUFFER = HANDSHAKE_CONNECT_ERROR_BASE + 9;
    
    /** base64编解码失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_BASE64_FAILED = HANDSHAKE_CONNECT_ERROR_BASE + 10;
    
    /** 内存分配失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_OUT_OF_MEMORY = HANDSHAKE_CONNECT_ERROR_BASE + 11;
    
    /** 密钥对生成失败 */
    public static final int HANDSHAKE_CONNECT_ERROR_KEY_GEN_FAILED = HANDSHAKE_CONNECT_ERROR_BASE + 12;
    
    /** 未知错误，不应发生 */
    public static final int HANDSHAKE_CONNECT_ERROR_UNKNOWN = HANDSHAKE_CONNECT_ERROR_BASE + 99;
    
    // ==================== ASLAccept相关错误码 ====================
    /** ASLAccept成功 */
    public static final int HANDSHAKE_ACCEPT_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLAccept通用错误基础值 */
    public static final int HANDSHAKE_ACCEPT_ERROR_BASE = ERROR_CODE_BASE + 3000;
    
    /** 异常流程，无有效的上下文 - 请检查流程 */
    public static final int HANDSHAKE_ACCEPT_ERROR_NO_VALID_CONTEXT = HANDSHAKE_ACCEPT_ERROR_BASE + 1;
    
    /** 软证书相关错误 */
    public static final int HANDSHAKE_ACCEPT_ERROR_SOFT_CERTIFICATE = HANDSHAKE_ACCEPT_ERROR_BASE + 2;
    
    /** 证书验证失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_CERT_CHAIN_VERIFY_FAILED = HANDSHAKE_ACCEPT_ERROR_BASE + 3;
    
    /** 协议版本不匹配 */
    public static final int HANDSHAKE_ACCEPT_ERROR_PROTOCOL_MISMATCH = HANDSHAKE_ACCEPT_ERROR_BASE + 4;
    
    /** SessionKey生成失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_KEY_NEGOTIATION = HANDSHAKE_ACCEPT_ERROR_BASE + 5;
    
    /** SessionKey相关操作失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_SESSION_KEY = HANDSHAKE_ACCEPT_ERROR_BASE + 6;
    
    /** extensionData不匹配 */
    public static final int HANDSHAKE_ACCEPT_ERROR_EXTENSION_DATA = HANDSHAKE_ACCEPT_ERROR_BASE + 7;
    
    /** 客户端不支持的加密套件 */
    public static final int HANDSHAKE_ACCEPT_ERROR_UNSUPPORTED_CIPHER_SUITES = HANDSHAKE_ACCEPT_ERROR_BASE + 8;
    
    /** 无效参数 */
    public static final int HANDSHAKE_ACCEPT_ERROR_INVALID_PARAM = HANDSHAKE_ACCEPT_ERROR_BASE + 9;
    
    /** 无效状态 */
    public static final int HANDSHAKE_ACCEPT_ERROR_INVALID_STATE = HANDSHAKE_ACCEPT_ERROR_BASE + 10;
    
    /** 无效对象 */
    public static final int HANDSHAKE_ACCEPT_ERROR_INVALID_OBJ = HANDSHAKE_ACCEPT_ERROR_BASE + 11;
    
    /** 缺少关键数据 */
    public static final int HANDSHAKE_ACCEPT_ERROR_MISSING_FIELD = HANDSHAKE_ACCEPT_ERROR_BASE + 12;
    
    /** base64编解码失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_BASE64_FAILED = HANDSHAKE_ACCEPT_ERROR_BASE + 13;
    
    /** 内存分配失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_OUT_OF_MEMORY = HANDSHAKE_ACCEPT_ERROR_BASE + 14;
    
    /** JWS验证失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_JWS_VERIFY_FAILED = HANDSHAKE_ACCEPT_ERROR_BASE + 15;
    
    /** JWS格式不规范 */
    public static final int HANDSHAKE_ACCEPT_ERROR_MALFORMED_JWS = HANDSHAKE_ACCEPT_ERROR_BASE + 17;
    
    /** 隐私计算的证书算法不支持 */
    public static final int HANDSHAKE_ACCEPT_ERROR_INVALID_CERT_ALGO = HANDSHAKE_ACCEPT_ERROR_BASE + 16;
    
    /** DataRecord初始化失败 */
    public static final int HANDSHAKE_ACCEPT_ERROR_DATA_RECORD_INIT_FAILED = HANDSHAKE_ACCEPT_ERROR_BASE + 18;
    
    /** SessionId不匹配 */
    public static final int HANDSHAKE_ACCEPT_ERROR_SESSION_ID_MISMATCH = HANDSHAKE_ACCEPT_ERROR_BASE + 19;
    
    /** 未知错误，不应发生 */
    public static final int HANDSHAKE_ACCEPT_ERROR_UNKNOWN = HANDSHAKE_ACCEPT_ERROR_BASE + 99;
    
    // ==================== ASLWrite相关错误码 ====================
    /** ASLWrite成功 */
    public static final int DATA_RECORD_ENCRYPT_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLWrite错误基础值 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_BASE = ERROR_CODE_BASE + 4000;
    
    /** 无效参数 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_INVALID_PARAM = DATA_RECORD_ENCRYPT_ERROR_BASE + 1;
    
    /** 加密失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_ENCRYPTION = DATA_RECORD_ENCRYPT_ERROR_BASE + 2;
    
    /** 不支持的算法 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_UNSUPPORTED_ALGORITHM = DATA_RECORD_ENCRYPT_ERROR_BASE + 3;
    
    /** 密钥无效 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_KEY_INVALID = DATA_RECORD_ENCRYPT_ERROR_BASE + 4;
    
    /** 签名失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_SIGNATURE = DATA_RECORD_ENCRYPT_ERROR_BASE + 5;
    
    /** 摘要计算失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_DIGEST = DATA_RECORD_ENCRYPT_ERROR_BASE + 6;
    
    /** 创建Json失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_CREATE_JSON_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 7;
    
    /** base64编码失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_BASE64_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 8;
    
    /** 内存分配失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_OUT_OF_MEMORY = DATA_RECORD_ENCRYPT_ERROR_BASE + 9;
    
    /** 解析请求失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_PARSE_JSON_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 10;
    
    /** 无效状态 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_INVALID_STATE = DATA_RECORD_ENCRYPT_ERROR_BASE + 11;
    
    /** 缺少关键字段 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_MISSING_FIELD = DATA_RECORD_ENCRYPT_ERROR_BASE + 12;
    
    /** DataRecord初始化失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_DATA_RECORD_INIT_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 13;
    
    /** 添加DataRecord失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_DATA_RECORD_ADD_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 14;
    
    /** DataRecord finalize失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_DATA_RECORD_FINALIZE_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 15;
    
    /** DataRecord释放失败 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_DATA_RECORD_FREE_FAILED = DATA_RECORD_ENCRYPT_ERROR_BASE + 16;
    
    /** 无效证书算法 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_INVALID_CERT_ALGO = DATA_RECORD_ENCRYPT_ERROR_BASE + 17;
    
    /** 未知错误，不应发生 */
    public static final int DATA_RECORD_ENCRYPT_ERROR_UNKNOWN = DATA_RECORD_ENCRYPT_ERROR_BASE + 99;
    
    // ==================== ASLRead相关错误码 ====================
    /** ASLRead成功 */
    public static final int DATA_RECORD_DECRYPT_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLRead错误基础值 */
    public static final int DATA_RECORD_DECRYPT_ERROR_BASE = ERROR_CODE_BASE + 5000;
    
    /** 无效参数 */
    public static final int DATA_RECORD_DECRYPT_ERROR_INVALID_PARAM = DATA_RECORD_DECRYPT_ERROR_BASE + 1;
    
    /** 解密失败 */
    public static final int DATA_RECORD_DECRYPT_DECRYPTION_FAILED = DATA_RECORD_DECRYPT_ERROR_BASE + 2;
    
    /** 不支持的算法 */
    public static final int DATA_RECORD_DECRYPT_ERROR_UNSUPPORTED_ALGORITHM = DATA_RECORD_DECRYPT_ERROR_BASE + 3;
    
    /** 密钥无效 */
    public static final int DATA_RECORD_DECRYPT_ERROR_KEY_INVALID = DATA_RECORD_DECRYPT_ERROR_BASE + 4;
    
    /** 验签失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_SIGNATURE_VERIFY = DATA_RECORD_DECRYPT_ERROR_BASE + 5;
    
    /** 摘要校验失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_HASH_MISMATCH = DATA_RECORD_DECRYPT_ERROR_BASE + 6;
    
    /** 缺少关键字段 */
    public static final int DATA_RECORD_DECRYPT_ERROR_MISSING_FIELD = DATA_RECORD_DECRYPT_ERROR_BASE + 7;
    
    /** 创建Json失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_CREATE_JSON_FAILED = DATA_RECORD_DECRYPT_ERROR_BASE + 8;
    
    /** base64解码失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_BASE64_FAILED = DATA_RECORD_DECRYPT_ERROR_BASE + 9;
    
    /** 内存分配失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_OUT_OF_MEMORY = DATA_RECORD_DECRYPT_ERROR_BASE + 10;
    
    /** 解析请求失败 */
    public static final int DATA_RECORD_DECRYPT_ERROR_PARSE_JSON_FAILED = DATA_RECORD_DECRYPT_ERROR_BASE + 11;
    
    /** 无效状态 */
    public static final int DATA_RECORD_DECRYPT_ERROR_INVALID_STATE = DATA_RECORD_DECRYPT_ERROR_BASE + 12;
    
    /** 未知错误，不应发生 */
    public static final int DATA_RECORD_DECRYPT_ERROR_UNKNOWN = DATA_RECORD_DECRYPT_ERROR_BASE + 99;
    
    // ==================== ASLShutDown相关错误码 ====================
    /** ASLShutDown成功 */
    public static final int TRUSTED_LINK_CTX_FREE_SUCCESS = ERROR_CODE_BASE + 0;
    
    /** ASLShutDown错误基础值 */
    public static final int TRUSTED_LINK_CTX_FREE_ERROR_BASE = ERROR_CODE_BASE + 6000;
    
    /** 无效参数 */
    public static final int TRUSTED_LINK_CTX_FREE_ERROR_INVALID_PARAM = TRUSTED_LINK_CTX_FREE_ERROR_BASE + 1;
    
    /** 发送关闭请求失败 */
    public static final int TRUSTED_LINK_CTX_FREE_ERROR_CONNECTION_CLOSE_FAILED = TRUSTED_LINK_CTX_FREE_ERROR_BASE + 2;
    
    /** 资源释放失败 */
    public static final int TRUSTED_LINK_CTX_FREE_ERROR_RESOURCE_RELEASE = TRUSTED_LINK_CTX_FREE_ERROR_BASE + 3;
    
    /** 未知错误，不应发生 */
    public static final int TRUSTED_LINK_CTX_FREE_ERROR_UNKNOWN = TRUSTED_LINK_CTX_FREE_ERROR_BASE + 99;
}
