package com.tencent.qqmusic.openapisdk.business_common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class BitmapAlgorithms {
	private static final String TAG = "BitmapAlgorithms";
	/**
	 * Method for resize bitmap according to the input width and height
	 * 
	 * @param bitmap
	 *            - bitmap to be resized
	 * @param newWidth
	 *            - new width will have after resize operation
	 * @param newHeight
	 *            - new height will have after resize operation
	 * @return - the resized bitmap with the specified size
	 */
	public static Bitmap resizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// Returns null for null input and for any failure below; callers must handle null.
		if(bitmap == null)
			return null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Ratio of target to source size, e.g. width 200 to 100 gives 0.5.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// Same size returns the input object itself, not a copy, so recycling one recycles the
			// result.
			if (scaleWidth == 1 && scaleHeight == 1)
				return bitmap;
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);

			// "RECREATE" THE NEW BITMAP
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			// The source bitmap is not recycled here; the caller owns both.
			return resizedBitmap;
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MLog.errorException(TAG, e);
		} catch (OutOfMemoryError e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MLog.errorException(TAG, e);
		} catch (Error e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/BitmapAlgorithms",
					"resizedBitmap");
			MLog.errorException(TAG, e);
		}
		return null;
	}
}
