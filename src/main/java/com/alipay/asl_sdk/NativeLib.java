package com.alipay.asl_sdk;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every native method that takes errorCode reports through errorCode[0]. ASLService passes a fresh
 * one-element array each time and treats a nonzero value there as failure.
 */
public class NativeLib {
	// 静态实例在首次使用时创建
	private static NativeLib mInstance;
	/**
	 * Set only after System.loadLibrary returns normally; it stays false if loading threw.
	 */
	private static AtomicBoolean mIsLoad = new AtomicBoolean(false);
	
	private static final String TAG = "NativeLib";
	
	// 私有构造方法，确保只能通过单例获取
	private NativeLib() {
	}
	
	// 获取单例实例
	public static synchronized NativeLib getInstance() {
		if (mInstance == null) {
			synchronized (NativeLib.class) {
				if (mInstance == null) {
					mInstance = new NativeLib();
					// mInstance is assigned before loading, so a failed load is not retried by
					// later getInstance calls. Native methods then throw UnsatisfiedLinkError,
					// which is an Error and passes through ASLService's catch (Exception).
					mInstance.loadSo("asl_core");
				}
			}
		}
		return mInstance;
	}
	
	private void loadSo(String lib) {
		if (!mIsLoad.get()) {
			try {
				System.loadLibrary(lib);
				new StringBuilder().append("load lib ").append(lib).append(".so success");
				mIsLoad.set(true);
			} catch (Throwable e) {
				// The load failure is only logged, so getInstance still returns an instance.
				Log.e(TAG, "load lib " + lib + ".so failed");
			}
		}
	}

	/**
	 * 初始化ASL local上下文
	 * @param asl_config JSON格式配置
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 成功返回ASL上下文指针，失败返回0
	 */
	public native int nativeASLCtxNew(String asl_config, int[] errorCode);

	/**
	 * 创建 ASL 连接
	 * @param ctxPtr ASL上下文指针
	 * @param forced 是否强制刷新连接
	 * @param connectInfo 可选的连接信息，JSON格式
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 成功返回ASL连接字符串
	 */
	public native String nativeASLConnect(int ctxPtr, boolean forced, String connectInfo, int[] errorCode);

	/**
	 * 接受 ASL 连接
	 * @param ctxPtr ASL上下文指针
	 * @param asl_connect ASLConnect生成的连接字符串
	 * @param forced 是否强制刷新连接
	 * @param acceptInfo 可选的接受信息，JSON格式
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 成功返回ASL连接字符串
	 */
	public native String nativeASLAccept(int ctxPtr, String asl_connect, boolean forced, String acceptInfo, int[] errorCode);

	/**
	 * 写入加密数据
	 * @param ctxPtr ASL上下文指针
	 * @param plainData 待加密的明文数据
	 * @param asl_writeOption 可选的写选项，JSON格式
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 成功返回ASL写数据
	 */
	public native String nativeASLWrite(int ctxPtr, byte[] plainData, String asl_writeOption, int[] errorCode);

	/**
	 * 读取解密数据
	 * @param ctxPtr ASL上下文指针
	 * @param asl_writeStr 接收到的加密字符串，JSON格式
	 * @param asl_readOption 可选的读选项，JSON格式
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 成功返回明文数据
	 */
	public native byte[] nativeASLRead(int ctxPtr, String asl_writeStr, String asl_readOption, int[] errorCode);

	/**
	 * 关闭会话连接
	 * @param ctxPtr ASL上下文指针
	 * @param asl_shutDownRsp 关闭信息
	 * @param errorCode 输出参数，用于返回错误码
	 * @return 连接终态
	 */
	public native int nativeASLShutDown(int ctxPtr, String asl_shutDownRsp, int[] errorCode);

	/**
	 * native层测试接口
	 */
	public native String nativeInfraProviderTest();
	
	/**
	 * 设置应用上下文，供native层获取资源
	 * @param context Android的Context实例
	 */
	public native void setApplicationContext(Object context);
	
}
