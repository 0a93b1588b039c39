/*
 * Converts between dp and pixels using the global context's screen density, read once and cached
 * in a static field. Loading the class computes the pixel sizes below in order, and the first of
 * them loads the density.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;

import com.tencent.qqmusic.module.common.Global;

public class DpPxUtil {

	/**
	 * Computed at class load, so the global context must be ready before this class is first
	 * touched.
	 */
	public static final int size150Dp = DpPxUtil.dpToPx(
			Global.getContext(), 150);
	public static final int size92Dp = DpPxUtil.dpToPx(
			Global.getContext(), 92);
	public static final int size34Dp = DpPxUtil.dpToPx(
			Global.getContext(), 34);
	public static final int size21Dp = DpPxUtil.dpToPx(
			Global.getContext(), 21);
	public static final int size15Dp = DpPxUtil.dpToPx(
			Global.getContext(), 15);
	public static final int size13Dp = DpPxUtil.dpToPx(
			Global.getContext(), 13);
	public static final int size10Dp = DpPxUtil.dpToPx(
			Global.getContext(), 10);
	public static final int size9Dp = DpPxUtil.dpToPx(
			Global.getContext(), 9);
	public static final int size7Dp = DpPxUtil.dpToPx(
			Global.getContext(), 7);
	public static final int size5Dp = DpPxUtil.dpToPx(
			Global.getContext(), 5);
	public static final int size3Dp = DpPxUtil.dpToPx(
			Global.getContext(), 3);
	public static final int size2Dp = DpPxUtil.dpToPx(
			Global.getContext(), 2);
	
	/**
	 * Zero means unloaded. It has no initializer, so the value loaded while computing the
	 * constants above is kept.
	 */
	private static float density;
	/**
	 * Nonzero after class load, because the constants above call loadDensity.
	 */
	public static float getDensity() {
		return density;
	}

	public static int dpToPx(Context context, float dpValue) {
		final float scale = loadDensity(context);
		// Adds 0.5 then truncates to round: at density 1.5, 15dp gives 22.5 + 0.5 = 23 pixels.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = loadDensity(context);
		return (int) (pxValue / scale + 0.5f);
	}

	private static float loadDensity(Context context) {
		// Only the first call's context is read; later contexts are ignored.
		if (density == 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}
}
