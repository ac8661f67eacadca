// Stand-in for the maker's library cn.hers.android.constant (not served).
package cn.hers.android.constant.utils;

public interface TaobaoCallback {
	/** Called before the request. */
	void previous();

	/** The provider's answer, on the main thread. */
	void finish(String answer);
}
