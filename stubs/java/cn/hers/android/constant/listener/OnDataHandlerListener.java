// Stand-in for the maker's library cn.hers.android.constant (not served).
package cn.hers.android.constant.listener;

import java.util.List;

public interface OnDataHandlerListener {
	/** Adds the items of content to list; true when a next page exists. */
	boolean onDataHandler(List<Object> list, String content);
}
