/*
 * Runs with the ShareBitmapRunnable that created it and reads previewBitmap, color, rootLayout and
 * shareData from that runnable's activity. The new image stacks the screenshot body, a band in the
 * activity's colour holding the padded, centred bitmap, and then the screenshot's footer rows.
 * After saving, it frees the composed bitmap, drops the root layout's drawing cache and passes
 * shareData to the dialog as Gson JSON under "share_data".
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.dradenix.airnut.R;
import com.dradenix.airnut.util.ResUtil;
import com.dradenix.airnut.util.SDCardUtil;
import com.dradenix.airnut.util.Util;

/**
 * Builds a new share image from the activity's screenshot with the given bitmap inserted above its
 * footer, saves it as a JPEG file, then opens ShareDialogActivity.
 */
class ComposeEditShareImageTask implements Runnable {

	final ShareBitmapRunnable owner;
	final Bitmap bitmap;

	ComposeEditShareImageTask(ShareBitmapRunnable owner, final Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Inserts the bitmap between the screenshot body and its footer, then opens the share dialog
		int hPadding = Util.dpToPx(20);
		// The height grows by the inserted bitmap plus padding above and below it. For example, a
		// 1000 px screenshot, a 300 px bitmap and 40 px padding give 1380.
		int totalHeight = owner.activity.previewBitmap.getHeight() + bitmap.getHeight() + hPadding
				* 2;
		// RGB_565 has no alpha channel, so transparent parts of the inserted bitmap end up over
		// the band colour.
		Bitmap share_bm = Bitmap.createBitmap(owner.activity.previewBitmap.getWidth(), totalHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(share_bm);
		Rect srcRect = new Rect();
		Rect dstRect = new Rect();
		// The bottom yOffset rows of the screenshot are the footer. They are copied separately so
		// they end up at the very bottom of the new image.
		int yOffset = (int) ResUtil.getDimension(R.dimen.sharefooter_height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(owner.activity.color);
		srcRect.top = 0;
		srcRect.left = 0;
		srcRect.right = owner.activity.previewBitmap.getWidth();
		// The source and destination rects are equal, so the body is copied 1:1 without scaling.
		srcRect.bottom = owner.activity.previewBitmap.getHeight() - yOffset;
		dstRect.top = 0;
		dstRect.left = 0;
		dstRect.right = owner.activity.previewBitmap.getWidth();
		dstRect.bottom = owner.activity.previewBitmap.getHeight() - yOffset;
		canvas.drawBitmap(owner.activity.previewBitmap, srcRect, dstRect, paint);
		// The background band must be filled before the inserted bitmap is drawn, or the fill
		// would cover it.
		canvas.drawRect(0, srcRect.bottom, owner.activity.previewBitmap.getWidth(), totalHeight - yOffset,
				paint);
		// Centred horizontally. A bitmap wider than the screenshot gets a negative x and is
		// clipped on both sides.
		canvas.drawBitmap(bitmap, (owner.activity.previewBitmap.getWidth() - bitmap.getWidth()) / 2.0f, srcRect.bottom
				+ hPadding, paint);
		// Both rects are reused here, and every side is set again so nothing from the body copy
		// carries over.
		srcRect.top = owner.activity.previewBitmap.getHeight() - yOffset;
		srcRect.left = 0;
		srcRect.right = owner.activity.previewBitmap.getWidth();
		srcRect.bottom = owner.activity.previewBitmap.getHeight();
		// Continuing the 1380 px example with an 80 px footer: the body fills rows 0 to 920, the
		// band 920 to 1300 with the bitmap at 960 to 1260, and the footer 1300 to 1380.
		dstRect.top = totalHeight - yOffset;
		dstRect.left = 0;
		dstRect.right = owner.activity.previewBitmap.getWidth();
		dstRect.bottom = totalHeight;
		canvas.drawBitmap(owner.activity.previewBitmap, srcRect, dstRect, paint);

		// Fixed file name, so each share overwrites the previous file.
		String filePath = SDCardUtil.getSdCardPath()
				+ "/moji/picture_to_share_edit.jpg";
		SDCardUtil.saveBitmap(share_bm, filePath);
		// Only the composed copy is recycled. The screenshot and the inserted bitmap are left to
		// their owners.
		if (!share_bm.isRecycled()) {
			share_bm.recycle();
		}
		owner.activity.rootLayout.destroyDrawingCache();
		Intent intent = new Intent(owner.activity, ShareDialogActivity.class);
		// The path must be set before shareData is serialised, or the dialog would receive the old
		// path.
		owner.activity.shareData.mImagePath = filePath;
		intent.putExtra("share_data", new Gson().toJson(owner.activity.shareData));
		owner.activity.startActivity(intent);
	}
}
