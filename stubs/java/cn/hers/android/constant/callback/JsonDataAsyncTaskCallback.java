// Stand-in for the maker's library cn.hers.android.constant (not served).
package cn.hers.android.constant.callback;

public interface JsonDataAsyncTaskCallback {
	/** result is the body, or null when the request failed; key is the caller's key. */
	void jsonDataAsyncTaskFinish(String result, String key);
}
