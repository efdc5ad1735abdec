package com.jalbevex.tools.quicktools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The host's part of scanning in tests: a camera that shows a barcode to ScannerActivity (a preview frame fed
 * through Robolectric's Camera shadow, decoded by the app's own decode thread), and a keyboard-wedge scanner that
 * types a code and Enter into the focused field of ScannerAutoActivity, as the device does.
 */
public final class ScannerTestSupport {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private ScannerTestSupport() {
    }

    /** Opens the camera scanner with the caller's intent; the preview surface is there once the screen is laid out. */
    public static ScannerActivity openCamera(Intent intent) {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class, intent).setup().visible().get();
        activity.surfaceCreated(((android.view.SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
        return activity;
    }

    /** Shows the code to the camera as a barcode (EAN-13 for 13 digits, else Code 128) in one preview frame. */
    public static void showToCamera(ScannerActivity activity, String code) throws Exception {
        BarcodeFormat format = code.matches("\\d{13}") ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
        BitMatrix matrix = new MultiFormatWriter().encode(code, format, 240, 100);
        // NV21: the luminance plane, then the chroma plane at neutral grey
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, FRAME_WIDTH * FRAME_HEIGHT, frame.length, (byte) 0x80);
        // the decoder turns the landscape frame into a portrait picture 480 wide: its pixel (x, y) is
        // frame[(479 - x) * 640 + y]; the code is drawn in that picture's middle, inside the scan frame
        int left = (FRAME_HEIGHT - matrix.getWidth()) / 2;
        int top = FRAME_WIDTH / 2 - matrix.getHeight() / 2 - 20;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(FRAME_HEIGHT - 1 - (left + x)) * FRAME_WIDTH + top + y] = 0;
                }
            }
        }
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The keyboard-wedge scanner types the code into the focused field and presses Enter. */
    public static void typeScan(android.app.Activity activity, String code) {
        View decor = activity.getWindow().getDecorView();
        if (!(decor.findFocus() instanceof EditText)) {
            // in touch mode a window gives the focus to its first field that takes it
            java.util.ArrayList<View> fields = decor.getFocusables(View.FOCUS_FORWARD);
            for (View field : fields) {
                if (field instanceof EditText && field.isShown() && field.requestFocus()) {
                    break;
                }
            }
        }
        View focused = decor.findFocus();
        if (!(focused instanceof EditText)) {
            throw new AssertionError("no focused input field for the scanner: " + focused);
        }
        ((EditText) focused).setText(code);
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // as in a window, the key-up goes to the field that has the focus once the key-down is handled
        View now = decor.findFocus();
        (now != null ? now : focused).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
