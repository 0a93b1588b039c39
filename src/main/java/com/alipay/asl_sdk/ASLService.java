/*
 * Exposes the IASLService operations as a process-wide singleton that maps string ids to native
 * contexts. ASLCtxNew stores a new ASLContext in contextMap and returns its id. Connect, accept,
 * write, read and shutdown each look the id up under contextLock, pass the context pointer and a
 * one-element int array to NativeLib, and throw ASLException when the native code comes back
 * non-zero. Every failure is rewrapped in the catch block, and resolveErrorCode chooses the final
 * code. ASLShutDown removes and invalidates the context, so later calls with that id fail the
 * lookup.
 */
package com.alipay.asl_sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ASLService implements IASLService {
    private static final String TAG = "ASLService";

    // 保护上下文map的锁
    private final Object contextLock = new Object();

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance.
     */
    private static volatile ASLService instance;

    private final ConcurrentHashMap<String, ASLContext> contextMap = new ConcurrentHashMap<>();
    /**
     * Seeded with the current time in milliseconds. incrementAndGet makes the first id "ctx_"
     * followed by seed + 1, so ids keep increasing and do not repeat within one process.
     */
    private final AtomicLong contextIdGenerator = new AtomicLong(System.currentTimeMillis());

    // 私有构造方法
    private ASLService() {}

    /**
	* 获取ASLService单例
	*/
	public static ASLService getInstance(Context context) {
		// 双重检查锁定，确保线程安全且高效
		if (instance == null) {
			synchronized (ASLService.class) {
				if (instance == null) {
					instance = new ASLService();
					// Runs only when the singleton is first created, so the Context passed on
					// later calls is ignored. NativeLib.getInstance loads the asl_core library
					// before this native call.
					NativeLib.getInstance().setApplicationContext(context);
				}	
			}
		}
		return instance;
	}

    /**
     * 获取上下文对象
     */
    private ASLContext getContext(String contextId) {
        // Returns null for an unknown id. A null id makes ConcurrentHashMap.get throw
        // NullPointerException, which the callers' catch blocks wrap with code 0.
        return contextMap.get(contextId);
    }

    /**
     * 清理无效上下文
     */
    private void cleanupContext(String contextId) {
        contextMap.remove(contextId);
    }

    /**
     * 导出当前所有上下文信息
     */
    private void dumpContextMap() {
	    // Reads each context's pointer and validity under the same lock the operations use, so the
	    // snapshot is consistent with them.
	    synchronized (contextLock) {
		    StringBuilder sb = new StringBuilder();
		    sb.append("dumpContextMap, Current contextMap contents (")
		      .append(contextMap.size())
		      .append(" contexts):");
		    for (Map.Entry<String, ASLContext> entry : contextMap.entrySet()) {
			    ASLContext context = entry.getValue();
			    String.format("  ContextID: %s, CtxPtr: %d, Valid: %b",
				    entry.getKey(), context.getCtxPtr(), context.isValid());
		    }
	    }
    }

    /**
     * 取异常中的错误码，原生层未给出错误码时保留已抛出的错误码
     */
    private static int resolveErrorCode(Exception e, int nativeErrorCode) {
        // Example: if ASLConnect throws 2001 before any native call, errorCode[0] is still 0, so
        // 2001 is kept. If the native layer wrote 2009, that value wins. A non-ASL exception with
        // no native code yields 0.
        if (nativeErrorCode == 0 && e instanceof ASLException) {
            return ((ASLException) e).getErrorCode();
        }
        return nativeErrorCode;
    }

    @Override
    public String ASLCtxNew(String asl_config) throws ASLException {
        // Out-parameter: the native side writes its error code into slot 0.
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();

        try {
            synchronized (contextLock) {
                // 调用 JNI 方法创建上下文
                int ctxPtr = NativeLib.getInstance().nativeASLCtxNew(asl_config, errorCode);
                // Treats a zero pointer or a non-zero code as failure. A zero pointer with code 0
                // is reported as LINK_CTX_NEW_ERROR_UNKNOWN (1099).
                if (ctxPtr == 0 || errorCode[0] != 0) {
                    throw new ASLException(errorCode[0] == 0 ? ASLErrorCode.LINK_CTX_NEW_ERROR_UNKNOWN : errorCode[0], "ASL context creation failed");
                }

                // 生成唯一 contextId 并创建 ASLContext 对象
                String contextId = "ctx_" + contextIdGenerator.incrementAndGet();
                ASLContext asl_ctx = new ASLContext(ctxPtr, contextId);

                // 存储到 contextMap
                contextMap.put(contextId, asl_ctx);
                dumpContextMap();

                String.format("ASLCtxNew - total time %dms, created context: %s",
                        System.currentTimeMillis() - startTime, contextId);
                return contextId;
            }
        } catch (Exception e) {
            Log.e(TAG, "ASLCtxNew error", e);
            // This also catches the ASLException thrown above, so the message becomes "ASLCtxNew
            // error: ASL context creation failed", and the code is kept through resolveErrorCode.
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLCtxNew error: " + e.getMessage());
        }
    }

    /**
     * 在指定上下文上建立连接
     */
    @Override
    public String ASLConnect(String context_id, boolean forceNew, String asl_connectInfo) throws ASLException {
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();
        
        try {
            synchronized (contextLock) {
                // 根据context_id获取并验证上下文
                ASLContext asl_ctx = getContext(context_id);
                // isValid also rejects a context whose pointer is 0, so a shut-down context fails
                // here with 2001.
                if (asl_ctx == null || !asl_ctx.isValid()) {
                    throw new ASLException(ASLErrorCode.HANDSHAKE_CONNECT_ERROR_NO_VALID_CONTEXT, "ASL context not initialized or invalid");
                }
                
                // 在同步子块中持有资源锁，确保ctxPtr有效
                String asl_connect = NativeLib.getInstance().nativeASLConnect(asl_ctx.getCtxPtr(), forceNew, asl_connectInfo, errorCode);
                if (errorCode[0] != 0) {
                    throw new ASLException(errorCode[0], "ASLConnect failed");
                }

                String.format("ASLConnect - total time %dms", System.currentTimeMillis() - startTime);
                return asl_connect;
            }
        } catch (Exception e) {
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLConnect error: " + e.getMessage());
        }
    }

    
    /**
     * 在指定上下文上接受连接
     */
    @Override
    public String ASLAccept(String context_id, String asl_connect, boolean forceNew, String asl_acceptInfo) throws ASLException {
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();

        try {
            synchronized (contextLock) {
                // 根据ID获取并验证连接
                ASLContext asl_ctx = getContext(context_id);
                if (asl_ctx == null || !asl_ctx.isValid()) {
                    throw new ASLException(ASLErrorCode.HANDSHAKE_ACCEPT_ERROR_NO_VALID_CONTEXT, "ASL context not initialized or invalid");
                }

                // 在同步子块中持有资源锁
                String asl_accept = NativeLib.getInstance().nativeASLAccept(asl_ctx.getCtxPtr(), asl_connect, forceNew, asl_acceptInfo, errorCode);
                if (errorCode[0] != 0) {
                    throw new ASLException(errorCode[0], "ASLAccept failed");
                }

                String.format("ASLAccept - total time %dms", System.currentTimeMillis() - startTime);
                return asl_accept;
            }
        } catch (Exception e) {
            Log.e(TAG, "ASLAccept error", e);
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLAccept error: " + e.getMessage());
        }
    }

    @Override
    public byte[] ASLRead(String contextId, String asl_writeStr, String asl_writeOption) throws ASLException {
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();

        try {
            synchronized (contextLock) {
                // 验证上下文
                ASLContext context = getContext(contextId);
                if (context == null || !context.isValid()) {
                    // A missing context is reported as 5001, the invalid-parameter code, not as a
                    // dedicated no-context code. ASLWrite uses 4001 and ASLShutDown uses 6001 for
                    // the same case.
                    throw new ASLException(ASLErrorCode.DATA_RECORD_DECRYPT_ERROR_INVALID_PARAM, "Invalid context ID or context not initialized");
                }

                // 验证输入参数
                if (asl_writeStr == null) {
                    throw new ASLException(ASLErrorCode.DATA_RECORD_DECRYPT_ERROR_INVALID_PARAM, "Invalid input parameters: ASLData is null");
                }

                // 在同步块中确保ctxPtr的有效性
                byte[] plainData = NativeLib.getInstance().nativeASLRead(context.getCtxPtr(), asl_writeStr, asl_writeOption, errorCode);
                if (errorCode[0] != 0) {
                    throw new ASLException(errorCode[0], "ASLRead failed");
                }

                String.format("ASLRead - total time %dms", System.currentTimeMillis() - startTime);
                return plainData;
            }
        } catch (Exception e) {
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLRead error: " + e.getMessage());
        }
    }

    @Override
    public String ASLWrite(String contextId, byte[] plainData, String asl_readOption) throws ASLException {
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();

        try {
            synchronized (contextLock) {
                // 验证上下文
                ASLContext context = getContext(contextId);
                if (context == null || !context.isValid()) {
                    throw new ASLException(ASLErrorCode.DATA_RECORD_ENCRYPT_ERROR_INVALID_PARAM, "Invalid context ID or context not initialized");
                }

                // 验证输入参数
                if (plainData == null) {
                    throw new ASLException(ASLErrorCode.DATA_RECORD_ENCRYPT_ERROR_INVALID_PARAM, "Invalid input parameters: plainData is null");
                }
                
                // 在同步块中确保ctxPtr的有效性
                String encryptedData = NativeLib.getInstance().nativeASLWrite(context.getCtxPtr(), plainData, asl_readOption, errorCode);
                if (errorCode[0] != 0) {
                    throw new ASLException(errorCode[0], "ASLWrite failed");
                }

                String.format("ASLWrite - total time %dms", System.currentTimeMillis() - startTime);
                return encryptedData;
            }
        } catch (Exception e) {
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLWrite error: " + e.getMessage());
        }
    }


    /**
     * 关闭ASL上下文并清理资源
     * @param contextId 上下文ID
     * @param shutDownInfo 关闭信息
     * @throws ASLException 关闭失败异常
     */
    @Override
    public int ASLShutDown(String contextId, String shutDownInfo) throws ASLException {
        int[] errorCode = new int[1];
        long startTime = System.currentTimeMillis();

        // Declared outside the try so the finally block can see the context that was found.
        ASLContext context = null;
        try {
            synchronized (contextLock) {
                // 验证上下文
                context = getContext(contextId);
                if (context == null || !context.isValid()) {
                    throw new ASLException(ASLErrorCode.TRUSTED_LINK_CTX_FREE_ERROR_INVALID_PARAM, "Invalid context ID or context not initialized");
                }

                int nativeReturnCode = NativeLib.getInstance().nativeASLShutDown(context.getCtxPtr(), shutDownInfo, errorCode);
                String.format("ASLShutDown - native call took %dms, errorCode: %d", System.currentTimeMillis() - startTime, errorCode[0]);

                // Only a successful native shutdown removes the context while the lock is held.
                if (errorCode[0] == 0) {
                    // 清理上下文
                    cleanupContext(contextId);
                    context.invalidate();
                }

                dumpContextMap();
                // The context map is dumped first, so the snapshot reflects the state before the
                // failure is thrown.
                if (errorCode[0] != 0) {
                    throw new ASLException(errorCode[0], "ASLShutDown failed");
                }

                String.format("ASLShutDown - total time %dms", System.currentTimeMillis() - startTime);

                // Returns the native return value, not the error code; on success the error code
                // is 0.
                return nativeReturnCode;
            }
        } catch (Exception e) {
            throw new ASLException(resolveErrorCode(e, errorCode[0]), "ASLShutDown error: " + e.getMessage());
        } finally {
            // 确保上下文被清理
            if (context != null) {
                // This runs on every path where a context was found, including a native failure.
                // For example, if the native layer writes 6002, the caller gets code 6002, yet the
                // id is still removed and the context invalidated. The two-argument remove deletes
                // the entry only while it still maps to this same context object.
                contextMap.remove(contextId , context);
                context.invalidate();
            }
        }
    }
}
