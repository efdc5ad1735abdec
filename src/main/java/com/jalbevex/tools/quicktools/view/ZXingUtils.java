/*
 * Turns text into a black-on-white QR code bitmap with zxing. The encoder returns a bit matrix of
 * the requested size, and each set bit becomes a black pixel in an ARGB array that is then copied
 * into a new bitmap.
 */
package com.jalbevex.tools.quicktools.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

    /**
     * Black-on-white QR code of the text, w x h pixels; null for an empty text or when it cannot
     * be encoded.
     */
    public static Bitmap createQRImage(String text, int w, int h) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Asks the encoder to turn the text into UTF-8 bytes rather than use its default character
        // set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The array is row-major, so pixel (x, y) is at y * w + x. For example, x = 3,
                    // y = 2 in a 200-wide image is index 403.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A stride of w matches that row-major layout, so each run of w values fills one
            // bitmap row.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
