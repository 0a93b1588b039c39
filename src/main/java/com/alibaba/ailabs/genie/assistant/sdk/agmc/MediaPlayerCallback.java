/*
 * Receives playback status pushes for one MediaPlayerManager. The manager registers this object's
 * binder, and the service calls onCommu with code 15, which is forwarded to the
 * AgmcPlayerListener. It also keeps the item last passed to playItem and the last status bundle,
 * which the manager's connection handling hands to the listener.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

class MediaPlayerCallback extends CommuSvr {
	private static final String TAG = "AgmcPlayerCallback";
	private AgmcPlayerListener listener;
	/**
	 * Set by MediaPlayerManager.playItem before each play request.
	 */
	private AgmcMediaItem mediaItem;
	/**
	 * Last bundle received in onCommu; null until the first status push.
	 */
	private Bundle statusBundle;

	MediaPlayerCallback(Context context, AgmcPlayerListener listener) {
		super(context);
		this.listener = listener;
	}

	void notifyServerDisconnected() {
		if(this.listener != null) {
			this.listener.onItemStarted(this.mediaItem, this.statusBundle);
		}

	}

	void notifyServerReconnected() {
		if(this.listener != null) {
			this.listener.onItemCompleted(this.mediaItem, this.statusBundle);
		}

	}

	void setMediaItem(AgmcMediaItem mediaItem) {
		this.mediaItem = mediaItem;
	}

	@Override
	protected Bundle onCommu(int method, Bundle bundle) {
		// Requires a listener, so after release every push is answered with false. A missing
		// "status" reads as -1.
		if(this.listener != null && method == 15) {
			this.statusBundle = bundle;
			int status = bundle.getInt("status", -1);
			StringBuilder sb = new StringBuilder();
			sb.append("AGMC_METHOD_STATUS_CALLBACK status = ");
			sb.append(status);
			this.listener.onPlayerEvent(status, bundle);
			return AbstractCommu.getBundle(true);
		} else {
			return AbstractCommu.getBundle(false);
		}
	}

	/**
	 * Drops the listener, after which onCommu and both notify methods do nothing.
	 */
	void release() {
		this.listener = null;
	}
}
