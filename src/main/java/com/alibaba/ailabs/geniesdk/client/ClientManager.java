/*
 * Connects TV-side clients to the AiLabsCore singleton. The constructor builds an AsrSvr binder
 * stub and an AsrSvrEx, and both receive this manager. Most public methods forward one call to
 * AiLabsCore and print, rather than rethrow, any exception. clientToAsr handles Bundle requests
 * chosen by numeric id. TTS play and stop first pass canPlayTts, which must run on the thread
 * serving the incoming binder call because it reads the calling uid.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.tts.VoiceCallback;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.yunos.tv.alitvasr.IAliTVASR;
import com.yunos.tv.alitvasr.IAliTVASRCallback;
import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

/**
 * 1. Tv端统一管理中枢，持有AsrSvr与AsrSvrEx； 2.
 * Tv端业务无需直接跟AsrSvr通讯，各业务直接使用ClientManager的接口就好
 */
public class ClientManager {
	public static final String TAG = "ClientManager";
	public static final String KEY_DATA = "data";
	/**
	 * Request ids shared by clientToAsr here and NativeClientCallback.asrToClient. They run from
	 * 10001 to 10007, with 10003 declared out of order below.
	 */
	public static final int ID_IS_FOREGROUND = 10001;
	public static final int ID_SET_BACKGROUND_SERVICE = 10002;
	public static final int ID_GET_MEDIA_POLICY = 10004;
	public static final int ID_ON_FOCUS_CHANGE = 10005;
	public static final int ID_CHECK_USER_BIND = 10003;
	public static final String KEY_BIND = "is_need_bind";
	public static final String KEY_BIND_TYPE = "call_back_type";
	public static final String KEY_PACKAGENAME = "packageName";
	public static final int ID_SET_WINDOW_TYPE = 10006;
	public static final int ID_ON_NOTIFY_EVENT = 10007;
	public static final String KEY_TYPE = "type";
	public static final String KEY_ARG1 = "arg1";

	private Context mContext;
	private Handler mMainHandler;
	private IAliTVASR.Stub mIAliTVASR;
	private AsrSvrEx mAsrSvr;

	/**
	 * Only the application context is kept, so the manager does not hold on to an Activity passed
	 * in as ctx. AsrSvrEx still receives the original ctx.
	 */
	public ClientManager(Context ctx) {
		mContext = ctx.getApplicationContext();
		mIAliTVASR = new AsrSvr(this);
		// The handler is bound to the main looper, so the TTS runnables posted by
		// playTTSWithCallback run on the main thread whatever thread the request arrived on.
		mMainHandler = new Handler(Looper.getMainLooper());
		mAsrSvr = new AsrSvrEx(this, ctx);
	}

