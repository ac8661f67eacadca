// Stand-in for the maker's library cn.hers.android.constant (not served): a paged ListView that loads
// pages from a URL, hands each answer to a handler, adds a "more" footer and pull-to-refresh.
package cn.hers.android.constant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.entity.PullHeadViewId;
import cn.hers.android.constant.listener.OnCreateViewListener;
import cn.hers.android.constant.listener.OnDataHandlerListener;
import cn.hers.android.constant.utils.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDataRefreshView2 extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final List<Object> objList = new ArrayList<Object>();
	private OnCreateViewListener onCreateViewListener;
	private OnDataHandlerListener dataHandler;
	private OnRefreshListener onRefreshListener;
	private String url;
	private Map<String, String> params;
	private String pageParam;
	private int page;
	private int generation;
	private boolean hasMore;
	private boolean loadingMore;
	private boolean noDate;
	private boolean aiTuan;
	private int style = 1;
	private View loadingView;
	private final TextView more;
	private View sortview, caterotyview, topview;
	private boolean notHide;
	private View head;
	private ImageView headImage;
	private View headProgress;
	private TextView headText, headUpdateText;
	private float downY = -1;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			if (aiTuan && style == 2 && objList.size() > 0) {
				return 1 + objList.size() / 2;
			}
			return objList.size();
		}

		public Object getItem(int position) {
			return objList.get(aiTuan && style == 2 && position > 0 ? 2 * position - 1 : position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return onCreateViewListener.onCreate(getItem(position), position);
		}
	};

	public ListDataRefreshView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		more = new TextView(context);
		more.setGravity(Gravity.CENTER);
		more.setVisibility(View.GONE);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(wrap(more));
		setAdapter(adapter);
	}

	/** A header or footer is shown or hidden through a child, since the list measures it anyway. */
	private View wrap(View view) {
		LinearLayout box = new LinearLayout(getContext());
		box.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return box;
	}

	public void setAiTuan(boolean aiTuan, int style) {
		this.aiTuan = aiTuan;
		this.style = style;
	}

	public void addLoading(View view) {
		loadingView = view;
		view.setVisibility(View.GONE);
		addHeaderView(wrap(view), null, false);
	}

	public void setSortview(View view) {
		sortview = view;
	}

	public void setCaterotyview(View view) {
		caterotyview = view;
	}

	public void setTopview(View view) {
		topview = view;
	}

	public void notHide() {
		notHide = true;
	}

	public void initRefresh(Context context, PullHeadViewId ids) {
		head = LayoutInflater.from(context).inflate(ids.layout, null);
		headImage = (ImageView) head.findViewById(ids.imageId);
		headImage.setImageResource(ids.image);
		headProgress = head.findViewById(ids.progressId);
		headText = (TextView) head.findViewById(ids.textId);
		headUpdateText = (TextView) head.findViewById(ids.updateTextId);
		onRefreshComplete();
		addHeaderView(wrap(head), null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		if (head != null) {
			head.setVisibility(View.GONE);
			headProgress.setVisibility(View.GONE);
			headImage.setVisibility(View.VISIBLE);
			headUpdateText.setText("最近更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}

	/** Pulling down from the top (a header shows, though the empty ones may be laid out above it) shows the header; letting go past 60 dp refreshes. Rows still get the touch. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (head != null && onRefreshListener != null) {
			float pulled = event.getY() - downY;
			boolean ready = downY >= 0 && pulled > UnitUtil.dpToPx(getContext(), 60);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() < getHeaderViewsCount() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && pulled > 0) {
					head.setVisibility(View.VISIBLE);
					headText.setText(ready ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (ready) {
					headImage.setVisibility(View.GONE);
					headProgress.setVisibility(View.VISIBLE);
					headText.setText("正在刷新...");
					onRefreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public void setMoreLayoutBg(int resId) {
		more.setBackgroundResource(resId);
	}

	public void setMoreText(String text) {
		more.setText(text);
	}

	public void setOnCreateViewListener(OnCreateViewListener listener) {
		onCreateViewListener = listener;
	}

	public List<Object> getObjList() {
		return objList;
	}

	public void setNoDate(boolean noDate) {
		this.noDate = noDate;
	}

	/** The list shows what it holds at once: no wait indicator. */
	public void showCache() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public void setnotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void resetObjList() {
		objList.clear();
		hasMore = false;
		adapter.notifyDataSetChanged();
	}

	/** Fills the list from what the handler reads itself (the cache), at once. */
	public void setOnDataHandlerListener2(OnDataHandlerListener handler) {
		generation++;
		objList.clear();
		showAnswer(handler.onDataHandler(objList, null));
	}

	/** Loads page 1 of url; a handler's true makes the "more" footer load the next page. */
	public void setOnDataHandlerListener(String url, Map<String, String> params, String pageParam,
			OnDataHandlerListener handler) {
		this.url = url;
		this.params = params;
		this.pageParam = pageParam;
		this.dataHandler = handler;
		generation++;
		loadingMore = false;
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		fetch(1);
	}

	private void loadMore() {
		if (hasMore && !loadingMore) {
			loadingMore = true;
			fetch(page + 1);
		}
	}

	private void fetch(final int pageNumber) {
		final int requested = generation;
		Map<String, String> query = new HashMap<String, String>();
		if (params != null) {
			query.putAll(params);
		}
		query.put(pageParam, String.valueOf(pageNumber));
		JsonDataAsyncTask.getInstance().get(new JsonDataAsyncTaskCallback() {
			public void jsonDataAsyncTaskFinish(String result, String key) {
				if (requested != generation) {
					return;
				}
				loadingMore = false;
				page = pageNumber;
				showAnswer(dataHandler.onDataHandler(objList, result));
			}
		}, url, query, url + "#" + pageNumber);
	}

	private void showAnswer(boolean next) {
		hasMore = next;
		showCache();
		more.setVisibility(noDate ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
}
