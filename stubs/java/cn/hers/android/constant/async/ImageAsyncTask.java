// Stand-in for the maker's library cn.hers.android.constant (not served): images loaded in the
// background, handed to the callback on the main thread.
package cn.hers.android.constant.async;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.utils.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageAsyncTask {
	private static ImageAsyncTask instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageAsyncTask getInstance() {
		if (instance == null) {
			instance = new ImageAsyncTask();
		}
		return instance;
	}

	public void execute(final ImageAsyncTaskCallback callback, final String url, String key) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = BitmapUtil.getBitMap(url);
				handler.post(new Runnable() {
					public void run() {
						callback.imageAsyncTaskFinish(url, bitmap);
					}
				});
			}
		});
	}
}
