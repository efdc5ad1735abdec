package com.jalbevex.tools.quicktools.view.zxing.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.view.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the scan loop of ScannerActivity on the main thread. Each preview frame goes to a decode
 * thread; a failed frame asks for the next one, a decoded one goes to activity.handleDecode and
 * scanning then waits for restartPreviewAndDecode (or R.id.restart_preview).
 */
public class CaptureActivityHandler extends Handler {

    /** Decode modes: 1D barcodes, QR codes; 768 is both. */
    private static final int BARCODE_MODE = 0x100;
    private static final int QRCODE_MODE = 0x200;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScannerActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    /**
     * decodeMode is a set of BARCODE_MODE and QRCODE_MODE. Starts the preview and the first decode.
     */
    public CaptureActivityHandler(ScannerActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), activity, this, decodeMode);
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /**
     * Stops the preview and the decode thread; no result is delivered after it returns.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Asks for the next frame after a success; does nothing while a decode is already running.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /**
     * Decodes preview frames on the decode thread. A landscape NV21 frame (arg1 x arg2) is turned a
     * quarter clockwise to match the portrait screen, cut to activity.getCropRect() (which is in
     * those turned coordinates) and read with zxing; the answer goes back to the capture handler.
     */
    private static class DecodeHandler extends Handler {

        private final ScannerActivity activity;
        private final Handler captureHandler;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, ScannerActivity activity, Handler captureHandler, int decodeMode) {
            super(looper);
            this.activity = activity;
            this.captureHandler = captureHandler;
            Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            if ((decodeMode & BARCODE_MODE) != 0) {
                formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
            }
            if ((decodeMode & QRCODE_MODE) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        }

        private void decode(byte[] data, int width, int height) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            Rect crop = new Rect(0, 0, height, width);
            Rect cropRect = activity.getCropRect();
            if (cropRect != null && !crop.intersect(cropRect)) {
                crop.setEmpty();
            }
            Result result = null;
            if (!crop.isEmpty()) {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(turned, height, width,
                        crop.left, crop.top, crop.width(), crop.height(), false);
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException re) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            if (result != null) {
                Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
