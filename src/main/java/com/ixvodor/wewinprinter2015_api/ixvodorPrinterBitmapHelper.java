/*
 * Encodes a bitmap as PNG and returns it as one Base64 line with no line breaks.
 */
package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions for the XML print frames.
 */
class ixvodorPrinterBitmapHelper {
	//图片转PNG的Base64字符串
	public static String Bitmap2Base64String(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
