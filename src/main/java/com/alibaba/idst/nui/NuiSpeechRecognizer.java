/*
 * Wraps a native speech recognizer reached through JNI, with one native handle per instance. The
 * handle is created from the library that the static block loads. Each public call goes through
 * CheckHandle under the instance lock, then passes the handle to the matching native function and
 * returns that function's int code. Native code calls back into the private underscore methods.
 * These turn raw ints and bytes into enums and strings and hand them to the callback stored by
 * initialize.
 */
package com.alibaba.idst.nui;

import android.util.Log;

public class NuiSpeechRecognizer {
	private static final String TAG = "SpeechRecognizer_JAVA";
	private INativeSpeechRecognizerCallback callback;
	private long speech_recognizer_handle = 0;
	private boolean mInit = false;

	// Set once the native library has been loaded by this class loader
	private static boolean soLoadedInThisClassLoader = false;

	public NuiSpeechRecognizer() {
		// If the library failed to load, the handle stays 0 and CheckHandle rejects later calls.
		if (!soLoadedInThisClassLoader) {
			Log.e(TAG, "library is not loaded");
			return;
		}
		speech_recognizer_handle = native_get_new_speech_recognizer();
	}

	@Override
	protected void finalize() {
		release();
	}

	/**
	 * Returns -9999 when the library is not loaded. Otherwise it creates a handle if the current
	 * one is 0, so a call made after the handle was zeroed works on a fresh native recognizer.
	 */
	private int CheckHandle() {
		synchronized (this) {
			if (!soLoadedInThisClassLoader) {
				Log.e(TAG, "library is not loaded");
				return -9999;
			} else {
				if (speech_recognizer_handle == 0) {
					speech_recognizer_handle = native_get_new_speech_recognizer();
				}
				return 0;
			}
		}
	}

	/**
	 * The order of these constants matters, because events are mapped by ordinal: native event 5
	 * becomes SR_EVENT_ASR_RESULT. Reordering or inserting a constant shifts every mapping after
	 * it.
	 */
	public enum SpeechRecognizerEvent {
		SR_EVENT_VAD_START,	// start vad
		SR_EVENT_VAD_TIMEOUT,	// vad timeout
		SR_EVENT_VAD_END,	// vad end
		SR_EVENT_SESSION_START, // session start
		SR_EVENT_ASR_PARTIAL_RESULT, // partial result
		SR_EVENT_ASR_RESULT, // final result
		SR_EVENT_ASR_ERROR,	// recognizer error
		SR_EVENT_ATTR_RESULT, // attr result
		SR_EVENT_MIC_ERROR, // mic error
		NuiSpeechRecognizer,
	}

	public synchronized int initialize(
			INativeSpeechRecognizerCallback _callback,
			String parameters_dictionary,
			Constants.LogLevel logLevel, boolean saveLog) {

		// The callback is stored before the handle check, so it is kept even when this returns
		// -9999.
		callback = _callback;
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_init(
				speech_recognizer_handle,
				parameters_dictionary,
				Constants.LogLevel.toInt(logLevel), saveLog);
	}

	public int release() {
		synchronized (this) {
			int ret = CheckHandle();
			if (ret != 0) {
				return ret;
			}
			native_speech_recognizer_release(speech_recognizer_handle);
			// Zeroing the handle makes callbacks carrying the old handle fail the match check
			// below.
			speech_recognizer_handle = 0;
			return 0;
		}
	}

	public synchronized int setParams(String parameters_string) {
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_set_params(speech_recognizer_handle, parameters_string);
	}

	public synchronized int start(String parameters_string) {
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_start(speech_recognizer_handle, parameters_string);
	}

	public synchronized int updateAudio(byte[] data, int len) {
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_update_audio(speech_recognizer_handle, data, len);
	}

	public synchronized int stop() {
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_stop(speech_recognizer_handle);
	}

	public synchronized int cancel() {
		int ret = CheckHandle();
		if (ret != 0) {
			return ret;
		}
		return native_speech_recognizer_cancel(speech_recognizer_handle);
	}

	private void onSpeechRecognizerEventCallback_(long handle, int event, byte[] data, int len) {
		// Drops events whose handle is not the current one, so a released or replaced recognizer
		// cannot reach the callback.
		if (handle != speech_recognizer_handle) return;
		// The bytes are decoded with the platform default charset; len is passed on unchanged.
		if (callback != null)
			callback.onSpeechRecognizerEventCallback(SpeechRecognizerEvent.values()[event], new String(data), len);

	}

	private void onNuiAudioStateChanged_(int state) {
		if (callback != null) callback.onNuiAudioStateChanged(Constants.AudioState.values()[state]);
	}

	private void onNuiRMSChanged_(float rms) {
		if (callback != null) callback.onNuiAudioRMSChanged(rms);
	}

	private int onNuiNeedAudioData_(byte[] buffer, int len) {
		if (callback != null) return callback.onNuiNeedAudioData(buffer, len);
		// Without a callback, native code receives -1 instead of a byte count.
		return -1;
	}

	private void onEventTrackerCallback_(long handle, byte[] data) {
		if (handle != speech_recognizer_handle) return;
		if (callback != null) callback.onSpeechRecognizerEventTrackerCallback(new String(data));
	}

	private native String native_speech_recognizer_get_version();

	private native long native_get_new_speech_recognizer();

	private native int native_speech_recognizer_init(long handle,
			String parameters_dictionary,
			int logLevel, boolean saveLog);

	private native int native_speech_recognizer_set_params(long handle, String parameters_string);

	private native int native_speech_recognizer_start(long handle, String parameters_string);

	private native int native_speech_recognizer_update_audio(long handle, byte[] data, int len);

	private native int native_speech_recognizer_stop(long hadle);

	private native int native_speech_recognizer_cancel(long hadle);

	private native int native_speech_recognizer_release(long handle);

	static {
		// The library is loaded once, when the class is initialized. Any Throwable is caught so
		// the class still loads; after a failure, each method that calls CheckHandle returns
		// -9999.
		try {
			System.loadLibrary("speech_recognizer_jni");
			soLoadedInThisClassLoader = true;
		} catch (Throwable e) {
			Log.e(TAG, "load library failed, " + e);
			soLoadedInThisClassLoader = false;
		}
	}
}
