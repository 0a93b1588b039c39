/*
 * Loads images from a content Uri or a file as downsampled bitmaps turned upright by their EXIF
 * orientation, and maps points from a rotated image into a target coordinate space. Both thumbnail
 * loaders take the same path: read the EXIF orientation, decode bounds only, choose inSampleSize
 * with computeSampleSize, decode, then rotate with adjustRotation and record sizes before and
 * after in a BitmapInfo. The point transforms build a Matrix that centres, rotates, scales and
 * re-centres a point.
 */
package com.alipay.scansdkdemo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;

public class ImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * Holds preview and UI sizes plus a rotation that defaults to 90, and valid() needs all four
	 * sizes non-null and positive and the rotation non-null and at least 0.
	 */
	public static class BaseCameraInfo {

		public Integer previewWidth;
		public Integer previewHeight;
		public Integer uiWidth;
		public Integer uiHeight;
		public Integer rotation = Integer.valueOf(90);

		public boolean valid() {
			return (previewWidth != null) && (previewWidth.intValue() > 0)
					&& (previewHeight != null) && (previewHeight.intValue() > 0)
					&& (uiWidth != null) && (uiWidth.intValue() > 0)
					&& (uiHeight != null) && (uiHeight.intValue() > 0)
					&& (rotation != null) && (rotation.intValue() >= 0);
		}

	}

	/**
	 * The before sizes come from the bounds-only decode of the source, and the after sizes are
	 * those of the final bitmap after sampling and rotation.
	 */
	public static class BitmapInfo {
		public int inSampleSize;
		public int exifRotation;
		public Bitmap bitmap;
		public int afterHeight;
		public int afterWidth;
		public int beforeHeight;
		public int beforeWidth;
	}

	/**
	 * Rotates about the bitmap centre with filtering, so a 90 or 270 turn swaps width and height,
	 * and returns the info unchanged when exifRotation is 0.
	 */
	private static BitmapInfo adjustRotation(BitmapInfo bitmapInfo) {
		if ((bitmapInfo == null) || (bitmapInfo.exifRotation == 0)) {
			return bitmapInfo;
		}
		Bitmap bitmap = null;
		Matrix m = new Matrix();

		m.postRotate(bitmapInfo.exifRotation, bitmapInfo.bitmap.getWidth() / 2,
				bitmapInfo.bitmap.getHeight() / 2);
		bitmap = Bitmap.createBitmap(bitmapInfo.bitmap, 0, 0, bitmapInfo.bitmap.getWidth(),
				bitmapInfo.bitmap.getHeight(), m, true);
		// The source is recycled as soon as the rotated copy exists, so callers must use only the
		// bitmap stored in the returned info.
		bitmapInfo.bitmap.recycle();
		if (bitmap != null) {
			bitmapInfo.bitmap = bitmap;
		} else {
			bitmapInfo = null;
		}
		return bitmapInfo;
	}

	/**
	 * Works from the bounds already read into options. It returns 1 when the longer side is below
	 * minEdgeSize, so small images are decoded at full size.
	 */
	private static final int computeSampleSize(BitmapFactory.Options options, int minEdgeSize) {
		int rtn = 1;
		int maxEdgeSize = options.outWidth >= options.outHeight ? options.outWidth : options.outHeight;
		if (maxEdgeSize < minEdgeSize) {
			return rtn;
		}

		// The ratio is 1 whenever the width fits, even if the height is larger. For example,
		// 800x2000 with a size of 1000 gives a ratio of 1 and a result of 2.
		int ratio = options.outWidth <= minEdgeSize ? 1 : maxEdgeSize / minEdgeSize;

		if (ratio <= 8) {
			// The result is the smallest power of two strictly above ratio. For 4000x3000 and a
			// size of 1000 the ratio is 4, the loop goes 1, 2, 4, 8, and the result is 8.
			for (rtn = 1; rtn <= ratio; rtn <<= 1);
		} else {
			// Above 8 the ratio is rounded up to a multiple of 8, so 9 becomes 16 and 17 becomes
			// 24.
			rtn = (ratio + 7) / 8 * 8;
		}

		return rtn;
	}

	/**
	 * Returns null when context or uri is null, when a descriptor cannot be opened or when
	 * decoding fails. The Uri is opened once for EXIF and once more for both decode passes, and
	 * each descriptor is closed in its own finally block.
	 */
	public static final BitmapInfo createThumbBitmapFromFd(Context context, Uri uri,
			int needBitmapMaxSize) {
		if (context == null) {
			return null;
		}
		if (uri == null) {
			return null;
		}

		int rotation = 0;
		ParcelFileDescriptor pfd = null;
		try {
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (pfd == null) {
				return null;
			}
			FileDescriptor fd = pfd.getFileDescriptor();
			// Only the three rotate values give a non-zero angle. A missing tag, flips and other
			// values all leave 0.
			switch (new ExifInterface(fd).getAttributeInt("Orientation", 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				rotation = 0;
			}
		} catch (Exception e) {
			// A failure to read EXIF only loses the rotation, and decoding still goes ahead
			// unrotated.
			rotation = 0;
		} finally {
			if (pfd != null) {
				try {
					pfd.close();
				} catch (Exception ignored) {
				}
			}
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (pfd == null) {
				return null;
			}
			FileDescriptor fd = pfd.getFileDescriptor();
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int beforeWidth = options.outWidth;
			int beforeHeight = options.outHeight;

			// inSampleSize is chosen from the bounds-only pass, and inJustDecodeBounds is then
			// cleared so the same descriptor is decoded into pixels.
			options.inSampleSize = computeSampleSize(options, needBitmapMaxSize);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
			if (bitmap == null) {
				return null;
			}
			bitmap.getConfig();
			BitmapInfo bitmapInfo = new BitmapInfo();
			bitmapInfo.bitmap = bitmap;
			bitmapInfo.exifRotation = rotation;
			bitmapInfo.inSampleSize = options.inSampleSize;
			bitmapInfo = adjustRotation(bitmapInfo);
			// For example, a 4000x3000 source with rotation 90 and sample size 8 records before
			// 4000x3000 and after 375x500.
			bitmapInfo.beforeHeight = beforeHeight;
			bitmapInfo.beforeWidth = beforeWidth;
			bitmapInfo.afterHeight = bitmapInfo.bitmap.getHeight();
			bitmapInfo.afterWidth = bitmapInfo.bitmap.getWidth();

			return bitmapInfo;
		} catch (Throwable e) {
			return null;
		} finally {
			if (pfd != null)
				try {
					pfd.close();
				} catch (Exception ignored) {
				}
		}
	}

	/**
	 * Takes the same path as createThumbBitmapFromFd but reads by path, and returns null for a
	 * null or missing file.
	 */
	public final static BitmapInfo createThumbBitmapFromFile(
			File file,
			int needBitmapMaxSize) {
		if (file == null || !file.exists()) {
			return null;
		}

		// An EXIF read failure is swallowed below, so the image is then treated as unrotated.
		int exifRotation = 0;
		try {
			ExifInterface exitInterface = new ExifInterface(file.getAbsolutePath());
			int orientation = exitInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				exifRotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				exifRotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				exifRotation = 270;
				break;
			default:
				exifRotation = 0;
			}
		} catch (Exception e) {
		}

		// first, get the original size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int beforeWidth = options.outWidth;
		int beforeHeight = options.outHeight;

		// second, compute sampleSize, and scale
		options.inSampleSize = computeSampleSize(options, needBitmapMaxSize);
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		Bitmap bitmap = null;
		BitmapInfo bitmapInfo = null;
		try {
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				return null;
			}

			Bitmap.Config config = bitmap.getConfig();
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append("File读取方式的原始图片 Width=").append(beforeWidth);
			logBuilder.append(", Height=").append(beforeHeight);
			logBuilder.append(", rotation=").append(exifRotation);
			logBuilder.append(",longSide=").append(needBitmapMaxSize);
			logBuilder.append(", type=").append(config.name());

		} catch (Throwable throwable) {
		}

		// A decode failure caught above leaves bitmap null, so this check is where that failure
		// becomes a null result.
		if (bitmap == null) {
			return null;
		}

		// third, adjust rotation
		bitmapInfo = new BitmapInfo();
		bitmapInfo.bitmap = bitmap;
		bitmapInfo.exifRotation = exifRotation;
		bitmapInfo.inSampleSize = options.inSampleSize;
		bitmapInfo = adjustRotation(bitmapInfo);
		bitmapInfo.beforeHeight = beforeHeight;
		bitmapInfo.beforeWidth = beforeWidth;
		bitmapInfo.afterHeight = bitmapInfo.bitmap.getHeight();
		bitmapInfo.afterWidth = bitmapInfo.bitmap.getWidth();

		return bitmapInfo;
	}

	/**
	 * Maps (x, y) in a width x height image into a targetWidth x targetHeight space after rotating
	 * the image by rotation degrees about its centre. For 90 and 270 the rotated image is height
	 * wide, so the horizontal scale divides by height. For example, in a 100x200 image with
	 * rotation 90 and a 400x200 target, (0,0) goes to (-50,-100), then (100,-50), then (200,-100)
	 * after scaling by 2, and finally (400,0). The halves use integer division and the result is
	 * truncated to int.
	 */
	public static final Point transformImageCoordinatesForRotation(int x, int y, int width,
			int height, int rotation, final int targetWidth, final int targetHeight) {
		float scaleHorizontal = 1.0f, scaleVertical = 1.0f;
		if (rotation == 90 || rotation == 270) {
			scaleHorizontal = targetWidth * 1.0f / height;
			scaleVertical = targetHeight * 1.0f / width;
		} else {
			scaleHorizontal = targetWidth * 1.0f / width;
			scaleVertical = targetHeight * 1.0f / height;
		}
		Matrix matrix = new Matrix();
		// 先将图片坐标系平移到原点
		matrix.postTranslate(-width / 2, -height / 2);
		matrix.postRotate(rotation);
		// 将图片放大或缩小到屏幕大小
		matrix.postScale(scaleHorizontal, scaleVertical);
		// 将图片坐标系从原点移回图片中心
		matrix.postTranslate(targetWidth / 2, targetHeight / 2);
		float[] srcPointsArray = new float[] { x, y };
		matrix.mapPoints(srcPointsArray);
		Point point = new Point();
		point.x = (int) srcPointsArray[0];
		point.y = (int) srcPointsArray[1];
		return point;
	}

	public static final Point transformYuvCoordinates(int x, int y, int width, int height,
			int rotation, int longSide, int shortSide) {
		// Unlike the method above, this always scales as if the image were turned a quarter turn,
		// dividing longSide by height and shortSide by width whatever the rotation is. The target
		// is longSide x shortSide.
		float scaleHorizontal = longSide * 1.0f / height;
		float scaleVertical = shortSide * 1.0f / width;
		Matrix matrix = new Matrix();
		// 先将图片坐标系平移到原点
		matrix.postTranslate(-width / 2, -height / 2);
		matrix.postRotate(rotation);
		// 将图片放大或缩小到屏幕大小
		matrix.postScale(scaleHorizontal, scaleVertical);
		// 将图片坐标系从原点移回图片中心
		matrix.postTranslate(longSide / 2, shortSide / 2);
		float[] srcPointsArray = new float[] { x, y };
		matrix.mapPoints(srcPointsArray);

		Point point = new Point();
		point.x = (int) srcPointsArray[0];
		point.y = (int) srcPointsArray[1];
		return point;
	}

	/**
	 * Decodes at full size with no sampling and no EXIF rotation. Any exception is printed and
	 * gives null.
	 */
	public static Bitmap uri2Bitmap(Context mContext, Uri uri) {
		try {
			Bitmap bitmap;
			InputStream stream;

			stream = mContext.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
