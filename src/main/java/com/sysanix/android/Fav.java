/*
 * Lists saved favourites and opens the detail screen for a tapped one. onCreate only wires the
 * back button and the item click, which passes the item's product group id under
 * PostsDetail.PARAM_NAME_GID. The list itself is rebuilt in onResume from Cache.getFav(), so
 * returning from a detail screen shows the current set.
 */
package com.sysanix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sysanix.android.entity.DetailEntity;
import com.sysanix.android.util.Cache;
import com.sysanix.android.view.FavItemView;

import java.util.List;

/**
 * 我的收藏
 */
public class Fav extends BaseActivity {
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.fav_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter set in the last onResume, so the item
				// comes from the favourites read at that time.
				DetailEntity de = (DetailEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(Fav.this, PostsDetail.class);
				intent.putExtra(PostsDetail.PARAM_NAME_GID, de.getProduct_group_id());
				startActivity(intent);
			}
		});
	}

	/** 每次回到收藏页都重新读取，详情页里取消的收藏不再显示 */
	@Override
	protected void onResume() {
		super.onResume();
		final List<DetailEntity> favs = Cache.getFav();
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return favs.size();
			}

			@Override
			public Object getItem(int position) {
				return favs.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new FavItemView is built for every row; convertView is not reused.
				return new FavItemView(Fav.this, favs.get(position));
			}
		});
	}
}
