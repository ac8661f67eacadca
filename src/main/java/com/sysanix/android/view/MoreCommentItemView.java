/*
 * Shows one comment row: init inflates the row layout and keeps its content, user name and date
 * views. setContent copies those three fields from a Comment into them.
 */
package com.sysanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanix.android.R;
import com.sysanix.android.entity.Comment;

public class MoreCommentItemView extends LinearLayout {

	private View view;
	private TextView content;
	private TextView username;
	private TextView date;

	public MoreCommentItemView(Context context) {
		super(context);
		init();
	}

	public MoreCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors run init, so the three views exist before setContent is called.
	 */
	private void init() {
		setBackgroundResource(R.drawable.list_item_bg);
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.more_comment_item, null);
		content = (TextView) view.findViewById(R.id.mci_content);
		username = (TextView) view.findViewById(R.id.mci_username);
		date = (TextView) view.findViewById(R.id.mci_date);
		this.addView(view);
	}

	/**
	 * The date is shown exactly as getDatetime returns it; nothing is formatted here.
	 */
	public void setContent(Comment comment) {
		content.setText(comment.getContent());
		username.setText(comment.getUsername());
		date.setText(comment.getDatetime());
	}
}
