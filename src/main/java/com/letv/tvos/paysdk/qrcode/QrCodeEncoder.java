/*
 * Turns text into a black-and-white bitmap: ZXing encodes the content as a QR bit matrix in UTF-8
 * with the given margin, and each set module becomes a black pixel and each clear one white.
 */
package com.letv.tvos.paysdk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code.
 */
public class QrCodeEncoder {

	/**
	 * @param size width and height in pixels
	 * @param margin the quiet zone, in modules
	 */
	public static Bitmap encode(String content, int size, int margin) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, margin);
		// The matrix can come back larger than size when the code needs more modules than fit, so
		// the bitmap below is sized from the matrix, not from size.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are in row-major order at index y * width + x, which matches the stride
				// width that setPixels is given.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
