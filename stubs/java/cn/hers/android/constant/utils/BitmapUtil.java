// Stand-in for the maker's library cn.hers.android.constant (not served): bitmap loading and conversion.
package cn.hers.android.constant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

public class BitmapUtil {

	/** Downloads and decodes the image at url; null when that fails. */
	public static Bitmap getBitMap(String url) {
		try {
			byte[] data = HttpUtil.readAll(new URL(url).openStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getLocalBitmap(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** The bitmap as PNG bytes, recycled afterwards when asked; null for no bitmap. */
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	public static Bitmap clockwise90(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
