package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.hers.android.constant.view.ListDataRefreshView2;

import com.sysanix.android.entity.GroupsEntity;
import com.sysanix.android.view.AdImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyTest extends AppTest {

	@Test
	public void homeListShowsAdThenDealsOfPageOne() {
		Daily daily = open(Daily.class, new Intent());
		ListDataRefreshView2 list = (ListDataRefreshView2) daily.findViewById(R.id.daily_list);
		waitUntil(() -> list.getObjList().size() == 21);
		assertTrue(row(list, 0) instanceof AdImage);
		View row = row(list, 1);
		GroupsEntity first = (GroupsEntity) list.getObjList().get(1);
		assertTrue(text(row, R.id.di_title).startsWith(first.getProduct_group_title()));
		assertEquals("￥" + first.getProduct_active_price(), text(row, R.id.di_price));
		assertEquals("1", text(row, R.id.di_count));
	}
}
