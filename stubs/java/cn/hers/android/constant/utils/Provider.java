// Stand-in for the sign-in providers behind the maker's QqUtil, WeiboUtil and TaobaoUtil (not served):
// previous() at once, the answer on the main thread.
package cn.hers.android.constant.utils;

import android.os.Handler;
import android.os.Looper;

class Provider {

	static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	static String id(String value) {
		return EncryptUtil.md5(value).substring(0, 12);
	}

	static void answer(Runnable previous, Runnable finish) {
		previous.run();
		new Handler(Looper.getMainLooper()).post(finish);
	}
}
