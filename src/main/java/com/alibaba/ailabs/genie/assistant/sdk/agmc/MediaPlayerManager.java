/*
 * Client-side player that drives a media player inside the agmc service. Each control method puts
 * its arguments plus the player key under "id" into a Bundle and calls the service by integer
 * method code: commands use one-way async calls, queries use synchronous string or boolean calls.
 * The constructor registers a MediaPlayerCallback binder to obtain the key and subscribes to
 * server connection changes. onServerStatusChange re-registers after the server returns and
 * replaces the key, and release2 ends the session. The unsuffixed pause, stop, seekTo,
 * getDuration, getCurrentPosition and isPlaying forward to their counterparts.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.IBinder;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IAgmcPlayer;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IMediaPlayer;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.io.IOException;
import java.io.InputStream;

public class MediaPlayerManager extends CommuClient implements ISvrConn, IAgmcPlayer,
		IMediaPlayer {
	private static final String TAG = "AgmcPlayerClient";
	/**
	 * Method codes the agmc service dispatches on. 15 is also what MediaPlayerCallback.onCommu
	 * checks for status pushes.
	 */
	private static final int METHOD_REGISTER = 0;
	private static final int METHOD_UNREGISTER = 1;
	private static final int METHOD_PLAY = 2;
	private static final int METHOD_SET_FADE_IN = 3;
	private static final int METHOD_SET_VOLUME = 4;
	private static final int METHOD_STOP = 5;
	private static final int METHOD_PAUSE = 6;
	private static final int METHOD_RESUME = 7;
	private static final int METHOD_SEEK_TO = 8;
	private static final int METHOD_GET_CURRENT_POSITION = 9;
	private static final int METHOD_GET_DURATION = 10;
	private static final int METHOD_GET_PLAYABLE_DURATION = 11;
	private static final int METHOD_IS_PLAYING = 12;
	private static final int METHOD_HAS_FOCUS = 13;
	private static final int METHOD_ABANDON_FOCUS = 14;
	protected static final int METHOD_STATUS_CALLBACK = 15;
	private static final int METHOD_SET_SPEED = 16;
	private static final int METHOD_MUSIC_CONTROL = 17;
	private static final int METHOD_ADD_PLAYER_PARAM = 18;
	public static final String SERVICE_NAME = "com.alibaba.ailabs.genie.assistant.agmc";
	/**
	 * Created once in the constructor and reused on every re-registration, so the same binder is
	 * sent for the whole session.
	 */
	private final MediaPlayerCallback callback;
	/**
	 * Key returned by the service at registration and sent as "id" with every request. It is
	 * replaced on reconnect and set to "" by release2.
	 */
	private String playerKey;
	/**
	 * Sent with every registration, including re-registration after a reconnect.
	 */
	private String callbackId;

	public MediaPlayerManager(Context context, AgmcPlayerListener callback) {
		// Registers with an empty callbackId.
		this(context, callback, "");
	}

	public MediaPlayerManager(Context context, AgmcPlayerListener callback, String callbackId) {
		super(context);
		this.callback = new MediaPlayerCallback(this.getContext(), callback);
		this.callbackId = callbackId;
		// Registration runs during construction, and its returned string becomes the player key.
		// The connection listener is added only afterwards.
		this.playerKey = this.callStringMethod(METHOD_REGISTER, AbstractCommu.getBundle((Parcelable) null, callbackId, this.callback.getBinder()));
		// Routes connection changes of the agmc service to onServerStatusChange; release2 removes
		// this subscription.
		Router.getRouter(this.getContext(), "com.alibaba.ailabs.genie.assistant.server").registerServerConnectionByName("com.alibaba.ailabs.genie.assistant.agmc", this, true);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcRegisterCallback = ");
		sb.append(callback.toString());
		sb.append(" key = ");
		sb.append(this.playerKey);
		sb.append(" callbackId = ");
		sb.append(callbackId);
	}

	@Override
	public void setEqualizerBand(int range, float start, float end) throws IllegalStateException {
		Bundle bundle = new Bundle();
		bundle.putInt("range", range);
		bundle.putFloat("start", start);
		bundle.putFloat("end", end);
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcSetFadeIn range = ");
		sb.append(range);
		sb.append(" start = ");
		sb.append(start);
		sb.append(" end = ");
		sb.append(end);
		sb.append(" key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_SET_FADE_IN, bundle);
	}

	@Override
	public boolean isBuffering() {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		return this.callBooleanMethod(METHOD_IS_PLAYING, bundle);
	}

	@Override
	public void playItem(AgmcMediaItem mediaItem) throws IllegalStateException {
		if(this.callback != null) {
			this.callback.setMediaItem(mediaItem);
		}

		Bundle bundle = AbstractCommu.getBundle(mediaItem.toString());
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcPlay audioUrl = ");
		sb.append(mediaItem.getAudioUrl());
		sb.append(" key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_PLAY, bundle);
	}

	@Override
	public void setChannelVolume(int soundDelta, float speed) {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putInt("soundDelta", soundDelta);
		bundle.putFloat("speed", speed);
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcSetSpeed key = ");
		sb.append(this.playerKey);
		sb.append(" soundDelta = ");
		sb.append(soundDelta);
		sb.append(" speed = ");
		sb.append(speed);
		this.callAsynMethod(METHOD_SET_SPEED, bundle);
	}

	@Override
	public long getCurrentPosition2() {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		String result = this.callStringMethod(METHOD_GET_CURRENT_POSITION, bundle);

		try {
			return (long)Integer.parseInt(result);
		} catch (Throwable e) {
			return 0L;
		}
	}

	@Override
	public long getBufferedPosition() {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		String result = this.callStringMethod(METHOD_GET_PLAYABLE_DURATION, bundle);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcGetPlayableDuration result = ");
		sb.append(result);
		sb.append(" key = ");
		sb.append(this.playerKey);

		try {
			return (long)Integer.parseInt(result);
		} catch (Throwable e) {
			return 0L;
		}
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
	}

	@Override
	public void setStreamDataSource(InputStream stream) throws IOException, IllegalArgumentException, IllegalStateException {
	}

	@Override
	public void seekTo2(long msec) throws IllegalStateException {
		Bundle bundle = AbstractCommu.getBundle(String.valueOf(msec));
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcSeekTo msec = ");
		sb.append(msec);
		sb.append(" key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_SEEK_TO, bundle);
	}

	@Override
	public void pause2() throws IllegalStateException {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcPause key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_PAUSE, bundle);
	}

	@Override
	public void updateMediaInfo(String key, String value, boolean isAdvert) {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("key", key);
		bundle.putString("value", value);
		bundle.putBoolean("append", isAdvert);
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcAddPlayerParam key = ");
		sb.append(this.playerKey);
		sb.append(" key = ");
		sb.append(key);
		sb.append(" value = ");
		sb.append(value);
		sb.append(" append = ");
		sb.append(isAdvert);
		this.callAsynMethod(METHOD_ADD_PLAYER_PARAM, bundle);
	}

	@Override
	public void resume() throws IllegalStateException {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcResume key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_RESUME, bundle);
	}

	@Override
	public long getCurrentPosition() {
		return this.getCurrentPosition2();
	}

	@Override
	public long getDuration() {
		return this.getDuration2();
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
	}

	@Override
	public boolean isPlaying() {
		return this.isBuffering();
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public void release2() {
		StringBuilder sb = new StringBuilder();
		sb.append("agmcUnregister key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_UNREGISTER, AbstractCommu.getBundle(this.playerKey));
		this.playerKey = "";
		this.callback.release();
		Router.getRouter(this.getContext(), "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnectionByName("com.alibaba.ailabs.genie.assistant.agmc", this);
	}

	@Override
	public boolean isPlaying2() {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		boolean result = this.callBooleanMethod(METHOD_HAS_FOCUS, bundle);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcHasFocus result = ");
		sb.append(result);
		sb.append(" key = ");
		sb.append(this.playerKey);
		return result;
	}

	@Override
	public void setDataSourceWithHeaders(Context context, Uri uri, String headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
	}

	@Override
	public long getDuration2() {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		String result = this.callStringMethod(METHOD_GET_DURATION, bundle);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcGetDuration result = ");
		sb.append(result);
		sb.append(" key = ");
		sb.append(this.playerKey);

		try {
			return (long)Integer.parseInt(result);
		} catch (Throwable e) {
			return 0L;
		}
	}

	@Override
	protected IBinder onGetCommu(Context context) {
		return (IBinder)Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server").getServer("com.alibaba.ailabs.genie.assistant.agmc");
	}

	@Override
	public void onServerStatusChange(String name, IBinder binder) {
		if(this.callback != null) {
			if(binder == null) {
				this.callback.notifyServerDisconnected();
			} else {
				// Register the callback again once the server is back
				AbstractCommu.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Sends the same callbackId and callback binder as the constructor. The
						// returned key replaces playerKey before the callback is notified.
						Bundle bundle = AbstractCommu.getBundle((Parcelable) null, MediaPlayerManager.this.callbackId, MediaPlayerManager.this.callback.getBinder());
						MediaPlayerManager.this.playerKey = MediaPlayerManager.this.callStringMethod(METHOD_REGISTER, bundle);
						MediaPlayerManager.this.callback.notifyServerReconnected();
					}
				}, 1000L);
			}

		}
	}

	@Override
	public void sendControl(IAgmcPlayer.MusicControlType type, String payload) {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putInt("controlType", type.ordinal());
		bundle.putString("payload", payload);
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcMusicControl key = ");
		sb.append(this.playerKey);
		sb.append(" type = ");
		sb.append(type.ordinal());
		sb.append(" payload = ");
		sb.append(payload);
		this.callAsynMethod(METHOD_MUSIC_CONTROL, bundle);
	}

	@Override
	public void pause() throws IllegalStateException {
		this.pause2();
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
	}

	@Override
	public void resumePlayback() throws IllegalStateException {
	}

	@Override
	public void setDataSourceWithParams(String url, String headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
	}

	@Override
	public void release() {
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean setShuffle(boolean virtual) {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putBoolean("virtual", virtual);
		bundle.putString("id", this.playerKey);
		boolean result = this.callBooleanMethod(METHOD_ABANDON_FOCUS, bundle);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcAbandonFocus result = ");
		sb.append(result);
		sb.append(" key = ");
		sb.append(this.playerKey);
		return result;
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		this.seekTo2(msec);
	}

	@Override
	public void setVolume(float left, float right) {
	}

	@Override
	public void start() throws IllegalStateException {
	}

	@Override
	public void stop() throws IllegalStateException {
		this.stop2();
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	}

	@Override
	public void setOnErrorListener(OnErrorListener onErrorListener) {
	}

	@Override
	public boolean isLooping() {
		return false;
	}

	@Override
	public void stop2() throws IllegalStateException {
		Bundle bundle = AbstractCommu.getBundle("");
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcStop key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_STOP, bundle);
	}

	@Override
	public void setStreamDataSourceWithName(InputStream stream, String url) throws IOException, IllegalArgumentException, IllegalStateException {
	}

	@Override
	public void setOnInfoListener(OnInfoListener onInfoListener) {
	}

	@Override
	public void setSpeed(float volume) throws IllegalStateException {
		Bundle bundle = AbstractCommu.getBundle(String.valueOf(volume));
		bundle.putString("id", this.playerKey);
		StringBuilder sb = new StringBuilder();
		sb.append("agmcSetVolume volume = ");
		sb.append(volume);
		sb.append(" key = ");
		sb.append(this.playerKey);
		this.callAsynMethod(METHOD_SET_VOLUME, bundle);
	}
}