	/**
	 * A null param returns null before any dispatch. Only ID_CHECK_USER_BIND builds a reply
	 * Bundle. The set-background, set-window-type and unknown ids all return null, and so does an
	 * exception thrown before the bundle is created.
	 */
	public Bundle clientToAsr(int id, Bundle param) {
		if (param == null) {
			return null;
		}

		Bundle bundle = null;

		switch (id) {
		case ID_SET_BACKGROUND_SERVICE: {
			try {
				boolean isService = param.getBoolean(KEY_DATA);
				String packageName = param.getString(KEY_PACKAGENAME);
				setBackgroundService(packageName, isService);
				Log.e(TAG, "setbackground: packageName = " + packageName +"service = "+isService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case ID_CHECK_USER_BIND: {
			try {
				boolean needBind = true;
				// For example, a member or guest account gets is_need_bind=false and no bindUser
				// call. Any other account gets true, and binding is started before the reply is
				// returned.
				if (AiLabsCore.getInstance().isMemberType() || AiLabsCore.getInstance().isGuestType()) {
					needBind = false;
				} else {
					needBind = true;
				}
				bundle = new Bundle();
				bundle.putBoolean(KEY_BIND, needBind);

				if (needBind) {
					AiLabsCore.getInstance().bindUser();
				}
				Log.e(TAG, "ID_CHECK_USER_BIND  isNeedBind=" + needBind);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case ID_SET_WINDOW_TYPE: {
			try {
				// Same keys as ID_SET_BACKGROUND_SERVICE: the boolean under KEY_DATA and the
				// package under KEY_PACKAGENAME, passed through to setWindowType.
				boolean isService = param.getBoolean(KEY_DATA);
				String packageName = param.getString(KEY_PACKAGENAME);
				setWindowType(packageName, isService);
				Log.e(TAG, "setWindowType: packageName = " + packageName +"service = "+isService);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default: {
			break;
		}
		}//switch end
		return bundle;
	}

	public IAliTVASRCallback getASRListenner(String name) {
		return null;
	}

	public AsrSvrEx getASRManager() {
		return mAsrSvr;
	}

	public IAliTVASR.Stub getIAliTVASR() {
		return mIAliTVASR;
	}

	/**
	 * Any exception from AiLabsCore is treated as screen off.
	 */
	public boolean isScreenOn() {
		boolean ret = false;
		try {
			ret = AiLabsCore.getInstance().isScreenOn();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// TTS is only allowed while the screen is on and the calling app owns the top activity
	private boolean canPlayTts() {
		boolean canPlayTts = isScreenOn();
		if (canPlayTts) {
			try {
				Context context = mContext;
				PackageManager pm = context.getPackageManager();
				// Binder.getCallingUid names the remote caller only while an incoming binder
				// transaction is being handled. Outside one it returns this process's own uid.
				String clientPackageName = pm.getNameForUid(Binder.getCallingUid());

				// Reset to false so that only a positive package match below re-enables playback.
				canPlayTts = false;
				ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				if (am != null) {
					// Takes the most recent task. An empty list throws, and the catch below turns
					// that into false.
					ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
					ComponentName cn = info.topActivity;
					if (cn != null) {
						String activityPackageName = cn.getPackageName();
						if (TextUtils.equals(activityPackageName, clientPackageName)) {
							canPlayTts = true;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				canPlayTts = false;
			}
		}

		return canPlayTts;
	}
	/**
	 * The permission check runs synchronously on the calling binder thread, before posting,
	 * because the calling uid is lost once work moves to the main handler. The return value
	 * reports only that check, not whether playback later succeeds. Playback starts 500 ms after
	 * the call.
	 */
	public boolean playTTSWithCallback(final String content, final IAliTVASRTTSCallback IAliTVASRTTSCallback) {
		final boolean canPlay = canPlayTts();
		if (canPlay) {
			Runnable run = new Runnable() {
				public void run() {
					VoiceCallback callback = new VoiceCallback(IAliTVASRTTSCallback);

					final int ret = VoiceManager.getInstance().playVoice(content, callback);
					Log.e(TAG, "playTTSWithCallback, ret= " + (ret != 0) + ", tts = " + content);
				}
			};
			mMainHandler.postDelayed(run, 500);
		}
		return canPlay;
	}

	public void registerCallback(AsrClientInfo clientInfo, NativeClientCallback callback) {
		try {
			AiLabsCore.getInstance().registerCallback(clientInfo, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setASRMode(String packageName, int mode) {
		try {
			AiLabsCore.getInstance().setAsrMode(packageName, mode);
			Log.e(TAG, "setAsrMode: packageName = " + packageName + ",mode=" + mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from clientToAsr for ID_SET_BACKGROUND_SERVICE. Failures inside AiLabsCore are
	 * printed and never reported back to the client.
	 */
	public void setBackgroundService(String packageName, boolean isService) {
		try {
			AiLabsCore.getInstance().setBackgroundService(packageName, isService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEnable(String packageName, boolean enable) {
		try {
			AiLabsCore.getInstance().setEnable(packageName, enable);
			Log.e(TAG, "setEnable: packageName = " + packageName + ",enable=" + enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setResultMode(String packageName, int mode) {
		try {
			AiLabsCore.getInstance().setResultMode(packageName, mode);
			Log.e(TAG, "setResultMode: packageName = " + packageName + ",mode=" + mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setServerMode(String packageName, int mode) {
		try {
			AiLabsCore.getInstance().setAsrMode(packageName, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setWindowType(String packageName, boolean isService) {
		try {
			AiLabsCore.getInstance().setWindowType(packageName, isService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showASRUI(String packageName, boolean ifShow) {
		try {
			AiLabsCore.getInstance().showAsrUI(packageName, ifShow);
			Log.e(TAG, "showASRUI: packageName = " + packageName + ",showUI=" + ifShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same gate as playback, so a caller that is not the top, screen-on app returns here
	 * without stopping anything.
	 */
	public void stopTTS() {
		try {
			boolean canPlay = canPlayTts();
			if (!canPlay) {
				return;
			}

			VoiceManager.getInstance().stopVoice(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes false as the second argument, whereas NativeClientCallback.binderDied passes true for
	 * the same package-based unregistration.
	 */
	public void unregisterCallback(String packageName) {
		try {
			AiLabsCore.getInstance().unregisterCallback(packageName, false);
			Log.e(TAG, "unregisterCallback: packageName = " + packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
