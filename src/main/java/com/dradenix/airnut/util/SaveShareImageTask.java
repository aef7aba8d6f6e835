/*
 * Builds a share image by stacking the bitmap from ShareUtil.createShareBitmap under the given
 * bitmap, saves it to a fixed file under the SD card path, recycles the bitmaps and reports the
 * outcome to the optional listener. An OutOfMemoryError is reported as a false result.
 */
package com.dradenix.airnut.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

final class SaveShareImageTask implements Runnable
{

	final Activity activity;
	final int captureMode;
	final Bitmap bitmap;
	final ShareUtil.ScreenShotListener listener;

	SaveShareImageTask(Activity activity, int captureMode, Bitmap bitmap, ShareUtil.ScreenShotListener listener)
	{
		this.activity = activity;
		this.captureMode = captureMode;
		this.bitmap = bitmap;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		try
		{
			Bitmap shareBitmap = ShareUtil.createShareBitmap(activity, captureMode);
			Bitmap bitmapToPath;
			// If either bitmap is missing or recycled, the source bitmap is saved alone; if that
			// is null, nothing is saved and the listener gets false.
			if (shareBitmap == null || shareBitmap.isRecycled() || bitmap == null || bitmap.isRecycled())
			{
				bitmapToPath = bitmap;
			}
			else
			{
				// Width is the source width and height is the sum of both: a 1080x1920 source with
				// a 1080x300 banner gives 1080x2220, with the banner drawn at y = 1920.
				bitmapToPath = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + shareBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmapToPath);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				canvas.drawBitmap(shareBitmap, 0, bitmap.getHeight(), paint);
				shareBitmap.recycle();
			}

			if (bitmapToPath != null)
			{
				SDCardUtil.saveBitmap(bitmapToPath, SDCardUtil.getSdCardPath() + "/moji/picture_to_share_history.jpg");
			}

			// When nothing was combined, bitmapToPath and bitmap are the same object, so the
			// isRecycled checks keep it from being recycled twice.
			if (bitmapToPath != null && !bitmapToPath.isRecycled())
			{
				bitmapToPath.recycle();
			}
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}

			if (listener != null)
			{
				// The result reflects only that a bitmap was available to pass to saveBitmap.
				listener.onScreenShotResult(bitmapToPath != null);
			}
		}
		catch (OutOfMemoryError e)
		{
			// Any OutOfMemoryError while creating, drawing or saving bitmaps ends in a false
			// result.
			if (listener != null)
			{
				listener.onScreenShotResult(false);
			}
		}

	}

}
