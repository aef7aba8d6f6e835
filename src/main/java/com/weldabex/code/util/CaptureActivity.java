/*
 * initView sets the zxing hints for live frames, and initEvent wires the album button and the
 * surface callback. Each onResume creates a fresh CaptureHandler and DecodeThread, and the camera
 * opens once both the surface and the camera permission are present; onPause stops the loop and
 * releases the camera. The scan loop passes between the two threads: the UI handler asks the
 * camera for one preview frame, the decode thread decodes it and replies with success or failure,
 * and a failure asks for the next frame. Only one frame is therefore in flight at a time. Album
 * pictures are decoded on the UI thread with TRY_HARDER added.
 */
package com.weldabex.code.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.weldabex.code.BaseFragmentActivity;
import com.weldabex.code.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * QR scanner. Camera preview frames (or a picture picked from the album) are decoded with zxing;
 * the first code found is returned as RESULT_OK with its text in the "RESULT" extra. Leaving
 * without a code gives RESULT_CANCELED.
 */
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {

    /**
     * The extra key under which the decoded text is returned.
     */
    public static final String RESULT = "RESULT";

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * The delay between autofocus requests while the preview runs.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private View selectButton;

    private Camera camera;
    private Camera.Size previewSize;
    /**
     * hasSurface records whether the preview surface exists; previewing guards stopPreview and
     * frame requests.
     */
    private boolean hasSurface;
    private boolean previewing;
    /**
     * This stays false until a refusal arrives in onRequestPermissionsResult. Without it, every
     * onResume after the permission dialog would ask again.
     */
    private boolean permissionDenied;

    private CaptureHandler handler;
    private DecodeThread decodeThread;
    /**
     * Hints for live frames: QR codes only, UTF-8 text, and a callback that passes candidate
     * points to the viewfinder while decoding. The decode thread reads this map.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private MediaPlayer beepPlayer;

    @Override
    protected void initWindow() {
        setContentView(R.layout.scan);
    }

    @Override
    protected void initView() {
        mTitleName.setText(R.string.qr_scan);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        selectButton = findViewById(R.id.rl_select_btn);

        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                viewfinderView.addPossibleResultPoint(point);
            }
        });
    }

    @Override
    protected void initEvent() {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                        REQUEST_PICK_IMAGE);
            }
        });
        // surfaceCreated starts the camera once the preview surface exists.
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler and decode thread are created on each resume because onPause ends the
        // previous pair and a finished thread cannot restart.
        handler = new CaptureHandler();
        decodeThread = new DecodeThread();
        decodeThread.start();
        // If the surface survived the pause, surfaceCreated does not fire again, so the camera
        // starts here; otherwise surfaceCreated starts it.
        if (hasSurface) {
            startCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The quit message is only queued; when handled, it drops pending handler messages and
        // stops the decode looper. The camera is released right away.
        handler.sendEmptyMessage(R.id.quit);
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera starts only on the first surfaceCreated after the surface was gone.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume leaves the start to surfaceCreated.
        hasSurface = false;
    }

    /**
     * Without the camera permission it is asked for until the user declines; the album button works either way.
     */
    private void startCamera(SurfaceHolder holder) {
        // Nothing happens if the camera is already open or the activity is finishing.
        if (camera != null || isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                // The answer arrives in onRequestPermissionsResult, which calls this again when
                // permission is granted and the surface exists.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = parameters.getPreviewSize();
            // Only the on-screen preview is turned for portrait; frames delivered to callbacks
            // keep the sensor's landscape layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            // This starts the scan loop: the handler requests the first frame and schedules
            // autofocus.
            handler.sendEmptyMessage(R.id.restart_preview);
        } catch (Exception e) {
            // No usable camera: only the album can be scanned.
            stopCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            if (previewing) {
                // The one-shot callback is cleared before stopping, so no frame arrives after the
                // preview ends.
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults leaves permissionDenied false, so the next start asks again.
            permissionDenied = grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasSurface) {
            startCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picked picture with a content Uri is decoded; a cancelled chooser changes
        // nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Decoding runs on the UI thread.
            String text = decodePicture(data.getData());
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            } else {
                returnResult(text);
            }
        }
    }

    /**
     * Decodes a picked picture, scaled down so its longer side is at most 1024 pixels.
     */
    private String decodePicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample size doubles until the longer side is at most 1024. For example,
            // 4000x3000 needs sample 4, giving 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
                sample *= 2;
            }
            // New Options turn off inJustDecodeBounds. The stream is reopened because the first
            // pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // getPixels copied the pixels out, so the bitmap is freed before the slower decode.
            bitmap.recycle();
            Map<DecodeHintType, Object> pictureHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            pictureHints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
            pictureHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // TRY_HARDER is added for pictures only; the live-frame hints leave it out.
            pictureHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = decode(new RGBLuminanceSource(width, height, pixels), pictureHints);
            return result == null ? null : result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tries the hybrid binarizer first and the global histogram one after it.
     */
    static Result decode(LuminanceSource source, Map<DecodeHintType, Object> decodeHints) {
        // Each call uses its own reader, so the UI thread and the decode thread never share one.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(decodeHints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Any failure on the first try falls through to the second binarizer.
            reader.reset();
        }
        // The result is null when neither binarizer finds a code; checksum and format errors are
        // handled the same way.
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void returnResult(String text) {
        // The beep plays before the result is set. finish then pauses the activity, which stops
        // the camera and the decode thread.
        playBeep();
        Intent intent = new Intent();
        intent.putExtra(RESULT, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void playBeep() {
        try {
            if (beepPlayer == null) {
                // The player is created on first use and kept for reuse until onDestroy releases
                // it; create returns null when the sound cannot be loaded.
                beepPlayer = MediaPlayer.create(this, R.raw.beep);
            }
            if (beepPlayer != null) {
                beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                beepPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UI-thread side of the scan loop: asks for a frame, refocuses, and ends on a decoded code.
     */
    final class CaptureHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // restart_preview starts both the frame loop and the autofocus cycle. decode_failed
            // only asks for the next frame, so only one focus cycle runs.
            if (what == R.id.restart_preview || what == R.id.decode_failed) {
                requestPreviewFrame();
                if (what == R.id.restart_preview) {
                    sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
                }
            } else if (what == R.id.auto_focus) {
                // The cycle stops rescheduling once the camera is gone or previewing is false.
                if (camera != null && previewing) {
                    try {
                        camera.autoFocus(null);
                    } catch (RuntimeException e) {
                        // Fixed-focus cameras refuse; scanning goes on without it.
                    }
                    sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
                }
            } else if (what == R.id.decode_succeeded) {
                // Refocusing stops first, and the result is then delivered in a separate message.
                removeMessages(R.id.auto_focus);
                sendMessage(obtainMessage(R.id.return_scan_result, message.obj));
            } else if (what == R.id.return_scan_result) {
                returnResult(((Result) message.obj).getText());
            } else if (what == R.id.quit) {
                // Queued focus and result messages are dropped so nothing runs after the pause,
                // and the decode thread is told to quit.
                removeCallbacksAndMessages(null);
                decodeThread.quit();
            }
        }

        private void requestPreviewFrame() {
            if (camera != null && previewing) {
                // A one-shot callback delivers one frame and then clears itself, which keeps a
                // single frame in decoding at a time.
                camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        // Camera callbacks arrive on the thread that opened the camera, here the
                        // UI thread. The frame goes to the decode thread with its width in arg1
                        // and its height in arg2.
                        Handler decodeHandler = decodeThread.getHandler();
                        if (decodeHandler != null && previewSize != null) {
                            decodeHandler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data)
                                    .sendToTarget();
                        }
                    }
                });
            }
        }
    }

    /**
     * Decodes preview frames off the UI thread. A frame is landscape luminance data; a QR code
     * reads the same turned by 90 degrees, so the whole frame is decoded unrotated.
     */
    final class DecodeThread extends Thread {
        /**
         * The field is volatile because the decode thread writes it and the UI thread reads it. It
         * stays null until run has prepared the looper.
         */
        private volatile Handler decodeHandler;

        Handler getHandler() {
            return decodeHandler;
        }

        void quit() {
            Handler h = decodeHandler;
            if (h != null) {
                h.sendEmptyMessage(R.id.quit);
            }
        }

        @Override
        public void run() {
            // The handler is created after Looper.prepare so it binds to this thread's queue.
            Looper.prepare();
            decodeHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        byte[] data = (byte[]) message.obj;
                        int width = message.arg1;
                        int height = message.arg2;
                        Result result = null;
                        // Luminance fills the first width*height bytes of a preview frame, so a
                        // shorter buffer counts as a failure.
                        if (data != null && data.length >= width * height) {
                            // The crop area is the whole frame, and the image is not mirrored.
                            result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                                    false), hints);
                        }
                        if (result != null) {
                            // The reply goes to whichever handler the field holds and is handled
                            // on the UI thread.
                            handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(R.id.decode_failed);
                        }
                    } else if (message.what == R.id.quit) {
                        // Quitting the looper ends Looper.loop, so run returns and the thread
                        // finishes.
                        Looper.myLooper().quit();
                    }
                }
            };
            Looper.loop();
        }
    }
}
