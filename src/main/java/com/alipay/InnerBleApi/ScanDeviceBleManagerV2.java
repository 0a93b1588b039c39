package com.alipay.InnerBleApi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerBleApi.ble.ARBeacon;
import com.alipay.InnerBleApi.ble.AdvertisingCallback;
import com.alipay.InnerBleApi.ble.BleData;
import com.alipay.InnerBleApi.ble.BleListener;
import com.alipay.InnerBleApi.ble.BleServiceManager;
import com.alipay.InnerBleApi.ble.RemoteConfigKey;
import com.alipay.InnerScanApi.QnnLoadUtil;
import com.alipay.InnerScanApi.ScanBackFlowManager;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCheckBeenDiscoveredReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCheckBeenDiscoveredRes;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.JNIInterfaceImpl;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.AlgorithmListener;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.AndroidEyeAlgorithm;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.LogCatLog;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.EyeAlgorithmResult;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.EyeLightInfo;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.TGFrame;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.log.Log;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BizLogUtil;
import com.alipay.log.ScanxBizTracking;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.HexUtils;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.StringUtils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanDeviceBleManagerV2 
{
	/**
	 * Predicate that startMatch applies to each BLE and RPC record; a record becomes a candidate
	 * only when check returns true. Frame matching compares light codes against the detected
	 * light, text matching compares the parsed a and b parameters.
	 */
	public interface CheckBleDataCallBack
	{
		boolean check(BleData bleData);
	}

	final private static boolean isPhoneTest = false;

	private static ScanDeviceBleManagerV2 m_instance = null;
	private String TAG = "ScanDeviceBleManagerV2";

	private static Context mContext = null;
	private static boolean mHasCopyModelSo = false;
	private static boolean m_hasCopyModelBin = false;
	final private static boolean m_useNCNN = false;
	
	// 算法识别的设备类型
	private static final String DEVICE_TYPE_N5C = "N5C";
	private static final String DEVICE_TYPE_N5D = "N5D";
	private static final String DEVICE_TYPE_N6D = "N6D";
	private static final String DEVICE_TYPE_N6E = "N6E";
	private static final String DEVICE_TYPE_N7HD = "N7HD";
	private static final String DEVICE_TYPE_UNKNOWN = "UNKNOWN";
	private static final String DEVICE_TYPE_UNSUPPORTED = "UNSUPPORTED";
	private static final int LIGHT_MODE = 0;

	/**
	 * Retry limit shared by entrance-advertising failures and scan failures; the counters start at
	 * 0 and are compared before being incremented, so failures seen at counts 0 to 4 retry and
	 * later ones are only reported or logged.
	 */
	private final int BLE_ERROR_RETRY_COUNT = 5;
	private final int GET_DEVICE_DATA_RPC_INTERVAL = 1000;
	// RPC轮询频率控制：快速阶段时间（毫秒）
	private static final int RPC_POLL_INTERVAL_FAST = 200;
	// RPC轮询频率控制：中速阶段时间（毫秒）
	private static final int RPC_POLL_INTERVAL_MEDIUM = 500;
	// RPC轮询频率控制：慢速阶段时间（毫秒）
	private static final int RPC_POLL_INTERVAL_SLOW = 1000;
	// RPC轮询次数阈值：快速阶段次数
	private static final int RPC_POLL_FAST_COUNT = 5;
	// RPC轮询次数阈值：中速阶段次数
	private static final int RPC_POLL_MEDIUM_COUNT = 10;
	// RPC轮询计数器
	private int mRpcPollCount = 0;
	// RPC轮询运行标志，防止重复执行
	private AtomicBoolean mRpcPollRunning = new AtomicBoolean(false);
	/**
	 * initAlgorithm keeps trying while m_loadModelErrorCount, which starts at 1 and grows on each
	 * failed load, is no greater than this value, which gives three load attempts.
	 */
	private final int LOAD_MODEL_RETRY_CNT_MAX = 3;
	
	/**
	 * Single worker thread and its handler; session start and stop, model loading, algorithm open
	 * and close and vendor scan or advertise callbacks are posted here, so they run one at a time
	 * in posting order.
	 */
	private HandlerThread 				m_workThread = null;
	private Handler 					m_workHandle = null;
	private boolean						m_enableSaveBleImage = false;
	private ScanDeviceBleCallback		m_scanDeviceBleCallback = null;
	/**
	 * Bound tid, the creation timestamp used as salt, the MD5 id derived from both and its hex
	 * form; createDeviceUniqueId fills them per session, cleanAll empties them, and
	 * getDeviceDataByRpc will not start polling while any of the strings is empty.
	 */
	private String 						m_deviceTid = "";
	private String 						m_deviceTidCreateTimestampStr = ""; 
	private byte[] 						mDeviceUniqueIdBytes = null; //设备Id 唯一标识
	private String 						m_deviceIdString = ""; //转化成16进制
	private int							m_entranceBroadcastErrorCount = 0;
	private int							m_scanBleErrorCount = 0;
	/**
	 * Latest device lists from the BLE scan and from RPC polling. They are replaced as whole lists
	 * rather than edited, and readers copy them or take the reference while holding the
	 * ScanDeviceBleManagerV2.class monitor.
	 */
	private volatile ArrayList<BleData> m_deviceDataFromBle = null;
	private volatile ArrayList<BleData> m_deviceDataFromRpc = null;
	/**
	 * m_isAlgorithmOpen gates frame processing; m_isBlePayRunning marks an active session and is
	 * re-checked by the asynchronous callbacks so late results are dropped; m_hasMatchEnded lets
	 * sendMatchEnd proceed at most once until it is reset.
	 */
	private AtomicBoolean				m_isAlgorithmOpen = new AtomicBoolean(false);
	private AtomicBoolean				m_isBlePayRunning = new AtomicBoolean(false);
	private AtomicBoolean				m_hasMatchEnded = new AtomicBoolean(false);
	/**
	 * Starts at 1 rather than 0 and is compared with LOAD_MODEL_RETRY_CNT_MAX in initAlgorithm;
	 * nothing in this class resets it, so the attempt budget spans the whole life of the
	 * singleton.
	 */
	private int	    			        m_loadModelErrorCount = 1;
	private AtomicBoolean				m_loadModelSuccess = new AtomicBoolean(false);
	// 算法错误码常量，用于描述加载模型等阶段的算法错误
	private static final int SCD_ALG_ERR_OK = 0;
	/**
	 * Load error codes sit just below the base: instance null is -3001, model load failure -3002
	 * and exception -3003, while 0 means no error was recorded during the run.
	 */
	private static final int SCD_ALG_ERR_BASE = -3000;
	private static final int SCD_ALG_ERR_INSTANCE_NULL = SCD_ALG_ERR_BASE - 1;
	private static final int SCD_ALG_ERR_MODEL_LOAD_FAIL = SCD_ALG_ERR_BASE - 2;
	private static final int SCD_ALG_ERR_EXCEPTION = SCD_ALG_ERR_BASE - 3;
	/**
	 * Previous isCode2 reading and how many consecutive frames agreed with it;
	 * checkAlgorithmResult accepts a code2 frame only after this count has reached 3.
	 */
	private volatile EyeLightInfo		m_lastCode2Info = null;
	private volatile int				m_checkCode2InfoCount = 0;
	private volatile ArrayList<EyeAlgorithmResult> m_lightList = new ArrayList<>();
	// 设备类型识别结果
	private EyeAlgorithmResult					m_currentAlgoDetectResult = null;
	/**
	 * Enum name of the device type from the latest frame result, or null when the frame had none;
	 * sendMatchEnd checks it against the device id of RPC matches and reports it.
	 */
	private String								m_currentAlgoDeviceType = null;
	private GlassSDKCallback mGlassCallback = null;


	private int							m_matchSuccessCount = 0;
	
	/**
	 * Stability thresholds in frames: mMatchMaxCount for few devices, mMultiDeviceMatchMaxCount
	 * when more than mMultiDeviceCount distinct devices are seen or a running-light code was
	 * recently detected. startMatch writes the chosen one into mFinalMatchMaxCount, which
	 * checkMatchResult and tryQuickMatch read.
	 */
	private int mMatchMaxCount = 2;
	private int mMultiDeviceMatchMaxCount = 5;
	private int mMultiDeviceCount = 10;
	private int mFinalMatchMaxCount = mMatchMaxCount;
	/**
	 * When false, records with scene 1 are skipped by tryQuickMatch and dropped from frame results
	 * by _checkYuv.
	 */
	private boolean mSupportOpenDoor = true;
	private AndroidEyeAlgorithm.ModelType m_modelType = AndroidEyeAlgorithm.ModelType.NULL;
	/**
	 * RSSI gaps in dB: the high value of 10 lets checkMatchResult skip stability counting and lets
	 * trySelectByRssi pick one device out of a collision; the mid value of 5 only lowers the
	 * stability threshold by one frame.
	 */
	private static final int RSSI_DIFF_THRESHOLD_HIGH = 10;
	private static final int RSSI_DIFF_THRESHOLD_MID = 5;
	// 实际使用的RSSI差异阈值
	private static final int RSSI_DIFF_THRESHOLD = RSSI_DIFF_THRESHOLD_HIGH;
	// BLE通道RSSI安全阈值：低于此值不允许匹配成功
	private static final int BLE_RSSI_WEAK_THRESHOLD = -85;

	// 灯效码位集合
	// 反转码转换：255 - x 将正向码转换为其对应的反转码
	// 例如：60 -> 195 (0xC3), 56 -> 199 (0xC7), 16 -> 239 (0xEF)
	// 每个灯效码都对应有反转码，需要同时检查
	private static final int[] RUNNING_LIGHT_CODES = {60, 56, 16};

	// 码位稳定度计数（按主码统计）
	private Map<Integer, Integer> mLightCodeStableCount = new ConcurrentHashMap<>();
	/**
	 * Paired with mLightCodeStableCount and keyed by the primary code computed in
	 * updateLightCodeStability: the number of consecutive accepted frames showing the code and the
	 * time of its last increment, read by canQuickMatch and isLightCodeStable.
	 */
	private Map<Integer, Long> mLightCodeLastUpdateTime = new ConcurrentHashMap<>();
	private Set<Integer> mLastFrameLightCodes = new HashSet<>();  // 上一帧检测到的灯珠码集合

	// 快速匹配配置
	private static final long QUICK_MATCH_TIME_THRESHOLD_MS = 500;  // 快速匹配时间阈值：500ms
	/**
	 * When the time since startBlePay reaches this window in a single-device case and no
	 * running-light code is flagged, checkMatchResult accepts without stability counting; with the
	 * 1000 ms default a candidate at 1200 ms succeeds and one at 800 ms waits.
	 */
	private long m_singleDeviceMinTimeWindowMs = 1000;  // 单设备最小时间窗口：1秒（可配置）
	private long m_startBlePayTime = 0;  // startBlePay 开始时间
	private long m_runningLightDetectTimeWindowMs = 1000;  // 灯效检测时间窗口：1秒（可配置）
	private long m_detectedRunningLightTime = 0;  // 最后一次检测到灯效码的时间
	private boolean m_hasDetectedRunningLightInTimeWindow = false;  // 在时间窗口内是否检测到灯效码
	// RSSI优化日志相关（扫码闭环统计）
	private boolean m_skippedStabilityCheck = false;  // 是否跳过了稳定性检测
	private String m_matchStrategy = "";  // 本次匹配所使用的策略（用于日志上报）

	/**
	 * Scene of the last vendor advertisement: 0 for entrance, 1 for collision, 2 for match.
	 * onBluetoothAdvertiseReult uses it to tell which advertisement a result belongs to, because
	 * that path gets no per-call callback.
	 */
	private int curBleAdvertisingScene = 0;

	
	/**
	 * Double-checked lazy creation under the class lock. On later calls a different non-null
	 * context replaces the static context and is pushed into the algorithm instance; the first
	 * call's context goes to the constructor instead.
	 */
	public static ScanDeviceBleManagerV2 getInstance(Context context) 
	{
		if(m_instance == null)
		{
			synchronized (ScanDeviceBleManagerV2.class) 
			{
				if(m_instance == null)
				{
					m_instance = new ScanDeviceBleManagerV2(context);
				}
			}
		}
		else if(context != null)
		{
			if(context != mContext)
			{
				mContext = context;
				AndroidEyeAlgorithm.getInstance(context).updateContext(mContext);
			}
		}
		
		return m_instance;
	}

	/**
	 * Starts the worker thread first so later posts have a looper, reads the match-count config
	 * and listens for changes, then registers the algorithm log bridge and queues model loading
	 * when BLE pay is enabled. A null context ends setup after the config listener, leaving the
	 * algorithm without listener or model.
	 */
	private ScanDeviceBleManagerV2(Context context)
	{		
		LocalLogUtils.i(TAG, "ScanDeviceBleManagerV2 creat");

		mContext = context;
		mDeviceUniqueIdBytes = null;

		m_workThread = new HandlerThread("ScanDeviceBleManagerV2");
		m_workThread.start();
		m_workHandle = new Handler(m_workThread.getLooper());

		// 注册闭环扫码匹配次数配置监听
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		
		mMatchMaxCount = globalConfig.getConfig(
			"scan_backflow",
			"scan_device_match_max_count",
			Integer.valueOf(2));
		// The listener overwrites mMatchMaxCount mid-session; startBlePay reads the same key
		// again, so each new session starts from the current config value.
		globalConfig.register(
			"scan_backflow",
			"scan_device_match_max_count",
			new GlobalConfig.ConfigChangedCallback<Integer>()
			{
				@Override
				protected void onConfigChanged(Integer oldValue,
											   Integer newValue)
				{
					Log.i(TAG, "KEY_SCAN_FLOW_DEVICE_MATCH_MAX_COUNT onConfigChanged oldValue=" + oldValue
							+ ", -->newValue=" + newValue);
					mMatchMaxCount = newValue.intValue();
				}
			});
		
		try
		{
			if(context == null) 
			{ 
				LocalLogUtils.e(TAG, "context == null");
				return;
			}
			
			// Routes algorithm logs into local logs: message logs at i, d and v levels, throwable
			// logs at e and w; other levels are dropped. getApplicationContext returns the current
			// static context, so context changes made through getInstance are seen.
			AndroidEyeAlgorithm.registerListener(new AlgorithmListener() {

	            @Override
	            public void log(AlgorithmListener.LogType type, String tag, String msg) {
	            	if (!TextUtils.isEmpty(msg)) 
	    			{
	    				switch (type) 
	    				{
	    					case i:
	    						LocalLogUtils.i(tag, "scanDev, " + msg);
	    						break;
	    					case d:
	    					case v:
	    						LocalLogUtils.log(tag, "scanDev, " + msg);
	    						break;
	    					default:
	    						break;
	    				}
	    			}
	            }
	 
	            @Override
	            public void log(AlgorithmListener.LogType type, String tag, Throwable tr) {
	            	switch (type) 
	            	{
	            		case e:
	            			LocalLogUtils.e(tag, "scanDev, ", tr);
	            			break;
	            		case w:
	            			LocalLogUtils.w(tag, "scanDev, ", tr);
	            			break;
	            		default:
	            			break;
        			}
	            }

	            @Override
	            public Context getApplicationContext() {
	                return mContext;
	            }
	 
	        });
			
			if(BizLocalConfig.getInstance().getUseBlePay())
			{
				// 初始化算法（改为异步，避免阻塞初始化流程）
				 initAlgorithm();
			}
		}
		catch(Throwable e)
		{
			LocalLogUtils.e(TAG, e);
		}
	}

	/**
	 * Posts model loading to the worker. Thresholds are set first, then the DSP model is tried and
	 * the NCNN model if DSP fails. On failure the counter grows, the algorithm is released and
	 * this method re-posts itself, so runs with the counter at 1, 2 and 3 load, and a fourth run
	 * returns at the limit check. An exception ends retrying without re-posting.
	 */
	private void initAlgorithm()
	{
		LocalLogUtils.i(TAG, "initAlgorithm enter");
		if(m_workHandle != null)
		{
			m_workHandle.post(new Runnable() 
			{					
				@Override
				public void run() 
				{						
					long startTime = System.currentTimeMillis();
					long endTime = 0;
                    
                    int errCode = SCD_ALG_ERR_OK;
                    ScanDevicePerfRecord.getInstance().startLoadModel();
                    AndroidEyeAlgorithm.ModelType type = AndroidEyeAlgorithm.ModelType.NULL;
					
					try 
					{			
						LocalLogUtils.i(TAG, "load algorithm model begin");
						if(AndroidEyeAlgorithm.getInstance(mContext) != null)
						{
							if(AndroidEyeAlgorithm.getInstance() != null)
							{
		                        boolean success = false;
		                        // Once a load has succeeded, a later run only logs and leaves the
		                        // loaded model in place.
		                        if(!m_loadModelSuccess.get())
		                        {
		                            if(m_loadModelErrorCount > LOAD_MODEL_RETRY_CNT_MAX)
		                            {
		                            	LocalLogUtils.e(TAG, "load algorithm model,counts= " + m_loadModelErrorCount + " > " + LOAD_MODEL_RETRY_CNT_MAX );
		                            	
		                            	return;
		                            }

		                            AndroidEyeAlgorithm.getInstance().updateContext(mContext);
		                            // 设置阈值
	                            	HashMap<String, String> threshold = new HashMap<String, String>();
	                        		
	                        		// Threshold strings are passed to the algorithm as they are;
	                        		// the first two and the blur and colour values come from
	                        		// remote config with local defaults, and the blur and colour-V
	                        		// defaults depend on the reported glass manufacturer.
	                        		GlobalConfig globalConfig = GlobalConfig.getInstance();
	                        		threshold.put("rsbboxThreshold", globalConfig.getConfig("scan_backflow", 
	                        				"rsbboxThreshold", "0.5"));
	                        		threshold.put("rsbboxThreshold2", globalConfig.getConfig("scan_backflow", 
	                        				"rsbboxThreshold2", "0.65"));
	                        		threshold.put("nmsbboxThreshold", "0.5");
	                        		threshold.put("colorDeCode", "80,130,80,255,180,255");
	                        		threshold.put("colorDeCode2", "85,115,50,255,245,255");
	                        		threshold.put("deCodeMaxCount", "10");
	                        		threshold.put("saveImageMode", "63");
	                        		threshold.put("accurateMode", "1");
	                        		threshold.put("yawThreshold", "0.80");
	                        		threshold.put("pitchThreshold", "0.80");
	                        		threshold.put("rollThreshold", "0.80");
	                        		threshold.put("distanceThreshold", "0.5");
	                        		threshold.put("ringFarThreshold", "0.07");
	                        		threshold.put("ringNearThreshold", "0.2");
	                        		threshold.put("modelForwardMode", "1");
	                        		threshold.put("useBlur", globalConfig.getConfig("scan_backflow", 
	                        				"scanDeviceUseBlur", 
	                        				TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark") ? "0" : "1"));
	                        		threshold.put("colorDecodeV", globalConfig.getConfig("scan_backflow", 
	                        				"colorDecodeV", 
	                        				TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark") ? "95" : "85"));
	                        		threshold.put("colorDecodeS", globalConfig.getConfig("scan_backflow", 
	                        				"colorDecodeS", "80"));
	                        		
	                            	AndroidEyeAlgorithm.getInstance().setThreshold(threshold);
								
		                            // copyQnnSo returns its copy flag rather than the copy
		                            // outcome, so once called this branch is taken; the model
		                            // binaries are copied only once per process through
		                            // m_hasCopyModelBin before their paths are handed to the
		                            // algorithm.
		                            if(copyQnnSo(mContext))
		                            {
		                            	LocalLogUtils.i(TAG, "load algorithm model, dsp start");
		                            	
		                            	Map<String, String> map = QnnLoadUtil.getSoPath(mContext);
		                            	String libQnnHtpKey = map.get("LibQnnHtpKey");
		                            	String libQnnSystemKey = map.get("LibQnnSystemKey");
		                            	String libQnnHtpV73SkelKey = map.get("LibQnnHtpV73SkelKey");
		                            	String lightModel = QnnLoadUtil.getQnnLightModel(mContext);
		                                String lightSegModel = QnnLoadUtil.getQnnLightSegModel(mContext);
		                                String lightDeModel = QnnLoadUtil.getQnnLightDecodeModel(mContext);
		                                
		                                if(!m_hasCopyModelBin)
		                    			{
		                                	m_hasCopyModelBin = true;
		                                	QnnLoadUtil.copyQnnLightModel(mContext);
		                                	QnnLoadUtil.copyQnnLightSegModel(mContext);
		                                	QnnLoadUtil.copyQnnLightDecodeModel(mContext);
		                    			}
		                                
		                                AndroidEyeAlgorithm.getInstance().setPath(lightModel, lightSegModel, lightDeModel, libQnnHtpKey, libQnnSystemKey, libQnnHtpV73SkelKey);
		                            	
		                            	// dsp
		                            	type = AndroidEyeAlgorithm.getInstance().loadModel(AndroidEyeAlgorithm.LoadModelMode.ONLY_DSP);
		                            	// loadModel signals failure as ModelType.NULL; any other
		                            	// type counts as a loaded model.
		                            	success = (type==AndroidEyeAlgorithm.ModelType.NULL) ? false : true;
		                            	if(!success)
		                            	{
		                            		LocalLogUtils.e(TAG, "load algorithm model, dsp failed");
		                            	}
	                            	}
		                            else
		                            {
		                            	type = AndroidEyeAlgorithm.ModelType.NULL;
		                            	success = false;
		                            }
		                            
		                            // NCNN is the fallback whenever the DSP path did not produce a
		                            // model.
		                            if(!success)
		                            {
		                            	LocalLogUtils.w(TAG, "load algorithm model, ncnn start");

		                            	// ncnn
		                            	type = AndroidEyeAlgorithm.getInstance().loadModel(AndroidEyeAlgorithm.LoadModelMode.ONLY_NCNN);
		                            	success = (type==AndroidEyeAlgorithm.ModelType.NULL) ? false : true;
		                            	if(!success)
		                            	{
		                            		LocalLogUtils.e(TAG, "load algorithm model, ncnn failed");
		                            	}
		                            }					
		                            
		                            if(!success)
		                            {
		                            	errCode = SCD_ALG_ERR_MODEL_LOAD_FAIL;
		                            	m_loadModelErrorCount++;
		                            }

		                            if(BizLocalConfig.getInstance().isEnableSaveBleImage())
		                            {
		                                // 开启算法中间过程图保存
		                            	AndroidEyeAlgorithm.getInstance().addTestOut(50);
		                            	m_enableSaveBleImage = true;
		                            }

		                            if(success)
			                        {
			                            m_loadModelSuccess.set(true);
			                            ScanDevicePerfRecord.getInstance().loadModelEnd();
			                        }
			                        else
			                        {
			                        	// Releases the algorithm before re-posting this task, so
			                        	// the next attempt starts from a fresh instance; the new
			                        	// task queues behind any work already posted to the
			                        	// worker.
			                        	AndroidEyeAlgorithm.releaseAll();
			                        	m_loadModelSuccess.set(false);
			                        	initAlgorithm();
			                        }
								}
								else
								{
									LocalLogUtils.e(TAG, "load algorithm model already success");
								}
							}
							else
							{
								LocalLogUtils.e(TAG, "load algorithm model AndroidEyeAlgorithm.getInstance() = null");
							}
						}
						else
						{
							LocalLogUtils.e(TAG, "load algorithm model mContext = " + (mContext != null ? "not null" : "null"));
						}
			            
					} 
					catch (Throwable e) 
					{
						errCode = SCD_ALG_ERR_EXCEPTION;
						m_loadModelSuccess.set(false);
						LocalLogUtils.e(TAG, e);
					}
					finally
					{
						// Runs on every exit path, including the early returns inside the try
						// block, so m_modelType is written and the init report is sent each time
						// this task runs.
						m_modelType = type;
						
						endTime = System.currentTimeMillis();
						String modelVer = QnnLoadUtil.getAlgModelVersion();
	                    String modelResult = m_loadModelSuccess.get() ? "success" : "fail";
	                    LocalLogUtils.w(TAG, "load algorithm model end, scanDevSdkVer: 1.8.1.260401144416, modelVersion: " + modelVer + ", loadModel "+ modelResult + ", modelType: "+ type.getValue() + ", loadErrorCount: " + m_loadModelErrorCount + ", errorCode: " + errCode + ", algoInitCost: " + (endTime - startTime));
	                    LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
	                    mdapMap.put("isSuccess", errCode==SCD_ALG_ERR_OK ? "true" : "false");
	                    mdapMap.put("errCode", String.valueOf(errCode));
	                    mdapMap.put("modelType", type.getValue());
	                    mdapMap.put("retryCnt", String.valueOf(m_loadModelErrorCount));
	                    mdapMap.put("algoInitCost", String.valueOf((endTime - startTime)));
	                    mdapMap.put("modelVersion", modelVer);
	                    mdapMap.put("sdkVersion", "1.8.1.260401144416");
	                    mdapMap.put("scanSdkVersion", "10.6.50.260123113730");
	                    ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_ALGO_INIT, mdapMap);
					}
				}
			});
		}
	}

	/**
	 * Builds and sends one advertisement. Scene 0 with a session id uses the V2 beacon carrying
	 * the id; every other case uses V1 with the light decode, token and scene. With Android BLE
	 * the callback receives the outcome; otherwise the vendor callback sends it, the scene is
	 * stored for onBluetoothAdvertiseReult and the callback argument is unused, which requires
	 * mGlassCallback to be set, as startAlgorithm does.
	 */
	private void beginBroadcast(final long timeDelay, final int bleScene, final byte lightCode, 
			final String bletoken, final int scene, final AdvertisingCallback callback)
	{
		LocalLogUtils.i(TAG, "trySendIdleBleAdvertiser, startAdvertising --- entry");
		ARBeacon arBeacon = null;
		if(bleScene == 0 && mDeviceUniqueIdBytes != null)
        {
            LocalLogUtils.i(TAG, "startAdvertising V2 --- deviceUniqueId" + mDeviceUniqueIdBytes);
            arBeacon = ARBeacon.buildV2(bleScene, mDeviceUniqueIdBytes);
        }
        else
        {
            LocalLogUtils.i(TAG, "startAdvertising V1 --- deviceUniqueId" + mDeviceUniqueIdBytes);
            arBeacon = ARBeacon.buildV1(bleScene, lightCode, bletoken, scene);
        }
		if(arBeacon == null)
		{
			LocalLogUtils.i(TAG, "trySendIdleBleAdvertiser, startAdvertising --- entry null");
			return;
		}

        // Advertisements are non-connectable, and transmit power, mode and service UUID are read
        // from remote config at send time.
        arBeacon.setConnectable(false);
        arBeacon.setTxPower(RemoteConfigKey.bleBroadCastTxPower.getIntValue());
        arBeacon.setAdvertiseMode(RemoteConfigKey.bleBroadCastMode.getIntValue());
        arBeacon.setServiceUUID(RemoteConfigKey.bleServiceUuid.getStringValue());

		boolean b = BizLocalConfig.getInstance().getUseAndroidBle();
		if(b)
		{
			BleServiceManager.getInstance(mContext).startAdvertising(timeDelay, arBeacon, callback);
		}
		else
		{
			curBleAdvertisingScene = bleScene;
			LocalLogUtils.i(TAG, "before startBluetoothAdvertising");
			mGlassCallback.startBluetoothAdvertising(false, arBeacon.getManufactureId(), arBeacon.getManufactureData(), false, arBeacon.getServiceUUID());
			LocalLogUtils.i(TAG, "after startBluetoothAdvertising");
		}
	}

	/**
	 * Sends the scene-0 entrance advertisement. On failure during an active session it stops
	 * advertising and resends while the error count is below BLE_ERROR_RETRY_COUNT; the count is
	 * incremented after that decision, so failures at counts 0 to 4 retry and the sixth failure
	 * only reports.
	 */
	private void startEntranceBroadcast()
	{
		LocalLogUtils.i(TAG, "startEntranceBroadcast enter");
		beginBroadcast(0, 0, (byte)0, "", 0, 
				new AdvertisingCallback()
		{
			
			@Override
			public void onSuccess() {
				LocalLogUtils.i(TAG, "entranceBroadcast send success");
				
				ScanDevicePerfRecord.getInstance().entranceBroadcastSuccess();
				
				// Results arriving after the session ended are ignored, so they neither report nor
				// retry for a finished session.
				if(!m_isBlePayRunning.get())
				{
					LocalLogUtils.i(TAG, "m_isBlePayRunning is false,ignore");
					return;
				}
				
				LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
                mdapMap.put("isSuccess", "true");
                mdapMap.put("retryCnt", String.valueOf(m_entranceBroadcastErrorCount));
                mdapMap.put("startCost", String.valueOf(ScanDevicePerfRecord.getInstance().getEntranceBroadcastCost()));
                mdapMap.put("deviceUniqueId", m_deviceIdString);
                ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_START, mdapMap);
			}
			
			@Override
			public void onFailed(int errorCode) {
				if(!m_isBlePayRunning.get())
				{
					LocalLogUtils.w(TAG, "onFailed errorCode = " + errorCode + ",m_isBlePayRunning is false,ignore");
					return;
				}
				if(m_entranceBroadcastErrorCount < BLE_ERROR_RETRY_COUNT )
                {
                    BleServiceManager.getInstance(mContext).stopAdvertising();
                    startEntranceBroadcast();
                }
                else
                {//发送入口广播mdap日志
                    LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
                    mdapMap.put("isSuccess", "false");
                    mdapMap.put("errCode", String.valueOf(errorCode));
                    mdapMap.put("retryCnt", String.valueOf(m_entranceBroadcastErrorCount));
                    mdapMap.put("deviceUniqueId", m_deviceIdString);
                    ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_START, mdapMap);
                }
				m_entranceBroadcastErrorCount += 1;//广播错误次数自增
				
				LocalLogUtils.i(TAG, "sendBeginBroadcast  errorCode = " + errorCode + " m_entranceBroadcastErrorCount = " + m_entranceBroadcastErrorCount);
			}

			@Override
			public void notSupport() {
				LocalLogUtils.log(TAG, "entranceBroadcast on notSupport");
			}
		});
	}

	/**
	 * Fetches the vendor callback synchronously, then on the worker opens the algorithm only when
	 * the model loaded and it is not already open, telling the session callback before setting the
	 * flag. The start report is sent when the model is not loaded or the algorithm was newly
	 * opened; the already-open case returns first.
	 */
	private void startAlgorithm()
	{
		mGlassCallback = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getGlassCallback();
		LocalLogUtils.i(TAG, "startAlgorithm enter, mGlassCallback=" + mGlassCallback);
		m_workHandle.post(new Runnable() {			
			@Override
			public void run() 
			{
				if(!m_loadModelSuccess.get())
				{
					LocalLogUtils.i(TAG, "algorithm init failed,ignore stop");
				}
				else
				{
					if(m_isAlgorithmOpen.get())
					{
						LocalLogUtils.i(TAG, "algorithm already open,ignore start");
						return;
					}

		        	// The status update is issued before m_isAlgorithmOpen is set, so checkYuv
		        	// passes frames to the algorithm only after it.
		        	AndroidEyeAlgorithm.getInstance().updatePaymentStatus(1);
		        	
					if(m_scanDeviceBleCallback != null)
					{
						m_scanDeviceBleCallback.onCheckAlgorithmState(true);
					}
					else
					{
						LocalLogUtils.i(TAG, "start error,m_scanDeviceBleCallback is null");
					}
					
					m_isAlgorithmOpen.set(true);
					
					LocalLogUtils.i(TAG, "startAlgorithm finish");
				}

				LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
                mdapMap.put("isSuccess", m_loadModelSuccess.get() ? "true" : "false");
                mdapMap.put("modelType", m_modelType.getValue());
                mdapMap.put("modelVersion", QnnLoadUtil.getAlgModelVersion());
                mdapMap.put("sdkVersion", "1.8.1.260401144416");
                ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_ALGO_START, mdapMap);
			}
        });
	}
	
	/**
	 * Closes the algorithm on the worker only when the model loaded and the algorithm is open, so
	 * repeated stops do nothing; the stop report measures time from the session start recorded in
	 * ScanDevicePerfRecord.
	 */
	private void stopAlgorithm(final String stopReason)
	{
		LocalLogUtils.i(TAG, "stopAlgorithm enter，stopReason = " + stopReason);
		m_workHandle.post(new Runnable() {			
			@Override
			public void run() 
			{				
				if(!m_loadModelSuccess.get())
				{
					LocalLogUtils.i(TAG, "algorithm init failed,ignore stop");
				}
				else if(!m_isAlgorithmOpen.get())
				{
					LocalLogUtils.i(TAG, "algorithm already stop,ignore");
				}
				else
				{
					if(m_scanDeviceBleCallback != null)
					{
						m_scanDeviceBleCallback.onCheckAlgorithmState(false);
					}
					else
					{
						LocalLogUtils.i(TAG, "m_scanDeviceBleCallback is null");
					}
				
					m_isAlgorithmOpen.set(false);
					
					LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
					mdapMap.put("stopReason", stopReason);
					mdapMap.put("algoStopCost", String.valueOf((System.currentTimeMillis() - ScanDevicePerfRecord.getInstance().getStartBlePayTime())));
					ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_ALGO_STOP, mdapMap);
					
					LocalLogUtils.i(TAG, "stopAlgorithm finish");
				}
			}
        });
	}

	/**
	 * Starts a scan by either path. With Android BLE the listener is given the worker handler,
	 * retries with a 50 ms delay while m_scanBleErrorCount is below BLE_ERROR_RETRY_COUNT and
	 * hands data to onReceiveDataFromBle. Without it the vendor scan starts with the configured
	 * UUID list and results come back through onBluetoothScanResult.
	 */
	private void scanBlePay(final long timeDelay)
	{
		LogCatLog.i(TAG, "scanBlePay enter ,timeDelay  " + timeDelay);
		boolean b = BizLocalConfig.getInstance().getUseAndroidBle();
		if(b)
		{
			BleServiceManager.getInstance(mContext).startScan(timeDelay, new BleListener()
			{
				@Override
				public void onScanFailed(int errorCode)
				{
                    LocalLogUtils.i(TAG, "onScanFailed errorCode = " + errorCode);
                    BleServiceManager.getInstance(mContext).stopScan();
                    if (!m_isBlePayRunning.get()) {
                        LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
                        return;
                    }
                    // Failures at counts 0 to 4 restart the scan after 50 ms; later ones are only
                    // logged.
                    if (m_scanBleErrorCount < BLE_ERROR_RETRY_COUNT) {
                        scanBlePay(50);
                    }

                    m_scanBleErrorCount++;//扫描错误次数自增

                    LogCatLog.e(TAG, "onScanFailed  errorCode = " + errorCode + " m_scanBleErrorCount = " + m_scanBleErrorCount);
				}

				@Override
				public void searchData(ArrayList<BleData> bleDataList, boolean isValid) {
					LocalLogUtils.i(TAG, "searchData bleDataList = " + bleDataList + ",isValid = " + isValid);
			        if (!m_isBlePayRunning.get()) {
			            // 非支付模式
			            LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
						return;
			       }

                    ScanDevicePerfRecord.getInstance().receiveBledata();
                    
					onReceiveDataFromBle(bleDataList, isValid);
				}
			}, m_workHandle);
		}
		else
		{
			if(mGlassCallback != null)
			{
				String pollText = RemoteConfigKey.bleScanUuidList.getStringValue();
                byte[] data1 = new byte[]{0x0};
                byte[] data2 = new byte[]{0x1};
                mGlassCallback.startBluetoothScan(pollText, data1, data2);
			}
			else
			{
				LocalLogUtils.i(TAG, "getUseAndroidBle is false and mGlassCallback is null,ignore");
				return;
			}
		}
	}
	
	
	/**
	 * Stores only non-empty lists, so an empty scan result keeps the previous BLE devices rather
	 * than clearing them; then it notifies the callback and tries a quick match marked as BLE, so
	 * the cross-channel check looks at RPC data.
	 */
	private void onReceiveDataFromBle(ArrayList<BleData> bleDataList, boolean isValid)
	{
		LocalLogUtils.i(TAG, "onReceiveDataFromBle bleDataList = " + bleDataList + ",isValid = " + isValid);
		if(bleDataList == null) bleDataList = new ArrayList<BleData>();

		if (bleDataList.size() > 0)
		{
			synchronized (ScanDeviceBleManagerV2.class) {
				m_deviceDataFromBle = bleDataList;
			}
			if (m_scanDeviceBleCallback != null)
			{
				m_scanDeviceBleCallback.onReceiveBleData();
			}
			// 蓝牙数据返回后立即尝试快速匹配
			tryQuickMatch(bleDataList, true);
		}
	}

	/**
	 * 调度下一次RPC轮询（根据当前阶段决定间隔）
	 */
	private void scheduleNextRpcPoll() {
		// Stops the chain when polling was cancelled or the session has ended, so no further
		// delayed task is created.
		if (!mRpcPollRunning.get()) {
			LocalLogUtils.i(TAG, "scheduleNextRpcPoll: mRpcPollRunning is false, stop scheduling");
			return;
		}
		if (!m_isBlePayRunning.get()) {
			return;
		}
		
		// doRpcPollRequest increments the count before calling here, so after requests 1 to 4 the
		// wait is 200 ms, after requests 5 to 9 it is 500 ms and from request 10 on it is 1000 ms.
		long delay;
		if (mRpcPollCount < RPC_POLL_FAST_COUNT) {
			// 快速阶段：200ms
			delay = RPC_POLL_INTERVAL_FAST;
		} else if (mRpcPollCount < RPC_POLL_MEDIUM_COUNT) {
			// 中速阶段：500ms
			delay = RPC_POLL_INTERVAL_MEDIUM;
		} else {
			// 慢速阶段：1000ms
			delay = RPC_POLL_INTERVAL_SLOW;
		}
		
		LocalLogUtils.i(TAG, "scheduleNextRpcPoll: count=" + mRpcPollCount + ", delay=" + delay + "ms");
		// Each poll is a fresh delayed task; cancelling only clears mRpcPollRunning, which the
		// next task checks before doing any work.
		ThreadUtils.executeDelayed(new Runnable() {
			@Override
			public void run() {
				doRpcPollRequest();
			}
		}, "RpcPollSchedule", delay);
	}

	/**
	 * 执行一次RPC请求
	 */
	private void doRpcPollRequest() {
		// 再次检查是否需要继续轮询
		if (!mRpcPollRunning.get()) {
			LocalLogUtils.i(TAG, "doRpcPollRequest: mRpcPollRunning is false, stop polling");
			return;
		}
		
		if(!m_isBlePayRunning.get())
		{
			LocalLogUtils.w(TAG, "doRpcPollRequest: m_isBlePayRunning is false, ignore");
			return;
		}
		
		// 增加轮询计数
		mRpcPollCount++;
		LocalLogUtils.i(TAG, "doRpcPollRequest execute, count = " + mRpcPollCount);
		
		try 
		{
			// Builds a check-discovered request from the session tid, id and salt, wraps it as a
			// command and JSON payload map, and sends it through the native gateway, which returns
			// the reply bytes synchronously on this thread.
			GlassPayCheckBeenDiscoveredReq glassPayCheckBeenDiscoveredReq = new GlassPayCheckBeenDiscoveredReq();
			glassPayCheckBeenDiscoveredReq.tid = m_deviceTid;
			glassPayCheckBeenDiscoveredReq.deviceUniqueId = m_deviceIdString;
			glassPayCheckBeenDiscoveredReq.saltValue = m_deviceTidCreateTimestampStr;
        
			Map<String, String> param = new HashMap<String, String>();
			param.put("command", "COMMAND_CHECK_BEEN_DISCOVERED");
			param.put("payload", JSON.toJSONString(glassPayCheckBeenDiscoveredReq));
			
			String requestStr = JSON.toJSONString(param);
			byte[] byteArray = JNIInterfaceImpl.getInstance().sendRpcRequestByMgw(requestStr);
			GlassPayCheckBeenDiscoveredRes glassPayCheckBeenDiscoveredRes = GlassPayCheckBeenDiscoveredRes.parseResByte(byteArray);

			// 检查是否在请求期间被终止了
			if(!m_isBlePayRunning.get())
			{
				LocalLogUtils.w(TAG, "m_isBlePayRunning is false, ignore");
				return;
			}
			
			if(glassPayCheckBeenDiscoveredRes == null)
			{
				LocalLogUtils.w(TAG, "requestDeviceData error, response is null");
			}
			else if(!glassPayCheckBeenDiscoveredRes.success)
			{
				// ID_COLLIDE clears RPC data and returns before rescheduling, ending polling for
				// this session; NOT_FOUND clears RPC data but keeps polling; any other failure
				// keeps the last list.
				if(TextUtils.equals("ID_COLLIDE", glassPayCheckBeenDiscoveredRes.resultCode))
				{
					LocalLogUtils.w(TAG, "requestDeviceData 发生了碰撞");
					synchronized(ScanDeviceBleManagerV2.class)
					{
						m_deviceDataFromRpc = null;
					}
					
					cancelGetDeviceDataRpcTimer();
					return;
				}
				
				if(TextUtils.equals("NOT_FOUND", glassPayCheckBeenDiscoveredRes.resultCode))
				{
					LocalLogUtils.i(TAG, "requestDeviceData resultCode is NOT_FOUND");
					synchronized(ScanDeviceBleManagerV2.class)
					{
						m_deviceDataFromRpc = null;
					}
				}
				else
				{
					LocalLogUtils.i(TAG, "requestDeviceData 接口失败了");
				}
			}
			else
			{
				// A successful reply replaces the RPC list even when it is empty or null, so
				// devices that left stop matching; the callback and quick match run only when the
				// new list has entries.
				synchronized(ScanDeviceBleManagerV2.class)
				{
					m_deviceDataFromRpc = glassPayCheckBeenDiscoveredRes.bleDataList;
				}
				
				if(glassPayCheckBeenDiscoveredRes.bleDataList != null && glassPayCheckBeenDiscoveredRes.bleDataList.size() > 0)
				{
					if (m_scanDeviceBleCallback != null)
					{
						m_scanDeviceBleCallback.onReceiveBleData();
					}
				}
				ScanDevicePerfRecord.getInstance().receiveRpcData();
				
				if (glassPayCheckBeenDiscoveredRes.bleDataList != null && glassPayCheckBeenDiscoveredRes.bleDataList.size() > 0)
				{
					tryQuickMatch(glassPayCheckBeenDiscoveredRes.bleDataList, false);
				}
				LocalLogUtils.i(TAG, "res.bleDataList = " + glassPayCheckBeenDiscoveredRes.bleDataList + ", requestDeviceData count = " + (m_deviceDataFromRpc != null ? m_deviceDataFromRpc.size() : 0));
			}
		}
		catch(Throwable e)
		{
			// Exceptions are logged and do not end polling; the reschedule below still runs.
			LocalLogUtils.e(TAG, "requestDeviceData error, e = " + e);
		}
		
		// 继续调度下一次轮询
		scheduleNextRpcPoll();
	}

	/**
	 * Under the class lock it cancels, resets the count and re-arms the flag, then runs the first
	 * request immediately on a pool thread instead of waiting for a delay.
	 */
	private void restartGetDeviceDataRpcTimer() 
	{
		LocalLogUtils.i(TAG, "restartGetDeviceDataRpcTimer");
		synchronized (ScanDeviceBleManagerV2.class) 
		{
			cancelGetDeviceDataRpcTimer();
			mRpcPollCount = 0;
			mRpcPollRunning.set(true);
			
			// 立即执行第一次请求
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					doRpcPollRequest();
				}
			});
		}
	}

	/**
	 * Only clears the flag; tasks already scheduled see it at their next check.
	 */
	private void cancelGetDeviceDataRpcTimer() 
	{
		mRpcPollRunning.set(false);
	}


	/**
	 * Polls only during a session and only when all three id fields are set; startBlePay calls
	 * this right after createDeviceUniqueId, which is where those fields are filled.
	 */
	private void getDeviceDataByRpc()
	{
		LocalLogUtils.i(TAG, "getDeviceDataByRpc m_deviceIdString = " + m_deviceIdString);
		
		if (!m_isBlePayRunning.get()) {
			LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
			return;
		}
		
		// 防止 m_deviceIdString 创建失败，导致 rpc 挂掉。这里判断如果为空，不走轮询。
		if(TextUtils.isEmpty(m_deviceIdString) || TextUtils.isEmpty(m_deviceTid) || TextUtils.isEmpty(m_deviceTidCreateTimestampStr))
		{
			LocalLogUtils.w(TAG, "getDeviceDataByRpc error,m_deviceIdString = " + m_deviceIdString + ",m_deviceTid = " + m_deviceTid + ",m_deviceTidCreateTimestampStr = " + m_deviceTidCreateTimestampStr);
		}
		else
		{
			restartGetDeviceDataRpcTimer();
		}
	}

	/**
	 * Sends a scene-2 advertisement carrying the matched device's light decode, token and scene;
	 * the outcome is only reported, with no retry.
	 */
	private void sendMatchBroadcast(final BleData bleData)
	{
		LocalLogUtils.i(TAG, "sendMatchBroadcast enter,bleData = " + bleData);
		beginBroadcast(0, 2, (byte)bleData.getLightDecode(),
				bleData.getBleToken(), bleData.getScene(), new AdvertisingCallback()
				{
					@Override
					public void onSuccess() {
						LogCatLog.i(TAG, "sendMatchBroadcast success");
						
						LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
						mdapMap.put("isSuccess", "true");
						mdapMap.put("channel", bleData.getChannel());
						mdapMap.put("bleToken", bleData.getBleToken());
						mdapMap.put("lightCode", String.valueOf(bleData.getLightCode()));
						mdapMap.put("lightDecode", String.valueOf(bleData.getLightDecode()));
						mdapMap.put("amount", String.valueOf(bleData.getAmount()));
						mdapMap.put("bleRssi", String.valueOf(bleData.getAlias()));
						mdapMap.put("nDeviceId", String.valueOf(bleData.getnDeviceId()));
						long cost = System.currentTimeMillis() - ScanDevicePerfRecord.getInstance().getStartBlePayTime();
						mdapMap.put("bleAdvMatchCost", String.valueOf(cost));
						ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_MATCH, mdapMap);
					}

					@Override
					public void onFailed(int errorCode) {
						LogCatLog.i(TAG, "sendMatchBroadcast failed,errorCode = " + errorCode);
						
						LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
						mdapMap.put("isSuccess", "false");
						mdapMap.put("errorCode", String.valueOf(errorCode));
						mdapMap.put("channel", bleData.getChannel());
						mdapMap.put("bleToken", bleData.getBleToken());
						mdapMap.put("lightCode", String.valueOf(bleData.getLightCode()));
						mdapMap.put("lightDecode", String.valueOf(bleData.getLightDecode()));
						mdapMap.put("amount", String.valueOf(bleData.getAmount()));
						mdapMap.put("bleRssi", String.valueOf(bleData.getAlias()));
						mdapMap.put("nDeviceId", String.valueOf(bleData.getnDeviceId()));
						ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_MATCH, mdapMap);
					}

					@Override
					public void notSupport() {

					}
				});
	}

	//碰撞处理
	private BleData sendMoreDeviceClipBroadcast(boolean isLight, ArrayList<BleData> matchData)
	{
		// 发起碰撞的广播
		if(matchData != null && matchData.size() > 0) {
			// Only the first candidate's light decode and scene go into the scene-1 collision
			// advertisement, with an empty token and no callback; every candidate is listed in the
			// report with an index suffix such as bleToken0 and bleToken1. The method always
			// returns null.
			BleData one = matchData.get(0);
			beginBroadcast(0, 1, (byte)one.getLightDecode(), "", one.getScene(), null);
			LocalLogUtils.e(TAG, "发起碰撞的广播 isLight = " + isLight);

			// 上报多机碰撞的信息
			LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
			for(int i=0; i<matchData.size(); i++)
			{
				BleData bleData = matchData.get(i);
				mdapMap.put("bleToken" + i, bleData.getBleToken());
				mdapMap.put("lightCode" + i, String.valueOf(bleData.getLightCode()));
				mdapMap.put("lightDecode" + i, String.valueOf(bleData.getLightDecode()));
				mdapMap.put("amount" + i, String.valueOf(bleData.getAmount()));
				mdapMap.put("bleRssi" + i, String.valueOf(bleData.getAlias()));
			}

			ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_SCAN_COLLISION, mdapMap);
		}

		return null;
	}

	/**
	 * Final gate for a match. The compare-and-set lets one caller through per session; the BLE
	 * signal checks and the RPC device-type check each clear the flag and the strategy so later
	 * data can try again. A passing match sends the match advertisement, stops the algorithm, logs
	 * costs and strategy, then calls onScanCompleted. A null bleData returns with the flag left
	 * set, blocking later matches until cleanAll.
	 */
	public void sendMatchEnd(boolean isLight, BleData bleData) {
		// 防重复调用：只执行一次后续操作
        if (!m_hasMatchEnded.compareAndSet(false, true)) {
            LocalLogUtils.i(TAG, "sendMatchEnd: already called, skip duplicate call");
            return;
        }
		
		LocalLogUtils.i(TAG, "sendMatchEnd enter,isLight = " + isLight + ",bleData = " + bleData);
        if (bleData == null) {
            LocalLogUtils.e(TAG, "matchEnd error bleData == null");
            return;
        }

		// BLE通道优化后的二次安全验证：
		// 1. 若跳过了稳定性检测，并且本次结果来自 BLE → 要求 RSSI 高于 -70dBm，否则阻止匹配。
		// 2. 若 BLE RSSI 过弱（< -85dBm）→ 也视为不安全，阻止匹配。
		int bleRssi = bleData.getAlias();
		// Example: a BLE match accepted through a shortcut with rssi -72 is blocked here while one
		// at -65 passes; a match accepted without a shortcut faces only the -85 floor below.
		if (m_skippedStabilityCheck && "ble".equals(bleData.getChannel()) && bleRssi <= -70) {
			// 信号太弱了，这次不成功，重置状态，让后续新数据来
			m_hasMatchEnded.set(false);
			m_matchStrategy = "";

			LocalLogUtils.e(TAG, "sendMatchEnd: skipped stability check but BLE RSSI too weak (rssi=" + bleRssi + "), block match success");
			return;
		}
		if ("ble".equals(bleData.getChannel()) && bleRssi < BLE_RSSI_WEAK_THRESHOLD) {
			// 信号太弱了，这次不成功，重置状态，让后续新数据来
			m_hasMatchEnded.set(false);
			m_matchStrategy = "";
			LocalLogUtils.e(TAG, "sendMatchEnd: BLE RSSI too weak (rssi=" + bleRssi + "), block match success");
			return;
		}

		LocalLogUtils.e(TAG, "sendMatchEnd bleData = " + bleData.getBleToken() + " decode = " + bleData.getLightDecode() + " lightCode = " + bleData.getLightCode() + " isLight = " + isLight + ",rssi = " + bleData.getAlias() + ",channel = " + bleData.getChannel());

		// ========== 设备类型验证逻辑 ==========
		// 仅对 RPC 通道的数据进行验证
		if ("rpc".equals(bleData.getChannel())) {
			String deviceId = bleData.getnDeviceId();
			// 判断算法识别的设备类型与设备ID是否一致
			if (!validateDeviceTypeMatch(m_currentAlgoDeviceType, deviceId)) {
				LocalLogUtils.e(TAG, "sendMatchEnd: device type validation failed, algoType=" + m_currentAlgoDeviceType + ", deviceId=" + deviceId);
				
				// 重置状态，允许后续重新匹配
				m_hasMatchEnded.set(false);
				m_matchStrategy = "";
				// 上传特定日志
				LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
				mdapMap.put("isSuccess", "false");
				mdapMap.put("reason", "device_type_mismatch");
				mdapMap.put("algoDeviceType", String.valueOf(m_currentAlgoDeviceType));
				mdapMap.put("deviceId", String.valueOf(deviceId));
				mdapMap.put("channel", bleData.getChannel());
				mdapMap.put("bleToken", bleData.getBleToken());
				mdapMap.put("lightCode", String.valueOf(bleData.getLightCode()));
				mdapMap.put("lightDecode", String.valueOf(bleData.getLightDecode()));
				mdapMap.put("bleRssi", String.valueOf(bleData.getAlias()));
				mdapMap.put("nDeviceId", String.valueOf(deviceId));
				
				// The mismatch goes to the behavior log under the same event name as a success,
				// told apart by isSuccess false and the reason field.
				AlipayLoggerFactory.getBehaviorLogger().add("scan_device_match_end")
				.param("param1", JSON.toJSONString(mdapMap))
				.param("param2", BizLogUtil.getSessionId())
				.param("scanSdkVersion", "1.8.1.260401144416").submit();

				return;
			}
		}

       
		sendMatchBroadcast(bleData);

		stopAlgorithm("matchEnd");

		// 计算各个关键耗时节点
		ScanDevicePerfRecord.getInstance().blePayEnd();
    	
		LocalLogUtils.i(TAG, "sendMatchEnd total = " + ScanDevicePerfRecord.getInstance().getTotalCost()+
                " bleAdvStartCost = " + ScanDevicePerfRecord.getInstance().getEntranceBroadcastCost() +
                " rcvFirstBleDataCost = " + ScanDevicePerfRecord.getInstance().getReceiveFirstBleDataCost() +
                " rcvFirstRpcDataCost = " + ScanDevicePerfRecord.getInstance().getReceiveFirstRpcDataCost() +
                " algoCost = " + ScanDevicePerfRecord.getInstance().getAlgoCost()
            );

		// 上传匹配成功的事件
		LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
		mdapMap.put("isSuccess", "true");
		mdapMap.put("channel", bleData.getChannel());
		mdapMap.put("bleToken", bleData.getBleToken());
		mdapMap.put("lightCode", String.valueOf(bleData.getLightCode()));
		mdapMap.put("lightDecode", String.valueOf(bleData.getLightDecode()));
		mdapMap.put("amount", String.valueOf(bleData.getAmount()));
		mdapMap.put("bleRssi", String.valueOf(bleData.getAlias()));
		mdapMap.put("nDeviceId", String.valueOf(bleData.getnDeviceId()));
		mdapMap.put("bleAdvStartCost", String.valueOf(ScanDevicePerfRecord.getInstance().getEntranceBroadcastCost()));
		mdapMap.put("rcvFirstDataCost", String.valueOf(ScanDevicePerfRecord.getInstance().getReceiveFirstBleDataCost()));
		mdapMap.put("rcvValidDataCost", String.valueOf(ScanDevicePerfRecord.getInstance().getReceiveFirstRpcDataCost()));
		mdapMap.put("algoCost", String.valueOf(ScanDevicePerfRecord.getInstance().getAlgoCost()));
		mdapMap.put("totalCost", String.valueOf(ScanDevicePerfRecord.getInstance().getTotalCost()));
		mdapMap.put("deviceType", m_currentAlgoDeviceType);
		// 记录本次匹配成功的策略（用于和其他结果对照分析）
		
		mdapMap.put("matchStrategy", m_matchStrategy);

		AlipayLoggerFactory.getBehaviorLogger().add("scan_device_match_end")
			.param("param1", JSON.toJSONString(mdapMap))
			.param("param2", BizLogUtil.getSessionId())
			.param("scanSdkVersion", "1.8.1.260401144416").submit();
		
		if (m_scanDeviceBleCallback != null) {
			LocalLogUtils.w(TAG, "sendMatchEnd before onScanCompleted ");
			m_scanDeviceBleCallback.onScanCompleted(bleData);
		} else {
			LocalLogUtils.w(TAG, "sendMatchEnd m_scanDeviceBleCallback is null");
		}
	}

	/**
	 * 校验算法识别的设备类型与设备ID是否一致
	 * @param algoDeviceType 算法识别的设备类型
	 * @param deviceId 设备ID
	 * @return true 表示允许匹配
	 */
	private boolean validateDeviceTypeMatch(String algoDeviceType, String deviceId)
	{
		LocalLogUtils.i(TAG, "validateDeviceTypeMatch: algoType=" + algoDeviceType + ", deviceId=" + deviceId);
		if (TextUtils.isEmpty(algoDeviceType)) {
			LocalLogUtils.w(TAG, "validateDeviceTypeMatch: algoDeviceType is empty, skip validation");
			return true;
		}
		if (TextUtils.isEmpty(deviceId)) {
			LocalLogUtils.e(TAG, "validateDeviceTypeMatch: deviceId is empty");
			return false;
		}

		String upperDeviceId = deviceId.toUpperCase();
		String upperAlgoType = algoDeviceType.toUpperCase();

		// 算法识别为不支持或未知的设备类型时直接阻止匹配
		if (DEVICE_TYPE_UNSUPPORTED.equals(upperAlgoType) || DEVICE_TYPE_UNKNOWN.equals(upperAlgoType)) {
			LocalLogUtils.e(TAG, "validateDeviceTypeMatch: algoDeviceType is " + algoDeviceType + ", block match");
			return false;
		}

		boolean matched;
		// Case-insensitive substring test: type n6d with device id abc-n6d-01 becomes N6D against
		// ABC-N6D-01 and matches. N5C also accepts ids containing TBN1, N7HD checks only N7H, and
		// any other type name passes; an empty type passed earlier, while an empty id, UNKNOWN or
		// UNSUPPORTED blocked.
		switch (upperAlgoType) {
			case DEVICE_TYPE_N5C:
				matched = upperDeviceId.contains("TBN1") || upperDeviceId.contains("N5C");
				break;
			case DEVICE_TYPE_N5D:
				matched = upperDeviceId.contains("N5D");
				break;
			case DEVICE_TYPE_N6D:
				matched = upperDeviceId.contains("N6D");
				break;
			case DEVICE_TYPE_N6E:
				matched = upperDeviceId.contains("N6E");
				break;
			case DEVICE_TYPE_N7HD:
				matched = upperDeviceId.contains("N7H");
				break;
			default:
				LocalLogUtils.w(TAG, "validateDeviceTypeMatch: unknown algoDeviceType=" + algoDeviceType + ", allow pass");
				return true;
		}

		if (!matched) {
			LocalLogUtils.e(TAG, "validateDeviceTypeMatch: mismatch, algoType=" + algoDeviceType + ", deviceId=" + deviceId);
			return false;
		}
		return true;
	}

	/**
	 * True only when the primary code has held for at least stabilityThreshold consecutive frames
	 * and its count was last increased within 500 ms, so counts left over after frames stop
	 * arriving cannot close a match. Example: count 3, threshold 2 and a last update 300 ms ago
	 * passes; 600 ms ago fails.
	 */
	private boolean canQuickMatch(int lightCode, int stabilityThreshold) {
		// 注意：lightCode 和 255-lightCode 是反转码关系，需要使用相同的 key 来查询
		int primaryCode = getPrimaryCode(lightCode);
		Integer stableCount = mLightCodeStableCount.get(primaryCode);
		if (stableCount == null || stableCount < stabilityThreshold) {
			LocalLogUtils.i(TAG, "canQuickMatch: code=" + lightCode + " (primary=" + primaryCode + ") count=" + stableCount + " < threshold=" + stabilityThreshold);
			return false;
		}
		
		Long lastUpdateTime = mLightCodeLastUpdateTime.get(primaryCode);
		if (lastUpdateTime == null) return false;
		long timeDiff = System.currentTimeMillis() - lastUpdateTime;
		boolean timeValid = (timeDiff <= QUICK_MATCH_TIME_THRESHOLD_MS);
		
		if (timeValid) {
			LocalLogUtils.i(TAG, "canQuickMatch: code=" + lightCode + " (primary=" + primaryCode + ") can quick match, count=" + stableCount + ", threshold=" + stabilityThreshold + ", timeDiff=" + timeDiff + "ms");
			return true;
		}
		return false;
	}

	/**
	 * Folds a code and its inverse onto one key: 200 and 55 both give 55, and 60 and 195 both give
	 * 60.
	 */
	private int getPrimaryCode(int lightCode) {
		return Math.min(lightCode, 255 - lightCode);
	}

	/**
	 * Resolves a multi-device match by signal only when there are at least two devices, all with
	 * negative RSSI, and the strongest beats the runner-up by RSSI_DIFF_THRESHOLD. Example: -50,
	 * -62 and -80 sort to -50 first with a gap of 12, so that device is chosen; -50 and -55 give a
	 * gap of 5 and return null, leading to a collision broadcast.
	 */
	private BleData trySelectByRssi(ArrayList<BleData> deviceList) {
		// 校验1：设备数量必须 >= 2
		if (deviceList == null || deviceList.size() < 2) {
			return null;
		}

		// 校验2：存在无效 RSSI（>= 0）的设备时直接跳过，走原有碰撞逻辑
		for (BleData bleData : deviceList) {
			int rssi = bleData.getAlias();
			if (rssi >= 0) {
				LocalLogUtils.i(TAG, "trySelectByRssi: device " + bleData.getnDeviceId() + " has invalid rssi=" + rssi + ", channel=" + bleData.getChannel() + ", fallback to collision broadcast");
				return null;
			}
		}

		// 按 RSSI 降序排序（数值越大信号越强）
		ArrayList<BleData> sortedList = new ArrayList<>(deviceList);
		// Sorts a copy, so the caller's list keeps its order.
		sortedList.sort((o1, o2) -> o2.getAlias() - o1.getAlias());

		BleData nearestDevice = sortedList.get(0);
		BleData secondDevice = sortedList.get(1);

		// 校验3：最近设备是否明显优于次近设备
		int rssiDiff = nearestDevice.getAlias() - secondDevice.getAlias();
		LocalLogUtils.i(TAG, "trySelectByRssi: nearest rssi=" + nearestDevice.getAlias() + ", second rssi=" + secondDevice.getAlias() + ", diff=" + rssiDiff + ", threshold=" + RSSI_DIFF_THRESHOLD);

		if (rssiDiff >= RSSI_DIFF_THRESHOLD) {
			// 满足所有校验条件，选中最近设备
			LinkedHashMap<String, String> mdapMap = new LinkedHashMap<>();
			mdapMap.put("selectedDeviceId", nearestDevice.getnDeviceId());
			mdapMap.put("selectedRssi", String.valueOf(nearestDevice.getAlias()));
			mdapMap.put("rssiDiff", String.valueOf(rssiDiff));
			mdapMap.put("deviceCount", String.valueOf(deviceList.size()));
			ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_RSSI_SELECT, mdapMap);

			// 标记策略：出现碰撞时按信号强度选中
			m_matchStrategy = "rssi_collision_select";

			return nearestDevice;
		}

		LocalLogUtils.i(TAG, "trySelectByRssi: rssi diff " + rssiDiff + " < threshold " + RSSI_DIFF_THRESHOLD + ", fallback to collision broadcast");
		return null;
	}

	/**
	 * Runs on each new BLE or RPC batch to close a match without waiting for a frame. For the
	 * first record whose code is stable and fresh under mFinalMatchMaxCount, it abandons the whole
	 * batch when more than one distinct token shares that primary code in this batch or in the
	 * other channel's list; open-door records are skipped when unsupported. The running flag is
	 * re-checked because stopBlePay can end the session concurrently.
	 */
	private boolean tryQuickMatch(ArrayList<BleData> bleDataList, boolean fromBle) {
		if (bleDataList == null || bleDataList.isEmpty()) {
			return false;
		}
		
		// 支付可能在中间取消了，做个防护
		if (!m_isBlePayRunning.get())
		{
			LocalLogUtils.i(TAG, "tryQuickMatch: m_isBlePayRunning is false, skip");
			return false;
		}
		for (BleData bleData : bleDataList) {
			// 检查是否在循环过程中被终止了
			if (!m_isBlePayRunning.get()) {
				LocalLogUtils.i(TAG, "tryQuickMatch: m_isBlePayRunning became false during loop, skip");
				return false;
			}
			int lightCode = bleData.getLightCode();
			if (canQuickMatch(lightCode, mFinalMatchMaxCount))
			{
				// 再次检查（可能在 canQuickMatch 后被终止）
				if (!m_isBlePayRunning.get()) {
					LocalLogUtils.i(TAG, "tryQuickMatch: m_isBlePayRunning became false before sendMatchEnd, skip");
					return false;
				}
				
				// 检测同一频道是否有多个设备使用相同灯珠码（防误触闭环）
				int primaryCode = getPrimaryCode(lightCode);
				// Distinct tokens are counted rather than records, so one device reported twice,
				// or reported by both channels under the same token, is not a collision.
				Set<String> sameDeviceTokens = new HashSet<>();
				for (BleData item : bleDataList) {
					if (getPrimaryCode(item.getLightCode()) == primaryCode) {
						sameDeviceTokens.add(item.getBleToken());
					}
				}

				if (sameDeviceTokens.size() > 1) {
					// 同一次数据中出现多个设备使用相同码位，放弃快速匹配，避免误闭环
					LocalLogUtils.i(TAG, "tryQuickMatch: single-channel collision for lightCode=" + lightCode + ", deviceCount=" + sameDeviceTokens.size() + ", skip quick match");
					return false;
				}

				// 跨频道防误触：rpc 和 ble 同时出现相同码位设备则放弃快速匹配，避免误闭环
				synchronized (ScanDeviceBleManagerV2.class) {
					ArrayList<BleData> anotherChannelList;
					if (fromBle) {
						anotherChannelList = m_deviceDataFromRpc;
					} else {
						anotherChannelList = m_deviceDataFromBle;
					}

					if (anotherChannelList != null) {
						for (BleData item : anotherChannelList) {
							if (getPrimaryCode(item.getLightCode()) == primaryCode) {
								sameDeviceTokens.add(item.getBleToken());
							}
						}
					}
				}

				if (sameDeviceTokens.size() > 1) {
					// 跨通道（ble 与 rpc）出现多个设备使用相同码位，放弃快速匹配
					LocalLogUtils.i(TAG, "tryQuickMatch: cross-channel collision for lightCode=" + lightCode + ", deviceCount=" + sameDeviceTokens.size() + ", skip quick match");
					return false;
				}

				if(bleData.getScene() == 1 && !mSupportOpenDoor)
				{
					LocalLogUtils.i(TAG, "tryQuickMatch: scene is openDoor but not supported, skip");
					continue;
				}

				LocalLogUtils.i(TAG, "tryQuickMatch: QUICK MATCH SUCCESS! lightCode=" + lightCode + ", bleToken=" + bleData.getBleToken() +", deviceId=" + bleData.getnDeviceId());
				// 标记策略：快速匹配成功
				m_matchStrategy = "quick_match";
				sendMatchEnd(true, bleData);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Posts session start; a call while a session runs is ignored. Config is read, cleanAll clears
	 * the previous session, timers and strategy reset, and the callback is stored. The id is
	 * created before RPC polling and the entrance advertisement, which both use it, and
	 * startAlgorithm queues the algorithm open behind this task.
	 */
	public void startBlePay(final ScanDeviceBleCallback scanDeviceBleCallback)
	{			
		LocalLogUtils.i(TAG, "startBlePay enter, saveBleImage = " + m_enableSaveBleImage + " save = " + BizLocalConfig.getInstance().isEnableSaveBleImage());
		m_workHandle.post(new Runnable() {			
			@Override
			public void run() {	
				if (m_isBlePayRunning.get()) {
					LocalLogUtils.i(TAG, "blePay already start,ignore");
					return;
				}
				m_isBlePayRunning.set(true);
				//每次启动重置匹配结束标志
				m_hasMatchEnded.set(false);
				//获取支持开门并更新
				boolean isQuark = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark");
				// Open-door support and match thresholds are re-read for every session with
				// defaults that depend on the reported glass manufacturer; mFinalMatchMaxCount
				// starts at the single-device value until startMatch recomputes it.
				mSupportOpenDoor =  GlobalConfig.getInstance().getConfig("scan_backflow", 
						"supportOpenDoor", 
						isQuark ? false : true);
				mMatchMaxCount = GlobalConfig.getInstance().getConfig("scan_backflow", 
						"scan_device_match_max_count", 
						isQuark ? 5 : 2);
				mFinalMatchMaxCount = mMatchMaxCount;
				mMultiDeviceMatchMaxCount = GlobalConfig.getInstance().getConfig("scan_backflow", 
						"scan_multi_device_match_max_count", 
						isQuark ? 10 : 5);
				mMultiDeviceCount = GlobalConfig.getInstance().getConfig("scan_backflow", 
						"scanMultiDeviceCount", 
						5);
				// 读取单设备最小时间窗口配置（支持远程动态配置）
				m_singleDeviceMinTimeWindowMs = GlobalConfig.getInstance().getConfig("scan_backflow", 
						"scan_single_device_min_time_window", 
						Long.valueOf(1000L));
				// 读取灯效检测时间窗口配置（支持远程动态配置）
				m_runningLightDetectTimeWindowMs = GlobalConfig.getInstance().getConfig("scan_backflow", 
						"scan_running_light_time_window", 
						Long.valueOf(1000L));
				
				ScanDevicePerfRecord.getInstance().startBlePay();
				
				if(BizLocalConfig.getInstance().isEnableSaveBleImage())
				{
					// 开启算法中间过程图保存
					AndroidEyeAlgorithm.getInstance().addTestOut(50);
				}
				else
				{
					// -1 表示不保存
				    AndroidEyeAlgorithm.getInstance().addTestOut(-1);
				}
				
				// Clears the previous session's ids, counters, stability maps and match flag; the
				// BLE and RPC device lists themselves are cleared only by stopBlePay through
				// cleanAndReportBledata.
				cleanAll();
				
				m_startBlePayTime = System.currentTimeMillis();
				m_hasDetectedRunningLightInTimeWindow = false;
				m_detectedRunningLightTime = 0;
				m_skippedStabilityCheck = false;
				m_matchStrategy = "";
				LocalLogUtils.i(TAG, "startBlePay: record start time = " + m_startBlePayTime);
				
				ScanDevicePerfRecord.getInstance().startLoadModel();
				
				m_scanDeviceBleCallback = scanDeviceBleCallback;
				
				createDeviceUniqueId();

                startAlgorithm();

                // Scanning can be switched off by local config, leaving RPC polling as the only
                // source of device records.
                if(!BizLocalConfig.getInstance().isCloseBleScan())
                {
                    scanBlePay(0);
                }

				getDeviceDataByRpc();

                //广播入口广播
				ScanDevicePerfRecord.getInstance().startEntranceBroadcast();
				startEntranceBroadcast();
			}
        }); 
	}
	
	/**
	 * Sends a scene-1 collision advertisement for the first BLE record with exactly this light
	 * code, then for the first RPC record with that code under a different token; it works on
	 * snapshots and changes no session state.
	 */
	public void mockClipBroadcast(int lightCode)
	{
		LocalLogUtils.i(TAG, "mockClipBroadcast enter,lightCode = " + lightCode);
		Map<String, BleData> matchDeviceBleData = new HashMap<String, BleData>();

	
		ArrayList<BleData> bleDataListFromBle = new ArrayList<BleData>();
		ArrayList<BleData> bleDataListFromRpc = new ArrayList<BleData>();
		
		synchronized (ScanDeviceBleManagerV2.class)
		{
			if(m_deviceDataFromBle != null)
			{
				bleDataListFromBle.addAll(m_deviceDataFromBle);
			}
			if(m_deviceDataFromRpc != null)
			{
				bleDataListFromRpc.addAll(m_deviceDataFromRpc);
			}
		}			
	
		for(BleData bleData : bleDataListFromBle)
		{
			if(bleData.getLightCode() == lightCode && !matchDeviceBleData.containsKey(bleData.getBleToken()))
			{
				beginBroadcast(0, 1, (byte)bleData.getLightDecode(), "", bleData.getScene(), null);
				LocalLogUtils.e(TAG, "mockClipBroadcast sendClipBroadcast lightDecode = " + bleData.getLightDecode());
				
				matchDeviceBleData.put(bleData.getBleToken(), bleData);
				break;
			}
		}
		for(BleData bleData : bleDataListFromRpc)
		{
			if(bleData.getLightCode() == lightCode && !matchDeviceBleData.containsKey(bleData.getBleToken()))
			{
				beginBroadcast(0, 1, (byte)bleData.getLightDecode(), "", bleData.getScene(), null);
				LocalLogUtils.e(TAG, "mockClipBroadcast sendClipBroadcast lightDecode = " + bleData.getLightDecode());
				
				matchDeviceBleData.put(bleData.getBleToken(), bleData);
				break;
			}
		}
		
		LocalLogUtils.i(TAG, "mockClipBroadcast finish");

	}
	
	/**
	 * Ends the session on the worker: uploads and clears the device lists, resets per-session
	 * state, stops scanning, cancels polling, clears the running flag so in-flight callbacks drop
	 * their results, queues the algorithm close and resets timing. Advertising is left running;
	 * stopBleBoard stops it.
	 */
	public void stopBlePay()
	{
		LocalLogUtils.i(TAG, "stopBlePay enter");
		m_workHandle.post(new Runnable() {			
			@Override
			public void run() {		
				
				if(!m_isBlePayRunning.get())
				{
					LocalLogUtils.i(TAG, "m_isBlePayRunning is false,ignore");
					return;
				}
              
                // 上报并清除蓝牙数据
                cleanAndReportBledata();

                cleanAll();

				LocalLogUtils.i(TAG, "stopBlePay, before stopAdvertising");
				boolean b = BizLocalConfig.getInstance().getUseAndroidBle();
				if(b)
				{
				    BleServiceManager.getInstance(mContext).stopScan();
				}
				else
				{
					if(mGlassCallback != null)
                    {
                		mGlassCallback.stopBluetoothScan();
                    }
				}
                
                // 设置 m_isBlePayRunning 为 false，让后续逻辑正常退出
                cancelGetDeviceDataRpcTimer();
                m_isBlePayRunning.set(false);
                
				// The null reason is put into the stop report as it is; the close itself runs in a
				// later worker task.
				stopAlgorithm( null );
                
                ScanDevicePerfRecord.getInstance().reset();
			}
		});
		
	}
	
	//支付点击停止
	public void stopBleBoard()
	{
		// Only stops advertising, through whichever path is configured; exceptions are caught and
		// logged so the worker task finishes normally.
		LocalLogUtils.i(TAG, "stopBleBoard enter");
		m_workHandle.post(new Runnable() {			
			@Override
			public void run() {		
               
                try
                {
                    boolean useAndroidBle = BizLocalConfig.getInstance().getUseAndroidBle();
    				if(useAndroidBle)
    				{
						BleServiceManager.getInstance(mContext).stopAdvertising();
    				}
    				else
    				{
    					if(mGlassCallback != null)
                        {
                            mGlassCallback.stopBluetoothAdvertising();
                        }
    				}
                }
                catch (Exception e)
                {
                    LocalLogUtils.e(TAG, "stop stopAdvertising exception : ", e);
                }
                
			}
        }); 
	}
	
	/**
	 * Builds a per-session id only when the security pay version config is 1 and a tid is bound:
	 * MD5 of the tid, an underscore and the current millis, with the millis kept as salt for RPC.
	 * For tid T at time 1000 the hashed input is T_1000. Failures return false and leave the
	 * fields empty or partly set; startBlePay ignores the result, while getDeviceDataByRpc and
	 * beginBroadcast check the fields.
	 */
	private boolean createDeviceUniqueId()
	{
		LocalLogUtils.i(TAG, "createDeviceUniqueId enter");
		
		try 
		{
			if(RemoteConfigKey.bleSecurityPayVersion.getIntValue() != 1)
			{
				return false;
			}
			
			m_deviceTid = JNIInterface.getJAlipayItemTid();
            
            if(TextUtils.isEmpty(m_deviceTid))
            {
            	LocalLogUtils.w(TAG, "device not bind ");
            	return false;
            }
            
            long now = System.currentTimeMillis();
            String input = m_deviceTid + "_" + now;
            m_deviceTidCreateTimestampStr = String.valueOf(now);
            mDeviceUniqueIdBytes = HexUtils.md5Bytes(input);
            m_deviceIdString = StringUtils.encodeHexString(mDeviceUniqueIdBytes);
            
            if(mDeviceUniqueIdBytes == null || TextUtils.isEmpty(m_deviceIdString) || 
                    m_deviceTidCreateTimestampStr == null || TextUtils.isEmpty(m_deviceTidCreateTimestampStr))
            {
            	LocalLogUtils.e(TAG, "createDeviceUniqueId failed");
            	return false;
            }
            else
            {
            	return true;
            }
		} 
		catch (Throwable e) 
		{
			 LogCatLog.e(TAG, e);
		}
		
		return false;
	}
	
	/**
	 * Resets per-session counters, id fields, RPC polling, light-code stability maps, the
	 * match-end flag and the stored device type. It does not clear the device lists, the code2
	 * tracker, the running-light flag or the strategy; startBlePay and cleanAndReportBledata reset
	 * some of those.
	 */
	private void cleanAll()
	{
		LocalLogUtils.i(TAG, "cleanAll enter");    
        m_scanBleErrorCount = 0;
        m_entranceBroadcastErrorCount = 0;

        m_deviceIdString = "";
        m_deviceTid = "";
        m_deviceTidCreateTimestampStr = "";
        mDeviceUniqueIdBytes = null;

		// 重置RPC轮询计数和状态
        mRpcPollCount = 0;
        cancelGetDeviceDataRpcTimer();

        // 清理光码频次统计
        mLightCodeStableCount.clear();
        mLightCodeLastUpdateTime.clear();
        mLastFrameLightCodes.clear();

        // 重置防重复调用标志
        m_hasMatchEnded.set(false);

        // 清理算法识别的设备类型
        m_currentAlgoDeviceType = null;
	}

	
	/**
	 * Copies and nulls both lists under the lock, then builds one JSON array with each token once
	 * per channel, so a device seen on both channels appears twice, tagged by channel; only RPC
	 * entries include the device id. The array is uploaded with the session id.
	 */
	private void cleanAndReportBledata()
	{
		Log.i(TAG, "cleanAndReportBledata");
		Map<String, BleData> bledataMap = new HashMap<String, BleData>();
		
		ArrayList<BleData> bleDataListFromBle = new ArrayList<BleData>();
		ArrayList<BleData> bleDataListFromRpc = new ArrayList<BleData>();
		JSONArray bleDataJsonArray = new JSONArray();
		
		synchronized (ScanDeviceBleManagerV2.class) 
		{
			if(m_deviceDataFromBle != null)
			{
				bleDataListFromBle.addAll(m_deviceDataFromBle);
			}
			if(m_deviceDataFromRpc != null)
			{
				bleDataListFromRpc.addAll(m_deviceDataFromRpc);
			}
			m_deviceDataFromBle = null;
			m_deviceDataFromRpc = null;
		}
		
		for(BleData bleData : bleDataListFromBle)
		{
			if(!bledataMap.containsKey(bleData.getBleToken()))
			{
				bledataMap.put(bleData.getBleToken(), bleData);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("channel", bleData.getChannel());
				jsonObject.put("bletoken", bleData.getBleToken());
				jsonObject.put("lightCode", bleData.getLightCode());
				jsonObject.put("lightDecode", bleData.getLightDecode());
				jsonObject.put("scene",bleData.getScene());
				jsonObject.put("revTime", bleData.getTimeMillis());
				
				bleDataJsonArray.add(jsonObject);
			}
		}
		
		bledataMap.clear();

		for(BleData bleData : bleDataListFromRpc)
		{
			if(!bledataMap.containsKey(bleData.getBleToken()))
			{
				bledataMap.put(bleData.getBleToken(), bleData);
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("channel", bleData.getChannel());
				jsonObject.put("bletoken", bleData.getBleToken());
				jsonObject.put("lightCode", bleData.getLightCode());
				jsonObject.put("lightDecode", bleData.getLightDecode());
				jsonObject.put("scene",bleData.getScene());
				jsonObject.put("deviceId", bleData.getnDeviceId());
				jsonObject.put("revTime", bleData.getTimeMillis());
				
				bleDataJsonArray.add(jsonObject);
			}
		}
		
		// 点击停止后，上传所有的数据
		AlipayLoggerFactory.getBehaviorLogger().add("scan_device_bledata_upload")
        .param("param1", bleDataJsonArray.toJSONString())
        .param("param2", BizLogUtil.getSessionId())
        .param("scanSdkVersion", "1.8.1.260401144416").submit();
	}
	
	//判断是否为灯光扫码文本
    public boolean isLightScan(final String scan)
    {
		if(TextUtils.isEmpty(scan))
		{
			return false;
		}
		else
		{
			return scan.startsWith("eyeLight://");
		}
    }
    
    /**
     * Copies both lists, keeps the first record per token that passes the check, BLE before RPC so
     * BLE wins on a shared token, and flags a collision when any two records differ in token,
     * matched or not. It sets mFinalMatchMaxCount from the distinct-device count and the
     * running-light flag. One candidate is returned, through checkMatchResult for light frames;
     * several go to trySelectByRssi or become a collision broadcast returning null.
     */
    private BleData startMatch(final boolean isLight, final boolean isAnglesValid, final CheckBleDataCallBack checkBleDataCallBack)
    {
    	LocalLogUtils.i(TAG, "startMatch,isLight = " + isLight);
    	m_matchStrategy = "";

        try
        {
            BleData matchSuccessData = null;
            Map<String, BleData> matchDeviceBleData = new HashMap<String, BleData>();

            // 收到的所有设备（按 token 去重）
            Map<String, BleData> receiveDeviceBleData = new HashMap<String, BleData>();

            ArrayList<BleData> bleDataListFromBle = new ArrayList<BleData>();
            ArrayList<BleData> bleDataListFromRpc = new ArrayList<BleData>();

            synchronized (ScanDeviceBleManagerV2.class) {
                if (m_deviceDataFromBle != null) {
                    bleDataListFromBle.addAll(m_deviceDataFromBle);
                }
                if (m_deviceDataFromRpc != null) {
                    bleDataListFromRpc.addAll(m_deviceDataFromRpc);
                }
            }
            // 收集所有device_token，检测是否真的存在碰撞（每个设备ID唯一）
            String firstDeviceToken = null;
            boolean hasCollision = false;
            

            for (BleData bleData : bleDataListFromBle) {
                // 检测碰撞：token不同，说明是不同设备
                if(!hasCollision){
                    if (firstDeviceToken == null) {
                        firstDeviceToken = bleData.getBleToken();
                    } else if (!TextUtils.equals(firstDeviceToken, bleData.getBleToken())) {
                        hasCollision = true;//出现了不同设备
                    }
                }
                
                String matchKey = bleData.getBleToken();
                if (!matchDeviceBleData.containsKey(matchKey) && checkBleDataCallBack.check(bleData)) {
                    matchDeviceBleData.put(matchKey, bleData);

                }
                // 记录收到的设备
                if (!receiveDeviceBleData.containsKey(bleData.getBleToken())) {
                    receiveDeviceBleData.put(bleData.getBleToken(), bleData);
                }
            }

            for (BleData bleData : bleDataListFromRpc) {
                // 检测碰撞：token不同，说明是不同设备
                if(!hasCollision){
                    if (firstDeviceToken == null) {
                        firstDeviceToken = bleData.getBleToken();
                    } else if (!TextUtils.equals(firstDeviceToken, bleData.getBleToken())) {
                        hasCollision = true;
                    }
                }
                
                String matchKey = bleData.getBleToken();
                if (!matchDeviceBleData.containsKey(matchKey) && checkBleDataCallBack.check(bleData)) {
                    matchDeviceBleData.put(matchKey, bleData);

                }
                // 记录收到的设备
                if (!receiveDeviceBleData.containsKey(bleData.getBleToken())) {
                    receiveDeviceBleData.put(bleData.getBleToken(), bleData);
                }
            }
            
            // 根据设备数量动态决定闭环阈值：设备数量超过 mMultiDeviceCount 则使用多设备阈值
            if (receiveDeviceBleData.size() > mMultiDeviceCount)
            {
            	mFinalMatchMaxCount = mMultiDeviceMatchMaxCount;
            }
            else
            {
            	mFinalMatchMaxCount = mMatchMaxCount;
            }

            // 如果在时间窗口内检测到灯效码，强制使用多设备闭环阈值
            if (m_hasDetectedRunningLightInTimeWindow) {
                LocalLogUtils.w(TAG, "startMatch: Running light code detected in time window, " + "force mFinalMatchMaxCount to " + mMultiDeviceMatchMaxCount);
                mFinalMatchMaxCount = mMultiDeviceMatchMaxCount;
            }

            Collection<BleData> c = matchDeviceBleData.values();
            ArrayList<BleData> matchDeviceBleDataList = new ArrayList<BleData>(c);
            // The collision flag covers every received record, so one matching device among other
            // devices still counts as multi-device and loses the single-device time shortcut
            // unless the threshold is 1 or less.
            boolean isMoreDevice = hasCollision;

            if (matchDeviceBleDataList.size() > 0) {
                if (matchDeviceBleDataList.size() == 1) {
                	BleData matchedData = matchDeviceBleDataList.get(0);
                	if(isLight) {
                		// A frame candidate still has to pass checkMatchResult; text matches,
                		// where isLight is false, skip it.
                		matchedData = checkMatchResult(matchedData, isAnglesValid, isMoreDevice);
                		if(matchedData != null) {
                			ScanDevicePerfRecord.getInstance().reviceBleData2matchSuccessCost(matchedData);
                		}
                	}
                	matchSuccessData = matchedData;
                } else {
                    // 尝试根据RSSI差异自动选择最近设备
                    BleData rssiSelectedDevice = trySelectByRssi(matchDeviceBleDataList);
                    if (rssiSelectedDevice != null) {
                        // RSSI差异明显，选择最近设备
                        LocalLogUtils.i(TAG, "Collision resolved by RSSI, selected device: " + rssiSelectedDevice.getnDeviceId() + ", rssi=" + rssiSelectedDevice.getAlias());
                        
                        BleData matchedData = rssiSelectedDevice;
                        if(isLight) {
                            matchedData = checkMatchResult(matchedData, isAnglesValid, isMoreDevice);
                            if(matchedData != null) {
                                ScanDevicePerfRecord.getInstance().reviceBleData2matchSuccessCost(matchedData);
                            }
                        }
                        matchSuccessData = matchedData;
                    } else {
                        // RSSI差异不明显，走原有碰撞逻辑
                        sendMoreDeviceClipBroadcast(isLight, matchDeviceBleDataList);
                        matchSuccessData = null;
                    }
                }
            } else {
                LocalLogUtils.e(TAG, "match error, matchSuccessData size is 0");
                matchSuccessData = null;
            }

            return matchSuccessData;

        } catch (Throwable e) {
            LocalLogUtils.e(TAG, e);
        }
		
		return null;
    }
    
    /**
     * Frame entry point. It records the frame for timing, then returns null unless the algorithm
     * is open, a session runs, the algorithm instance exists and the model loaded; otherwise it
     * returns the candidate from _checkYuv. This path does not call sendMatchEnd itself.
     */
    public BleData checkYuv(final byte[] data, final int w, final int h, final int rowStride, final int rotation, long currTime)
    {
		ScanDevicePerfRecord.getInstance().onReceiveCameraFrame();
    	
    	if(!m_isAlgorithmOpen.get() || !m_isBlePayRunning.get())
        {
            LocalLogUtils.i(TAG, "ignore,m_isAlgorithmOpen = " + m_isAlgorithmOpen.get() + ", m_isBlePayRunning = " + m_isBlePayRunning.get());
            return null;
        }

        //算法实例判空
        if(AndroidEyeAlgorithm.getInstance() == null)
        {
        	LocalLogUtils.e(TAG, "ignore,AndroidEyeAlgorithm.getInstance() == null");
            return null;
        }

        //判断算法是否加载成功
        if(!m_loadModelSuccess.get())//加载失败
        {
        	LocalLogUtils.e(TAG, "ignore,m_loadModelSuccess = false");
            return null;
        }
        
        return _checkYuv(data, w, h, rowStride, rotation, currTime);
    }


	/**
	 * Returns by how much the matched device's RSSI exceeds the closest other device, or -1 when
	 * the match is null, its RSSI is non-negative or below -90, fewer than two records exist, or
	 * no other token has a negative RSSI. Example: matched -55, others -60 and -70 give gaps 5 and
	 * 15, so 5. A stronger rival gives a negative gap, which meets neither threshold.
	 */
	private int getRssiDiffInCheckMatch(BleData matchedData)
	{
		if (matchedData == null) {
			return -1;
		}

		int matchedRssi = matchedData.getAlias();
		
		// 只检查无效 RSSI
		if (matchedRssi >= 0) {
			return -1;  // 无效的 RSSI
		}

		// 信号过弱时不做 RSSI 优化
		if (matchedRssi < -90) {
			LocalLogUtils.i(TAG, 
				"getRssiDiffInCheckMatch: rssi " + matchedRssi + " is too weak, skip RSSI optimization");
			return -1;
		}

		// 收集所有设备
		ArrayList<BleData> allDevices = new ArrayList<BleData>();
		synchronized (ScanDeviceBleManagerV2.class) {
			if (m_deviceDataFromBle != null) {
				allDevices.addAll(m_deviceDataFromBle);
			}
			if (m_deviceDataFromRpc != null) {
				allDevices.addAll(m_deviceDataFromRpc);
			}
		}

		// 设备数少于 2 个时无需计算
		if (allDevices.size() < 2) {
			return -1;
		}

		// 计算与其他设备的最小差值
		int minDifference = Integer.MAX_VALUE;
		for (BleData device : allDevices) {
			if (TextUtils.equals(device.getBleToken(), 
				matchedData.getBleToken())) {
				continue;
			}

			int rssi = device.getAlias();
			if (rssi >= 0) continue;

			int difference = matchedRssi - rssi;
			
			if (difference < minDifference) {
				minDifference = difference;
			}
		}

		if (minDifference == Integer.MAX_VALUE) {
			return -1;
		}

		LocalLogUtils.i(TAG, 
			"getRssiDiffInCheckMatch: matched rssi=" + matchedRssi + 
			", min rssi diff (nearest device)=" + minDifference);
		
		return minDifference;
	}
	
    
    public BleData startMatchForText(final String scanText)
    {
    	LocalLogUtils.i(TAG, "startMatchForText enter,scanText = " + scanText);
        try
        {
        	BleData matchSuccessData = null;
	        if(TextUtils.isEmpty(scanText))
	        {
	            return null;
	        }
	
	        final String testUriText = scanText.replace("://", "://test?");
	        
	        Uri uri = Uri.parse(testUriText);
	
	        final String ledRadomStr = uri.getQueryParameter("a");
	        final String ledResultNumStr = uri.getQueryParameter("b");
	
	        if (TextUtils.isEmpty(ledRadomStr) || TextUtils.isEmpty(ledResultNumStr))
	        {
	            return null;
	        }
	        
	        final int ledRadom = Integer.valueOf(ledRadomStr);
	        final int ledResultNum = Integer.valueOf(ledResultNumStr);
	        
	        matchSuccessData =  startMatch(false, false,
	        		new CheckBleDataCallBack() {	
						@Override
						public boolean check(BleData bleData) {
							return ledResultNum == bleData.getLightCode()  || ledRadom == bleData.getLightDecode();
						}
    		});

	        return matchSuccessData;

        } catch (Throwable e) {
        	LocalLogUtils.e(TAG, e);
		}
        return null;
    }
    
    public BleData scanText(final String scan)
    {
    	// Text without the light-scan prefix is not matched and returns null.
    	if(isLightScan(scan))
        {       	
        	LocalLogUtils.i(TAG, "scanText = " + scan);        	
        	return startMatchForText(scan);
        }
    	
    	return null;
    }
    
    /**
	 * 方式1, 使用直接匹配
	 */
	private BleData checkMatchResult(BleData bleData, boolean isAnglesValid, boolean isMoreBleData)
	{
		// Decides whether a single candidate is accepted now or must wait for more frames. In
		// order it tries the single-device time window, a large RSSI gap, then the stability count
		// against a threshold lowered by one for a medium gap; a recent running-light code
		// disables both shortcuts. Each success appends its reason to m_matchStrategy, joined with
		// a plus sign.
		LocalLogUtils.i(TAG, "checkMatchResult,mMatchMaxCount = " + mMatchMaxCount + ",mMultiDeviceMatchMaxCount = " + mMultiDeviceMatchMaxCount + ",mFinalMatchMaxCount" + mFinalMatchMaxCount);

		// ======== 单设备时间窗口检测（最高优先级） ========
		// 单设备场景（isMoreBleData == false）或闭环阈值不超过 1 时，若超过最小时间窗口且不在灯效时间窗口内，直接返回成功
		if ((!isMoreBleData || mFinalMatchMaxCount <= 1) && m_startBlePayTime > 0) {
			// Example: with a 1000 ms window, 1200 ms since start and no running light the
			// candidate returns at once; at 800 ms it falls through to the RSSI and stability
			// checks.
			long elapsedTime = System.currentTimeMillis() - m_startBlePayTime;
			if (elapsedTime >= m_singleDeviceMinTimeWindowMs && !m_hasDetectedRunningLightInTimeWindow) {
				LocalLogUtils.i(TAG, "checkMatchResult: Single device time window passed, " + "elapsed=" + elapsedTime + "ms, return success");
				
				// 标记本次匹配跳过了稳定性检测，便于事后 RSSI 安全验证和日志分析
				m_skippedStabilityCheck = true;
				// 更新匹配策略，用于和其他匹配结果进行对比分析
				m_matchStrategy = m_matchStrategy.isEmpty() ?
									"single_device_window" :
						(m_matchStrategy + "+single_device_window");
				return bleData;
			} else if (m_hasDetectedRunningLightInTimeWindow) {
				LocalLogUtils.w(TAG, "checkMatchResult: Running light code detected within time window, " + "cannot skip stability check");
			} else {
				LocalLogUtils.w(TAG, "checkMatchResult: Single device time window not met, " + "elapsed=" + elapsedTime + "ms, required=" + m_singleDeviceMinTimeWindowMs + "ms, continue waiting");
			}
		}

		// ======== RSSI 优化逻辑：允许 BLE 信号强时跳过多帧检测 ========
		int rssi = getRssiDiffInCheckMatch(bleData);

		// 1. 判断 RSSI 差异是否满足跳过多帧检测的条件
		if (rssi >= RSSI_DIFF_THRESHOLD_HIGH && !m_hasDetectedRunningLightInTimeWindow) {
			LocalLogUtils.i(TAG, "checkMatchResult: RSSI diff=" + rssi + " >= " + RSSI_DIFF_THRESHOLD_HIGH +"dBm, return success immediately");
			LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
			mdapMap.put("rssiDiff", String.valueOf(rssi));
			mdapMap.put("reason", "rssi_high");
			ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_RSSI_SKIP_MULTI_FRAME, mdapMap);
			// 标记跳过稳定性检测
			m_skippedStabilityCheck = true;
			m_matchStrategy = m_matchStrategy.isEmpty() ? "rssi_high" : m_matchStrategy + "+rssi_high";
			return bleData;  // 直接返回成功
		} else if (rssi >= RSSI_DIFF_THRESHOLD_HIGH && m_hasDetectedRunningLightInTimeWindow) {
			LocalLogUtils.w(TAG, "checkMatchResult: RSSI diff high but running light detected in time window, " + "cannot skip stability check");
		}

		// 2. RSSI 差异在中等范围时，降低稳定性阈值但不跳过检测
		int effectiveThreshold = mFinalMatchMaxCount;
		// Example: mFinalMatchMaxCount 2 and a gap of 7 dB lower the threshold to 1, so one
		// counted frame is enough; Math.max keeps the threshold at least 1.
		if (rssi >= RSSI_DIFF_THRESHOLD_MID) {
			effectiveThreshold = Math.max(1, mFinalMatchMaxCount - 1);
			LocalLogUtils.i(TAG, "checkMatchResult: RSSI diff=" + rssi + " >= " + RSSI_DIFF_THRESHOLD_MID +"dBm, reduce stability threshold to " + effectiveThreshold);
		}

		// 3. 检查码位稳定性
		int lightCode = bleData.getLightCode();
		// _checkYuv updates the counts for this frame before calling startMatch, so the current
		// frame already counts toward this check.
		if (isLightCodeStable(lightCode, effectiveThreshold)) {
			LocalLogUtils.i(TAG, "checkMatchResult: lightCode=" + lightCode + " is STABLE (threshold=" + effectiveThreshold + "), return success immediately");
			
			// 上传统计：标记本次因码位稳定而匹配成功
			LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
			mdapMap.put("rssiDiff", String.valueOf(rssi));
			mdapMap.put("stabilityThreshold", String.valueOf(effectiveThreshold));
			mdapMap.put("reason", "code_stable");
			ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_RSSI_SKIP_MULTI_FRAME, mdapMap);
			m_matchStrategy = m_matchStrategy.isEmpty() ? "code_stable" : m_matchStrategy + "+code_stable";
			return bleData;
		}

		// 条件都不满足，等待更多帧
		LocalLogUtils.i(TAG, "checkMatchResult: code not stable and RSSI diff not enough, " + "return null to wait more frames");
		return null;
	}

	
	/**
	 * 检查算法结果是否符合条件
	 * @param result 算法结果
	 * @return true 表示可以开始匹配
	 */
	private boolean checkAlgorithmResult(EyeAlgorithmResult result)
	{
		// Decides whether a frame result can be matched; result must be non-null because its
		// fields are read here. It requires at least one light and a SUCCESS code, reports light
		// presence, refreshes the running-light flag from all lights, then judges only the first
		// light: decode errors and an all-dark value reject, and code2 lights need agreeing frames
		// first.
		LocalLogUtils.i(TAG, "checkAlgorithmResult,EyeAlgorithmResult= " + result.errCode + ", detTotalCost=" + result.detTotalCost + ", devFoundNum=" + result.devFoundNum + ", codeGotNum= " + result.codeGotNum + ", retMaxBox= " + result.retMaxBox + ", zoomRate= " + result.zoomRate + ",result = " + result);
		if(result.infos != null && result.infos.size() > 0)
		{
			if(result.errCode != EyeAlgorithmResult.AlgoErrCode.SUCCESS)
			{
				LocalLogUtils.w(TAG, "checkAlgorithmResult failed,result.errCode = " + result.errCode);
				return false;
			}

			//有光,正常检测
			if(m_scanDeviceBleCallback != null)
			{
				m_scanDeviceBleCallback.onUpdateHasLight(true);
			}

			// 检查在时间窗口内是否检测到灯效码，用于后续闭环策略判断
			if (result.infos != null) {
				// The running-light flag is set by any light whose primary code is in
				// RUNNING_LIGHT_CODES and cleared only when a frame without one arrives more than
				// m_runningLightDetectTimeWindowMs after the last detection; with detection at t=0
				// and the 1000 ms default, a clean frame at t=900 keeps it and one at t=1100
				// clears it.
				long currentTime = System.currentTimeMillis();
				boolean foundRunningLight = false;

				for (EyeLightInfo info : result.infos) {
					int primaryCode = getPrimaryCode(info.lightValue);
					
					// 检查是否包含任何灯效码
					for (int code : RUNNING_LIGHT_CODES) {
						// 同时检查正向码和反转码
						if (primaryCode == code || primaryCode == (255-code)) {
							LocalLogUtils.i(TAG, "checkAlgorithmResult: running light code detected, primaryCode=" + primaryCode);
							m_hasDetectedRunningLightInTimeWindow = true;
							m_detectedRunningLightTime = currentTime;
							foundRunningLight = true;
							break;
						}
						
					}
				}

				// 如果超过灯效时间窗口，重置检测标志
				if (!foundRunningLight && m_hasDetectedRunningLightInTimeWindow) {
					long timeSinceDetection = currentTime - m_detectedRunningLightTime;
					if (timeSinceDetection > m_runningLightDetectTimeWindowMs) {
						LocalLogUtils.i(TAG, "checkAlgorithmResult: no running light detected " +
								"for " + timeSinceDetection + "ms, reset flag");
						m_hasDetectedRunningLightInTimeWindow = false;
						m_detectedRunningLightTime = 0;
					}
				}
			}

			if(result.codeGotNum > 0)
			{
				ScanDevicePerfRecord.getInstance().detectLightFirstFrame();
			}					
			
			//判断当前扫码
			EyeLightInfo info = result.infos.get(0);

			if(info.deCodeError)
			{
				LocalLogUtils.w(TAG, " checkAlgorithmResult failed,deCodeError,resultLight = " + info.lightValue + " " + info.reverseLightValue+ " " +info.deCode+ " " +info.reverseDeCode+ " error = " + info.reverseFirstErrorCode);
				return false;
			}
			
			if(info.lightValue == 0)
			{
				LocalLogUtils.w(TAG, "checkAlgorithmResult failed,识别灯珠全暗");
				return false;
			}
			
			// code2 trace: the first code2 frame is stored with count 1 and rejected, agreeing
			// frames raise the count to 2 and 3 and are rejected, and the next code2 frame passes;
			// a disagreeing frame sets the count to 0. The stored reference is not replaced after
			// the first frame, and a non-code2 frame zeroes the count but keeps it.
			if(info.isCode2)
			{
				if(m_lastCode2Info == null)
	    		{
					m_lastCode2Info = info;
	    			m_checkCode2InfoCount = 1;

	    			LogCatLog.i(TAG, "checkAlgorithmResult failed, isCode2 m_lastCode2Info = " + m_lastCode2Info + " code = " + info.deCode + " reverseCode = " + info.reverseDeCode);
	    			return false;
	    		}
	    		else if(m_checkCode2InfoCount < 3)
	    		{
	    			// 与上一次 code2 结果一致则累加，否则清零
	    			if(checkEyeLightInfo(info,m_lastCode2Info))
					{
						m_checkCode2InfoCount++;
					}
					else
					{
						m_checkCode2InfoCount = 0;
					}

					LogCatLog.i(TAG, "checkAlgorithmResult failed, isCode2 checkCode2InfoCount = " + m_checkCode2InfoCount + " code = " + info.deCode + " reverseCode = " + info.reverseDeCode);
	    			return false;
	    		}
			}
			else
			{
				m_checkCode2InfoCount = 0;
			}
			
							
			return true;
		}
		else
		{
			LocalLogUtils.w(TAG, "checkAlgorithmResult failed,result.infos is null");
			return false;
		}
	}
	/**
	 * Two readings agree when any forward or reverse light value pair is equal, or when a positive
	 * decode or reverse decode of the new reading equals either decode of the old one; zero
	 * decodes never match through the second test.
	 */
	private boolean checkEyeLightInfo(EyeLightInfo newInfo,EyeLightInfo lastInfo)
    {
        if(newInfo.lightValue == lastInfo.lightValue || newInfo.lightValue == lastInfo.reverseLightValue ||
                newInfo.reverseLightValue == lastInfo.lightValue || newInfo.reverseLightValue == lastInfo.reverseLightValue)
        {
            return true;
        }

        if(newInfo.deCode > 0 && (newInfo.deCode == lastInfo.deCode || newInfo.deCode == lastInfo.reverseDeCode))
        {
            return true;
        }
        else if(newInfo.reverseDeCode > 0 && (newInfo.reverseDeCode == lastInfo.deCode || newInfo.reverseDeCode == lastInfo.reverseDeCode))
        {
            return true;
        }

        return false;
    }

	/**
	 * 检测码位是否已稳定到达指定次数
	 * 注意：使用主码进行统计，lightCode 和 255-lightCode 算同一个码
	 * @param lightCode 当前检测到的灯珠码
	 * @param requiredCount 稳定帧数阈值
	 * @return true 表示码位已稳定，可以快速闭环
	 */
	private boolean isLightCodeStable(int lightCode, int requiredCount)
	{
		// 注意：lightCode 和 255-lightCode 是反转码关系，需要使用相同的 key 来查询
		int primaryCode = getPrimaryCode(lightCode);
		
		// A missing count means the code was absent from the last counted frame, so it is not
		// stable.
		Integer stableCount = mLightCodeStableCount.get(primaryCode);

		boolean isStable = (stableCount != null && stableCount >= requiredCount);
		if (isStable) {
			LocalLogUtils.i(TAG, "isLightCodeStable: code=" + lightCode + " (primary=" + primaryCode + ") is STABLE, " + "count=" + stableCount + ", threshold=" + requiredCount);
		}
		return isStable;
	}

	/**
	 * 更新码位的稳定度统计（使用主码进行统计）
	 * @param infos 算法返回的灯珠信息列表
	 */
	private void updateLightCodeStability(List<EyeLightInfo> infos)
	{
		// _checkYuv calls this only when lights are present; a null or empty list clears all
		// counts.
		if (infos == null || infos.isEmpty()) {
			// 没有检测到灯珠时清空所有统计
			if (!mLightCodeStableCount.isEmpty()) {
				LocalLogUtils.i(TAG, "updateLightCodeStability: no light detected, reset " +
						"all");
				mLightCodeStableCount.clear();
				mLightCodeLastUpdateTime.clear();
				mLastFrameLightCodes.clear();
			}
			return;
		}

		long currentTime = System.currentTimeMillis();

		// 收集本帧检测到的所有灯珠码（用主码统计）
		Set<Integer> currentFrameCodes = new HashSet<>();
		for (EyeLightInfo info : infos) {
			// Lights without a positive value are not counted. The key is the smaller of
			// lightValue and a positive reverseLightValue, so getPrimaryCode lookups find the same
			// key when reverseLightValue is 255 minus lightValue; 200 and 55 both key to 55.
			if (info.lightValue <= 0) continue;

			// 使用主码来统计，这样 lightValue 和 reverseLightValue 算作同一个码
			int primaryCode = info.lightValue;
			// 如果有 reverseLightValue，选择更小的那个作为主码
			if (info.reverseLightValue > 0 && info.reverseLightValue < primaryCode) {
				primaryCode = info.reverseLightValue;
			}
			
			currentFrameCodes.add(primaryCode);
			LocalLogUtils.i(TAG, "updateLightCodeStability: primaryCode=" + primaryCode + ", lightValue=" + info.lightValue + ", reverseLightValue=" + info.reverseLightValue);
		}

		// 更新所有检测到的码位的稳定度计数
		for (Integer code : currentFrameCodes) {
			// Each code present increases by one per frame, however many lights show it, because
			// the set holds each code once.
			Integer oldCount = mLightCodeStableCount.get(code);
			if (oldCount == null) {
				// 新出现的码位，计数初始化为 1
				mLightCodeStableCount.put(code, 1);
				LocalLogUtils.i(TAG, "updateLightCodeStability: new code=" + code + ", " + "count=1");
			} else {
				// 同一个码位持续出现，计数 +1
				mLightCodeStableCount.put(code, oldCount + 1);
				LocalLogUtils.i(TAG, "updateLightCodeStability: code=" + code + ", " + "count=" + (oldCount + 1));
			}
			// 记录最后更新时间
			mLightCodeLastUpdateTime.put(code, currentTime);
		}

		// 清理消失的码位计数
		for (Integer code : mLastFrameLightCodes) {
			// Example: frames {60}, {60}, {60,40} leave 60 at 3 and 40 at 1; a next frame of {40}
			// removes 60 and raises 40 to 2, so a code must appear in every consecutive counted
			// frame.
			if (!currentFrameCodes.contains(code)) {
				// 该码位从本帧消失，重置计数
				mLightCodeStableCount.remove(code);
				mLightCodeLastUpdateTime.remove(code);
				LocalLogUtils.i(TAG, "updateLightCodeStability: code=" + code + " disappeared, reset");
			}
		}

		mLastFrameLightCodes = currentFrameCodes;
	}

	/**
	 * Processes one frame: rotates it, runs detection, stores the device type and hands the result
	 * to ScanBackFlowManager, validates it, updates or clears stability counts, then tries each
	 * light in order through startMatch and returns the first candidate. Open-door candidates are
	 * dropped when unsupported. Any exception, including a null result reaching
	 * checkAlgorithmResult, returns null.
	 */
	private BleData _checkYuv(final byte[] data, final int w, final int h, final int rowStride, final int rotation, long currTime)
    {
        try {
            // Rotation 90 gives 270, and rotation 0 gives 360, which the modulo below folds to 0.
            final int DEGREE = 360 - rotation;
            TGFrame frame = new TGFrame(data, rowStride, h, DEGREE % 360, 0, 0, false);

            // 算法识别
            EyeAlgorithmResult result = AndroidEyeAlgorithm.getInstance().checkFrame(frame);

			// 保存当前算法检测结果中的设备类型字符串
			m_currentAlgoDeviceType = (result != null && result.deviceType != null) ? 
					result.deviceType.name() : null;
			// 解析result中的设备信息
			ScanBackFlowManager.getInstance().parseScanDeviceInfo(result, data,h, rowStride);


            // 先针对算法结果检测
            boolean check = checkAlgorithmResult(result);
            
            // 算法结果统计码位稳定度
            if (check) {
                if (result != null && result.infos != null && !result.infos.isEmpty())
				{
                    updateLightCodeStability(result.infos);
                }
            } else {
                // 否则重置所有稳定度
                if (!mLightCodeStableCount.isEmpty()) {
                    LocalLogUtils.i(TAG, "checkAlgorithmResult failed, reset light code stability");
                    mLightCodeStableCount.clear();
                    mLightCodeLastUpdateTime.clear();
                    mLastFrameLightCodes.clear();
                }
            }
           
			
            BleData matchBleData = null;
            if(check)
           	{
            	LocalLogUtils.i(TAG, "checkResult is true,start match");
            	
           		//处理可识别的灯光，开始匹配
            	for(EyeLightInfo eyeLightInfo : result.infos)
            	{
        			// The predicate compares each record's light code with this light's forward
        			// and reverse values; startMatch uses it to build the candidates.
        			BleData bleData = startMatch(true, eyeLightInfo.isAnglesValid,new CheckBleDataCallBack()
					{
						@Override
						public boolean check(BleData bleData)
						{
							LocalLogUtils.i(TAG,"check match,eyeLightInfo lightValue =" + eyeLightInfo.lightValue + ",eyeLightInfo reverseLightValue = " +eyeLightInfo.reverseLightValue
									+ ",bleData lightCode = "  + bleData.getLightCode() + ",bleData lightDeCode = " + bleData.getLightDecode()
									+ ",eyeLightInfo lightDeCode = " + eyeLightInfo.deCode + ",eyeLightInfo reverseDeCode = " + eyeLightInfo.reverseDeCode
									+ ",channel = " + bleData.getChannel() + ",DeviceId = " + bleData.getnDeviceId()
									+ ",bletoken = "  + bleData.getBleToken() + ",rssi = " + bleData.getAlias());
							return bleData.getLightCode() == eyeLightInfo.lightValue || bleData.getLightCode() == eyeLightInfo.reverseLightValue;
						}
					});
        			
        			//匹配到结果，退出
        			if(bleData != null)
        			{        				
        				matchBleData = bleData;
        				break;
        			}
        		}
           	}
            if(matchBleData != null && matchBleData.getScene() == 1 && !mSupportOpenDoor)
            {
            	LocalLogUtils.i(TAG, "mSupportOpenDoor is false and scene is openDoor,ignore matchResult");
            	
            	return null;
            }
            else
            {
            	return matchBleData;
            }
        }
        catch(Throwable e)
    	{
        	LocalLogUtils.e(TAG, e);
    	}
        
    	return null;
    }
	
	/**
	 * 在工作线程中执行加载任务
	 * @param runnable 加载任务
	 */
	public void loadQnnHandler(final Runnable runnable)
	{
		LocalLogUtils.i(TAG, "load finger model enter");
		// Queues the caller's task on the same worker as model loading and session control, so it
		// runs after work already posted there; without a handler the task is dropped.
		if(m_workHandle != null)
		{
			m_workHandle.post(runnable);
		}
		else
		{
			return;
		}
	}
	
	/**
	 * Copies the native libraries at most once per process; the flag is set before copying and
	 * then returned, so every call reports true and the outcome of QnnLoadUtil.copyQnnSo is not
	 * consulted.
	 */
	public synchronized boolean copyQnnSo(Context context)
    {
        if(!mHasCopyModelSo)
        {
            mHasCopyModelSo = true;
            QnnLoadUtil.copyQnnSo(context);
        }

        return mHasCopyModelSo;
    }
    
    /**
     * Vendor advertise result, used only without Android BLE and tied to the last advertisement
     * through curBleAdvertisingScene. Entrance results for scene 0 are reported, and failures
     * retry like startEntranceBroadcast after stopping the vendor advertisement; match results for
     * scene 2 are only reported; scene-1 collision results are not reported.
     */
    public void onBluetoothAdvertiseReult(boolean isSuccess, int errCode)
    {
        LocalLogUtils.i(TAG, "onBluetoothAdvertiseReult");
		m_workHandle.post(new Runnable() 
		{
			@Override
			public void run() 
			{
                if(!m_isBlePayRunning.get())
                {
                    LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
                    return;
                }

                if(BizLocalConfig.getInstance().getUseAndroidBle())
				{
					LocalLogUtils.w(TAG,"getUseAndroidBle is true,ignore");
                    return;
				}
                
                if(isSuccess)
                {
                    if(curBleAdvertisingScene == 0)
                    {
                        ScanDevicePerfRecord.getInstance().entranceBroadcastSuccess();

                        LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
                        mdapMap.put("isSuccess", "true");
                        mdapMap.put("retryCnt", String.valueOf(m_entranceBroadcastErrorCount));
                        mdapMap.put("startCost", String.valueOf(ScanDevicePerfRecord.getInstance().getEntranceBroadcastCost()));
                        mdapMap.put("deviceUniqueId", m_deviceIdString);
                        ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_START, mdapMap);
                    }
                    else if(curBleAdvertisingScene == 2)
                    {
                       LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
						mdapMap.put("isSuccess", "true");
                        long cost = System.currentTimeMillis() - ScanDevicePerfRecord.getInstance().getStartBlePayTime();
						mdapMap.put("bleAdvMatchCost", String.valueOf(cost));
						ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_MATCH, mdapMap);
                    }
                }
                else
                {
                    if(!m_isBlePayRunning.get())
                    {
                        LocalLogUtils.w(TAG, "onFailed errorCode = " + errCode + ",m_isBlePayRunning is false,ignore");
                        return;
                    }
                    if(curBleAdvertisingScene == 0)
                    {
                        if(m_entranceBroadcastErrorCount < BLE_ERROR_RETRY_COUNT )
                        {
                            if(mGlassCallback != null)
                            {
                            	mGlassCallback.stopBluetoothAdvertising();
                            }
                            startEntranceBroadcast();
                        }
                        else
                        {//发送入口广播mdap日志
                            LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
                            mdapMap.put("isSuccess", "false");
                            mdapMap.put("errCode", String.valueOf(errCode));
                            mdapMap.put("retryCnt", String.valueOf(m_entranceBroadcastErrorCount));
                            mdapMap.put("deviceUniqueId", m_deviceIdString);
                            ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_START, mdapMap);
                        }
                        m_entranceBroadcastErrorCount += 1;//广播错误次数自增
                    }
                    else if(curBleAdvertisingScene == 2)
                    {
                        LinkedHashMap<String, String> mdapMap = new LinkedHashMap<String, String>();
						mdapMap.put("isSuccess", "false");
                        mdapMap.put("errorCode", String.valueOf(errCode));
						ScanxBizTracking.mdapReport(ScanxBizTracking.EventId.SCAN_DEV_BLE_ADV_MATCH, mdapMap);
                    }
                    LocalLogUtils.i(TAG, "sendBeginBroadcast  errorCode = " + errCode + " m_entranceBroadcastErrorCount = " + m_entranceBroadcastErrorCount);
                }
			}
   	 	});
        
    }
    
    /**
     * Vendor scan result, used only without Android BLE. The null serviceData check runs before
     * the failure branch, so a failure without data returns without retrying. Failures stop the
     * scan and retry like the Android path; successes parse only the entry whose key equals the
     * configured scan UUID, ignoring case, and pass it to onReceiveDataFromBle.
     */
    public void onBluetoothScanResult(final boolean isSuccess, final Bundle serviceData, final int rssi, final String bluetoothDeviceAddress,final int errorCode)
    {
    	LocalLogUtils.i(TAG, "onBluetoothScanResult,isSuccess =" + isSuccess+",rssi = " + rssi + ",deviceAddress = " + bluetoothDeviceAddress + ",errorCode = " + errorCode);
        m_workHandle.post(new Runnable() 
		{
			@Override
			public void run() 
			{
                if(!m_isBlePayRunning.get())
                {
                    LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
                    return;
                }

				if(BizLocalConfig.getInstance().getUseAndroidBle())
				{
					LocalLogUtils.w(TAG,"getUseAndroidBle is true,ignore");
                    return;
				}

                if(serviceData == null)
                {
                	LocalLogUtils.i(TAG, "serviceData is null");
                    return;
                }

                if(!isSuccess)
                {
                	if(mGlassCallback != null)
                	{
                		mGlassCallback.stopBluetoothScan();
                	}
                	
                    if(!m_isBlePayRunning.get()) {
                        LocalLogUtils.w(TAG, "m_isBlePayRunning is false,ignore");
                        return;
                    }
                    if(m_scanBleErrorCount < BLE_ERROR_RETRY_COUNT ) {
                        scanBlePay(50);
                    }

                    m_scanBleErrorCount++;//扫描错误次数自增

                    LogCatLog.e(TAG, "onScanFailed  errorCode = " + errorCode + " m_scanBleErrorCount = " + m_scanBleErrorCount);

                    return;
                }

                Set<String> namesList = serviceData.keySet();
                if(namesList.isEmpty())
                {
                	LocalLogUtils.i(TAG, "serviceData is null");
                    return;
                }

                for(String key : namesList)
                {
                	byte[] value = serviceData.getByteArray(key);
                	
                	if(value != null)
                    {
                        LocalLogUtils.i(TAG, "key = " + key + ",value = " + StringUtils.encodeHexString(value));
                    }

                	if(!key.equalsIgnoreCase(RemoteConfigKey.bleScanUuidList.getStringValue()))
                	{
                		continue;
                	}
	                
	                // Converts the raw service bytes, sender address and RSSI into device records
	                // through BleServiceManager; the loop stops after the first matching key.
	                ArrayList<BleData> bleDataList = BleServiceManager.getInstance(mContext).onRemoteBlueScanResult(value, bluetoothDeviceAddress, rssi);
	                
	                if(bleDataList != null)
	                {
                        ScanDevicePerfRecord.getInstance().receiveBledata();

                        onReceiveDataFromBle(bleDataList, true);
	                }
	                
	                break;
                }
                
			}
   	 	});
        
    }
    

    /**
     * Lets the host supply the vendor callback before a session; startAlgorithm replaces it with
     * the callback fetched from the glass SDK at each session start.
     */
    public void setGlassCallback(GlassSDKCallback callback)
    {
    	LocalLogUtils.i(TAG, "setGlassCallback enter");
    	mGlassCallback = callback;
    }

}
