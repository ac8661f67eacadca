// Stand-in for the maker's library cn.hers.android.constant (not served).
package cn.hers.android.constant.callback;

import android.graphics.Bitmap;

public interface ImageAsyncTaskCallback {
	/** bitmap is null when the image could not be loaded. */
	void imageAsyncTaskFinish(String url, Bitmap bitmap);
}
