package com.uc.platform.live_chat_sdk;

public final class R {
	private R() {
	}
}
