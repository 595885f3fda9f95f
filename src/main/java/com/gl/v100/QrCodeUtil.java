/*
 * Builds a QR code bitmap with zxing. The encoder produces a size-by-size BitMatrix, and each cell
 * is copied into an ARGB pixel array as black or white. An optional logo is then scaled into a
 * centred square.
 */
package com.gl.v100;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

/**
 * 二维码生成（zxing）。
 */
public class QrCodeUtil {

	/**
	 * 把文字编成 size×size 的二维码图片，logo 不为 null 时画在中间（占边长的五分之一，
	 * 用最高纠错级别，遮住的部分仍可识别）。
	 */
	public static Bitmap createQrCode(String content, int size, Bitmap logo) throws WriterException {
		HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level H lets the code still scan with its centre covered by the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A margin of one module keeps the quiet zone narrow, so the code fills most of the
		// bitmap.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// BitMatrix is indexed as (x, y) while the pixel array is row-major, hence y *
				// size + x.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (logo != null) {
			// For size 500 the logo is 100 pixels and left is 200, giving the rect 200..300 on
			// both axes; the logo is scaled to fit it.
			int logoSize = size / 5;
			int left = (size - logoSize) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
		}
		return bitmap;
	}
}
