package com.uc.platform.usync_sdk;

public final class R {
	private R() {
	}
}
