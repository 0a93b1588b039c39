package com.uc.platform.unet_android_security_guard_sdk;

public final class R {
	private R() {
	}
	public static final class string {

		
		private string() {
		}
		public static final int app_name=2131820739;
	}
}
