package com.sysanix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.hers.android.constant.view.ListDataRefreshView2;

import com.sysanix.android.view.DailyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the backend stand-in, then the manifest's launcher activity, then what its home list shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = open(type, launcher);
		ListView list = (ListView) home.findViewById(R.id.daily_list);
		waitUntil(() -> ((ListDataRefreshView2) list).getObjList().size() > 1);
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		System.out.println("== " + type.getSimpleName() + " shows " + rows + " rows:");
		for (int i = 0; i < rows; i++) {
			View row = row(list, i);
			if (row instanceof DailyItem) {
				System.out.println(text(row, R.id.di_title) + "  " + text(row, R.id.di_price) + "  " + text(row, R.id.di_discount)
						+ text(row, R.id.di_orig_price) + text(row, R.id.di_buy_count));
			} else {
				System.out.println("[" + row.getClass().getSimpleName() + "]");
			}
		}
	}
}
