// Stand-in for the maker's library cn.hers.android.constant (not served): HTTP in the background,
// the answer handed to the callback on the main thread.
package cn.hers.android.constant.async;

import android.os.Handler;
import android.os.Looper;

import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.HttpUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JsonDataAsyncTask {
	private static JsonDataAsyncTask instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized JsonDataAsyncTask getInstance() {
		if (instance == null) {
			instance = new JsonDataAsyncTask();
		}
		return instance;
	}

	public void get(JsonDataAsyncTaskCallback callback, String url, Map<String, String> params, String key) {
		run("GET", callback, url, params, key);
	}

	public void post(JsonDataAsyncTaskCallback callback, String url, Map<String, String> params, String key) {
		run("POST", callback, url, params, key);
	}

	private void run(final String method, final JsonDataAsyncTaskCallback callback, final String url,
			final Map<String, String> params, final String key) {
		executor.execute(new Runnable() {
			public void run() {
				String result;
				try {
					result = HttpUtil.request(method, url, params, null);
				} catch (Exception e) {
					result = null;
				}
				final String answer = result;
				handler.post(new Runnable() {
					public void run() {
						callback.jsonDataAsyncTaskFinish(answer, key);
					}
				});
			}
		});
	}
}
