package com.dradenix.airnut.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.net.StationCardRequest;
import com.dradenix.airnut.net.data.StationCard;
import com.dradenix.airnut.util.Util;

/**
 * Shows a QR card for one station. The code embeds the station id and the current user's sns id.
 */
public class SweepCodeCardActivity extends BaseFragmentActivity
{
    LinearLayout qrContainer;
    ImageView logoImage;
    TextView stationNameText, locationText, nicknameText, dateText, indexText;
    private ImageView qrImage;
    StationCard stationCard;
    private TextView titleText;
    private long stationId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWindow()
    {
        setContentView(R.layout.activity_qrcode);
        Intent intent = getIntent();
        if (intent != null)
        {
            // If the extra is missing, the id stays 0. initEvent then only shows a toast and draws
            // no code.
            stationId = intent.getLongExtra("station-id", 0);
        }
        if (Util.isNetworkAvailable(this))
        {
            requestStationCard();
        } else
        {
            showToast(R.string.is_network_error);
        }
    }

    /**
     * Turns the QR matrix into an ARGB bitmap. Dark modules become opaque black. Light modules
     * keep Java's default int of 0, which is fully transparent, so the view's background shows
     * through.
     */
    private Bitmap createQrBitmap(String content, int bitmapSize)
            throws WriterException
    {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                bitmapSize, bitmapSize);
        // The matrix's own size is used rather than bitmapSize, so the pixel array always matches
        // what was encoded.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                if (bitMatrix.get(j, i))
                {
                    // The array is row-major. For example, with width 100, row 2 and column 5 land
                    // at index 205.
                    pixels[i * width + j] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private Bitmap createQrBitmapOrNull(String content, int bitmapSize)
            throws WriterException
    {
        // Empty content yields null instead of a blank code.
        if (!content.equals(""))
            return createQrBitmap(content, bitmapSize);
        else
            return null;
    }

    @Override
    protected void initView()
    {
        titleText = (TextView) findViewById(R.id.title_txt);
        qrImage = (ImageView) findViewById(R.id.rock_qrcode_image);
        logoImage = (ImageView) findViewById(R.id.rock_qrcode_logo_image);
        stationNameText = (TextView) findViewById(R.id.rock_card_name);
        locationText = (TextView) findViewById(R.id.rock_card_name_right);
        nicknameText = (TextView) findViewById(R.id.rock_qrcode_left_text);
        dateText = (TextView) findViewById(R.id.rock_qrcode_date);
        indexText = (TextView) findViewById(R.id.rock_qrcode_index);
        qrContainer = (LinearLayout) findViewById(R.id.rock_qrcode_container);
    }

    @Override
    protected void initEvent()
    {
        Bitmap qrImageBm = null;
        try
        {
            if (stationId > 0)
            {
                // The code is a square whose side is the full screen width. For example, a 1080 px
                // wide screen gives a 1080×1080 bitmap.
                int qrImageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
                // StationCardActivity keeps only the first two '&' parts of this string, so snsid
                // can follow the station id without affecting the id it parses.
                qrImageBm = createQrBitmapOrNull(
                        "http://qr.example/qrcode?channelno=7777&stationid="
                                + stationId + "&snsid="
                                + AccountKeeper.getSnsId(), qrImageWidth);
            } else
            {
                showToast(R.string.is_station_id_empty);
            }
        } catch (WriterException e)
        {
            // If encoding fails, the image view is left as laid out.
            e.printStackTrace();
        }
        if (qrImageBm != null)
        {
            qrImage.setImageBitmap(qrImageBm);
        }
    }

    @Override
    protected void initData()
    {
    }
    
    private void requestStationCard()
    {
        // The response is handled by SweepCodeCardCallback.
        showLoadingDialog();
        StationCardRequest request = new StationCardRequest(AccountKeeper.getSnsId()
                + "", AccountKeeper.getSessionId(), stationId,
                new SweepCodeCardCallback(SweepCodeCardActivity.this));
        request.doRequest();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // The title is set again on every resume.
        titleText.setText("二维码名片");
    }
}
