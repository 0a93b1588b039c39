/*
 * Wraps one native context pointer together with its string id. invalidate zeroes the pointer,
 * after which getCtxPtr returns 0 and isValid returns false.
 */
package com.alipay.asl_sdk;

/**
 * ASL上下文包装类
 */
public class ASLContext {
    private String contextId;
    /**
     * 0 means no native context; only the constructor and invalidate write this field.
     */
    private volatile int ctxPtr;
    private volatile boolean isValid;
    
    public ASLContext(int ctxPtr, String contextId) {
        this.ctxPtr = ctxPtr;
        this.contextId = contextId;
        this.isValid = true;
    }
    
    public String getContextId() {
        return contextId;
    }
    
    /**
     * 获取上下文指针，带有线程安全检查
     * @return 如果上下文有效则返回指针，否则返回0
     */
    public synchronized int getCtxPtr() {
        return isValid ? ctxPtr : 0;
    }
    
    /**
     * 使上下文无效化
     */
    public synchronized void invalidate() {
        this.isValid = false;
        this.ctxPtr = 0;
    }
    
    /**
     * 检查上下文是否有效
     * @return 上下文是否有效
     */
    public synchronized boolean isValid() {
        // Both conditions are needed, so a context built with pointer 0 counts as invalid even
        // though its flag starts true.
        return isValid && ctxPtr != 0;
    }
}
