package com.uc.platform.unet_android_sdk;

public final class R {
	private R() {
	}
}
