/*
 * Shows all comments for one product group. onCreate asks the comments endpoint for page 1, with
 * up to 50 entries, using the gid passed by the caller, and keeps the loading dialog up until the
 * callback returns. The callback parses the response's comments array into Comment objects,
 * installs an adapter over that list and hides the dialog.
 */
package com.sysanix.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;

import com.sysanix.android.entity.Comment;
import com.sysanix.android.util.TextToast;
import com.sysanix.android.view.MoreCommentItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部评论
 */
public class MoreComment extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_comment);
		findViewById(R.id.comment_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView listView = (ListView) findViewById(R.id.comment_list_view);

		Map<String, String> params = new HashMap<String, String>();
		// The gid is read under PostsDetail's key, so callers must set PostsDetail.PARAM_NAME_GID.
		params.put("gid", getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));
		params.put("page", "1");
		params.put("pagesize", "50");
		loadShow();
		JsonDataAsyncTask.getInstance().get(new JsonDataAsyncTaskCallback() {
			@Override
			public void jsonDataAsyncTaskFinish(String result, String key) {
				final List<Comment> comments = new ArrayList<Comment>();
				try {
					JSONArray array = new JSONObject(result).optJSONArray("comments");
					// When the comments array is missing, optJSONArray gives null and
					// array.length() throws, which ends in the failure toast. Entries parsed
					// before an exception stay in the list.
					for (int i = 0; i < array.length(); i++) {
						comments.add(new Comment(array.optJSONObject(i)));
					}
				} catch (Exception e) {
					TextToast.show(MoreComment.this, "评论加载失败");
				}
				// The adapter is installed even after a failure, so the list shows whatever was
				// parsed, possibly nothing.
				listView.setAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return comments.size();
					}

					@Override
					public Object getItem(int position) {
						return comments.get(position);
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						MoreCommentItemView item = new MoreCommentItemView(MoreComment.this);
						item.setContent(comments.get(position));
						return item;
					}
				});
				loadHide();
			}
		}, "http://mapi.groupbuy.example/at/mobile/comments", params, UUID.randomUUID().toString());
	}
}
