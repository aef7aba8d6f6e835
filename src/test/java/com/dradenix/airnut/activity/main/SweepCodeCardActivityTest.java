/*
 * The QR card for station 5001 loads the station's name, and its code image is decoded with ZXing.
 * The decoded text goes in an intent marked as coming from CaptureActivity, which opens the
 * station card for the owner's own station. A text that names no station opens the empty card with
 * a toast.
 */
package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldabex.code.util.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SweepCodeCardActivityTest extends OwnerTestCase {

	/** What a camera reads from the code on screen. */
	private static String scan(ImageView image) throws Exception {
		// The code is read from the bitmap the image view draws, not from the app's data.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// Pixel 0 is transparent black. RGBLuminanceSource ignores alpha and would read it as
			// dark, so it is made white and the reader sees dark modules on white.
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
		}
		// decode throws if no QR code is found, failing the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/**
	 * The two extras are read as a scan from CaptureActivity, with its class name as both key and
	 * value.
	 */
	private static Intent scanned(String text) {
		return new Intent().putExtra("ScanStr", text)
				.putExtra(CaptureActivity.class.getSimpleName(), CaptureActivity.class.getSimpleName());
	}

	/**
	 * The owner's QR card shows the station; scanning it opens the station's card. A code of
	 * something else shows the empty card.
	 */
	@Test
	public void qrCardOpensTheStationCardWhenScanned() throws Exception {
		login(OWNER);
		SweepCodeCardActivity card = Robolectric.buildActivity(SweepCodeCardActivity.class,
				new Intent().putExtra("station-id", 5001L)).setup().get();
		TextView name = (TextView) card.findViewById(R.id.rock_card_name);
		waitFor(() -> "客厅".equals(name.getText().toString()));
		assertEquals("二维码名片", ((TextView) card.findViewById(R.id.title_txt)).getText().toString());
		String code = scan((ImageView) card.findViewById(R.id.rock_qrcode_image));

		StationCardActivity scannedCard = Robolectric.buildActivity(StationCardActivity.class, scanned(code)).setup().get();
		TextView cardName = (TextView) scannedCard.findViewById(R.id.rock_card_name);
		// The scanned card loads the same station the QR card showed.
		waitFor(() -> "客厅".equals(cardName.getText().toString()));
		// For the owner's own station the button offers to enter rather than to follow.
		assertEquals("进入我的空气", ((TextView) scannedCard.findViewById(R.id.rock_card_follow)).getText().toString());

		StationCardActivity other = Robolectric.buildActivity(StationCardActivity.class,
				scanned("http://shop.example/item?id=1&from=qr")).setup().get();
		assertTrue(other.findViewById(R.id.rock_card_empty).isShown());
		assertEquals(other.getString(R.string.is_empty_tips), ShadowToast.getTextOfLatestToast());
	}
}
