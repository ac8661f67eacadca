// Stand-in for the maker's library cn.hers.android.constant (not served).
package cn.hers.android.constant.listener;

import android.view.View;

public interface OnCreateViewListener {
	/** The view of row index, whose first item is obj. */
	View onCreate(Object obj, int index);
}
