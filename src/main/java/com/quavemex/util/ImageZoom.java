/*
 * Shrinks large images to fit within 1280 pixels. A bounds-only decode reads the size first, and
 * the method returns false without writing when the file does not decode or its longer side is
 * already at most 1280. Otherwise it decodes at a power-of-two sample size and recompresses to
 * dstPath at quality 85.
 */
package com.quavemex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：长边超过 MAX_SIDE 的图片按 2 的倍数缩小后写入目标文件；非图片或足够小的图片不处理
 */
public class ImageZoom {
	private static final int MAX_SIDE = 1280;

	public boolean imageZoom(String srcPath, String dstPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (options.outWidth <= 0 || options.outHeight <= 0 || side <= MAX_SIDE) {
			return false;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		// Doubles the sample size until the longer side fits. For example, 3000 px gives 1500 at
		// size 2, which is still too big, and 750 at size 4, so 4 is used.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		// PNG input stays PNG. Every other type, including an unknown one, is written as JPEG.
		Bitmap.CompressFormat format = "image/png".equals(options.outMimeType)
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				return bitmap.compress(format, 85, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		} finally {
			bitmap.recycle();
		}
	}
}
