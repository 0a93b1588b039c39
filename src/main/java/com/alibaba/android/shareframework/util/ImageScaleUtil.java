package com.alibaba.android.shareframework.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Static helpers that decode, crop and pad bitmaps against a target width and height.
 */
public class ImageScaleUtil {
	// 自定义三种方式，用于处理让图片大小比目标大，或让图片比目标小
	public enum ScalingLogic {
		CROP,// 裁剪方式，符合最小边，避免黑边
		FIT,// 符合最大边
		SCALE_CROP // 缩放后采用裁剪，即会使图片完全填充
	}

	/**
	 * 计算适合的矩形区域（src不一定与dst保持同样的比例）
	 * 
	 * @param srcWidth
	 *            原图宽度
	 * @param srcHeight
	 *            原图高度
	 * @param dstWidth
	 *            目标区域界限
	 * @param dstHeight
	 *            目标区域界限
	 * @param scalingLogic
	 *            策略
	 */
	public static Rect calculateFitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		// FIT keeps the source aspect inside the target box. For example, 400x200 into 100x100
		// gives aspect 2 > 1, so the rect is 100x50.
		if (scalingLogic == ScalingLogic.FIT) {
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		} else {
			// CROP and SCALE_CROP fill the whole target; CROP gets its aspect match from
			// calculateCropRect.
			return new Rect(0, 0, dstWidth, dstHeight);
		}
	}

	/**
	 * 计算解码采样率（inSampleSize）。
	 */
	public static int calculateInSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {

		// Returned when either target side is 0, which avoids integer division by zero below.
		int degree = 1;

		if (dstWidth != 0 && dstHeight != 0) {
			if (scalingLogic == ScalingLogic.FIT) {
				float srcAspect = (float) srcWidth / (float) srcHeight;
				float dstAspect = (float) dstWidth / (float) dstHeight;

				if (srcAspect > dstAspect) {
					// FIT divides along the side that limits the fit. For example, 4000x2000 into
					// 1000x1000 gives 4. A smaller source gives 0; the decoder treats values of 1
					// or less as 1 and rounds other values down to a power of two.
					return srcWidth / dstWidth;
				} else {
					return srcHeight / dstHeight;
				}
			} else if (scalingLogic == ScalingLogic.SCALE_CROP) {
				// 直接向下取整，取两边中较大的倍数
				int x = (int) (srcWidth / dstWidth);
				// Takes the larger ratio. For example, 4000x3000 into 1000x1000 gives max(4, 3) =
				// 4, which decodes to about 1000x750.
				int y = (int) (srcHeight / dstHeight);
				return x > y ? x : y;
			} else { // CROP
				float srcAspect = (float) srcWidth / (float) srcHeight;
				float dstAspect = (float) dstWidth / (float) dstHeight;
				if (srcAspect > dstAspect) {
					// CROP divides along the tighter side so the decoded image still covers the
					// target. For example, 4000x2000 into 1000x1000 gives 2000/1000 = 2, which
					// decodes to 2000x1000.
					return srcHeight / dstHeight;
				} else {
					return srcWidth / dstWidth;
				}
			}
		}

		return degree;
	}

	/**
	 * 计算裁剪区域,crop算法。
	 */
	public static Rect calculateCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		if (scalingLogic == ScalingLogic.CROP) {
			// Takes a centred source region with the target's aspect. For example, 400x200 for
			// 100x100 gives width 200 and left 100, so the rect is (100,0,300,200).
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect) {
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
			} else {
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				return new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
			}
		} else {
			// Other logics draw the whole source.
			return new Rect(0, 0, srcWidth, srcHeight);
		}
	}

	/**
	 * Utility function for decoding an image file. The decoded bitmap will be
	 * optimized for further scaling to the requested destination dimensions and
	 * scaling logic.
	 * 
	 * @param pathName
	 *            The path of the image file.
	 * @param dstWidth
	 *            The width of the destination area where the source image will
	 *            be placed after scaling. The actual size of the image will be
	 *            only approximately equivalent, not exactly the same size as
	 *            the input parameters. The function takes as many shortcuts as
	 *            possible to make the decoding process faster. There is no
	 *            guarantee that the resulting image is smaller than the given
	 *            input parameters. The input parameters are only used to
	 *            calculate optimal decoding settings.
	 * @param dstHeight
	 *            The height of the destination area where the source image will
	 *            be placed after scaling. The actual size of the image will be
	 *            only approximately equivalent, not exactly the same size as
	 *            the input parameters. The function takes as many shortcuts as
	 *            possible to make the decoding process faster. There is no
	 *            guarantee that the resulting image is smaller than the given
	 *            input parameters. The input parameters are only used to
	 *            calculate optimal decoding settings.
	 * @param scalingLogic
	 *            The scaling logic that will be used to scale the bitmap to the
	 *            matching resolution.
	 * @return The decoded bitmap, or null if the image data could not be
	 *         decoded.
	 * 
	 * 
	 * @see #decodeScaledResource(Resources, int, int, int, ScalingLogic)
	 */
	public static Bitmap decodeScaledFile(String pathName, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Bitmap unscaledBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight; no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);

			// Must be reset, or the second decode again returns no bitmap.
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
					scalingLogic);

			unscaledBitmap = BitmapFactory.decodeFile(pathName, options);

			// The subsampled bitmap is cropped to exactly dstWidth x dstHeight, then the
			// intermediate one is freed. A null decode throws at recycle and ends up returning
			// null.
			if (scalingLogic == ScalingLogic.SCALE_CROP) {
				Bitmap scaledBitmap = scaleBitmap(unscaledBitmap, dstWidth, dstHeight, ScalingLogic.CROP);
				unscaledBitmap.recycle();
				return scaledBitmap;
			} else
				return unscaledBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static Bitmap decodeScaledFileStream(String pathName, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) throws FileNotFoundException {
		Bitmap unscaledBitmap = null;
		File f = new File(pathName);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);

		// A 64 KiB scratch buffer for the decoder; inPurgeable has no effect from API 21.
		options.inTempStorage = new byte[64 * 1024];
		options.inPurgeable = true;

		FileInputStream in = new FileInputStream(f);
		try {
			unscaledBitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return unscaledBitmap;

	}

	/**
	 * Utility function for decoding an image resource. The decoded bitmap will
	 * be optimized for further scaling to the requested destination dimensions
	 * and scaling logic.
	 * 
	 * @param res
	 *            The resources object containing the image data.
	 * @param resId
	 *            The resource identifier of the desired image.
	 * @param dstWidth
	 *            The width of the destination area where the source image will
	 *            be placed after scaling. The actual size of the image will be
	 *            only approximately equivalent, not exactly the same size as
	 *            the input parameters. The function takes as many shortcuts as
	 *            possible to make the decoding process faster. There is no
	 *            guarantee that the resulting image is smaller than the given
	 *            input parameters. The input parameters are only used to
	 *            calculate optimal decoding settings.
	 * @param dstHeight
	 *            The height of the destination area where the source image will
	 *            be placed after scaling. The actual size of the image will be
	 *            only approximately equivalent, not exactly the same size as
	 *            the input parameters. The function takes as many shortcuts as
	 *            possible to make the decoding process faster. There is no
	 *            guarantee that the resulting image is smaller than the given
	 *            input parameters. The input parameters are only used to
	 *            calculate optimal decoding settings.
	 * @param scalingLogic
	 *            The scaling logic that will be used to scale the bitmap to the
	 *            matching resolution.
	 * @return The decoded bitmap, or null if the image data could not be
	 *         decoded.
	 */
	public static Bitmap decodeScaledResource(Resources res, int resId, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Same two-pass decode: bounds first, then the subsampled pixels.
		BitmapFactory.decodeResource(res, resId, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
				scalingLogic);

		// Here, the image is only subsampled, not scaled to the exact
		// dimension.
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Utility function for creating a scaled version of an existing bitmap
	 * 
	 * @param unscaledBitmap
	 *            Bitmap to scale
	 * @param dstWidth
	 *            Wanted width of destination bitmap
	 * @param dstHeight
	 *            Wanted height of destination bitmap
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching
	 * @return New scaled bitmap object
	 */
	public static Bitmap scaleBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		if (unscaledBitmap == null) {
			return unscaledBitmap;
		}

		// srcRect chooses the part of the source to draw and dstRect sets the output size. For
		// example, FIT with 400x200 into 100x100 draws the whole source into 100x50, while
		// SCALE_CROP uses both full rects and stretches.
		Rect srcRect = calculateCropRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
				scalingLogic);
		Rect dstRect = calculateFitRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
				scalingLogic);
		// Always ARGB_8888, 4 bytes per pixel. A side rounded down to 0 makes createBitmap throw.
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;

	}

	public static Bitmap centerOnCanvas(Bitmap bitmap, int canvasWidth, int canvasHeight) {
		if (bitmap == null) {
			return bitmap;
		}
		Bitmap newBitmap;

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Negative sizes return the input unchanged; a zero canvas side still reaches
		// createBitmap, which throws.
		if (bitmapWidth < 0 || bitmapHeight < 0 || canvasWidth < 0 || canvasHeight < 0) {
			return bitmap;
		}

		newBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		// Offsets use integer halves. A bitmap larger than the canvas gets a negative offset and
		// is clipped on both sides; for example, 300 wide on a 200 canvas gives an offset of 100 -
		// 150 = -50.
		canvas.drawBitmap(bitmap, canvasWidth / 2 - bitmapWidth / 2, canvasHeight / 2 - bitmapHeight / 2, new Paint(
				Paint.FILTER_BITMAP_FLAG));

		return newBitmap;

	}

	public static Bitmap padWithColor(Bitmap bitmap, int canvasWidth, int canvasHeight, int color) {
		return padWithColorAndConfig(bitmap, canvasWidth, canvasHeight, color, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap padWithColorAndConfig(Bitmap bitmap, int canvasWidth, int canvasHeight, int color,
			Bitmap.Config config) {
		if (bitmap == null) {
			return bitmap;
		}
		Bitmap newBitmap;

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth < 0 || bitmapHeight < 0 || canvasWidth < 0 || canvasHeight < 0) {
			return bitmap;
		}

		newBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, config);
		Canvas canvas = new Canvas(newBitmap);
		// The fill comes first so the area the bitmap doesn't cover shows the colour.
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, canvasWidth / 2 - bitmapWidth / 2, canvasHeight / 2 - bitmapHeight / 2, new Paint(
				Paint.FILTER_BITMAP_FLAG));

		return newBitmap;
	}

	public static boolean hasEnoughMemory(long dstWidth, long dstHeight, int bytesPerPixel) {
		// long arithmetic avoids int overflow. For example, 4000 * 3000 * 4 = 48,000,000 bytes.
		long neededMemory = dstWidth * dstHeight * bytesPerPixel;
		long availableMemory = availableMemory();
		if (neededMemory > availableMemory) {
			return false;
		}
		return true;
	}

	public static int bytesPerPixel(Bitmap.Config config) {
		// 2 is used for a null config and for every config other than ARGB_8888 and ALPHA_8.
		int bytesPerPixel = 2;
		if (config != null) {
			switch (config) {
			case ARGB_8888:
				bytesPerPixel = 4;
				break;
			case ALPHA_8:
				bytesPerPixel = 1;
				break;
			default:
				break;
			}
		}

		return bytesPerPixel;
	}

	public static long availableMemory() {
		// Java heap headroom (max - total + free) minus native heap use. This is an estimate and
		// can be negative.
		long availableMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()
				- Debug.getNativeHeapAllocatedSize() + Runtime.getRuntime().freeMemory();
		return availableMemory;
	}

	public static BitmapFactory.Options decodeImageBounds(String path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the out* fields are filled; no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		return options;
	}

}
