// Stand-in for the maker's analytics service (cn.hers.android.constant, not served): events are only logged.
package cn.hers.android.constant.utils;

import android.content.Context;
import android.util.Log;

public class HersAgent {

	public static void onEvent(Context context, String type, String event) {
		Log.d("HersAgent", type + " " + event);
	}
}
