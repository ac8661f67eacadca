/*
 * Robolectric tests for the home deal list. Each test opens Daily, waits for the list's backing
 * objects to reach an expected count, then acts through clicks, touch events or the category list.
 * It checks rows built by the adapter and the groups requests the backend recorded. reloadAfter is
 * the shared wait for any reload. Online, page one holds an ad entry followed by 20 deals.
 */
package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.hers.android.constant.view.ListDataRefreshView2;

import com.sysanix.android.entity.GroupsEntity;
import com.sysanix.android.util.CacheNew;
import com.sysanix.android.view.AdImage;
import com.sysanix.android.view.DailyItemSmall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyTest extends AppTest {

	private Daily daily;
	private ListDataRefreshView2 list;

	private void openHome(int items) {
		daily = open(Daily.class, new Intent());
		list = (ListDataRefreshView2) daily.findViewById(R.id.daily_list);
		waitUntil(() -> list.getObjList().size() == items);
	}

	private List<Object> reloadAfter(Runnable action) {
		// Counting first lets the wait tell requests caused by the action from earlier ones.
		int before = backend.requests.size();
		action.run();
		// A deal as the last element means the list has been refilled. The equality holds only
		// once the newest groups request lies after the snapshot.
		waitUntil(() -> backend.requests.size() > before && list.getObjList().size() > 0
				&& list.getObjList().get(list.getObjList().size() - 1) instanceof GroupsEntity
				&& lastGroupsRequest().equals(lastGroupsRequestSince(before)));
		return list.getObjList();
	}

	private String lastGroupsRequest() {
		return lastGroupsRequestSince(0);
	}

	private String lastGroupsRequestSince(int from) {
		String last = "";
		// Copied so the scan runs over a fixed list while new requests are appended.
		List<String> requests = new ArrayList<String>(backend.requests);
		for (String request : requests.subList(from, requests.size())) {
			if (request.startsWith("/at/mobile/groups")) {
				last = request;
			}
		}
		return last;
	}

	private long groupsRequests() {
		return backend.requests.stream().filter(r -> r.startsWith("/at/mobile/groups")).count();
	}

	private int rows() {
		// Headers and footers are subtracted so that only list rows are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private GroupsEntity deal(int i) {
		return (GroupsEntity) list.getObjList().get(i);
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp-xhdpi")
	public void homeListShowsAdThenDealsOfPageOne() {
		// 21 entries: the ad at index 0 and 20 deals.
		openHome(21);
		assertTrue(row(list, 0) instanceof AdImage);
		// No thread may be inside AdImage code except in a class whose name contains changeTask,
		// so the ad strip does no other background work.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			assertFalse(Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(AdImage.class.getName()) && !e.getClassName().contains("changeTask")));
		}
		View strip = row(list, 0).findViewById(R.id.detail_images);
		int height = strip.getLayoutParams().height;
		// Four seconds of main-looper time let the strip move once. At the configured 400dp and
		// xhdpi the width is 800 px, so leftMargin must reach -800.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitUntil(() -> ((ViewGroup.MarginLayoutParams) strip.getLayoutParams()).leftMargin == -daily.getResources().getDisplayMetrics().widthPixels);
		assertEquals(height, strip.getLayoutParams().height);
		View row = row(list, 1);
		assertTrue(text(row, R.id.di_title).startsWith(deal(1).getProduct_group_title()));
		assertEquals("￥" + deal(1).getProduct_active_price(), text(row, R.id.di_price));
		assertEquals(deal(1).getRebate() + "折", text(row, R.id.di_discount));
		assertEquals(deal(1).getProduct_payed_num() + "人已预购", text(row, R.id.di_buy_count));
		// Numbering starts at 1 with the first deal and does not count the ad.
		assertEquals("1", text(row, R.id.di_count));
		ImageView pic = (ImageView) row.findViewById(R.id.di_pic);
		Drawable placeholder = pic.getDrawable();
		waitUntil(() -> pic.getDrawable() != placeholder);
	}

	@Test
	public void moreFooterLoadsNextPagesUntilTheLastOne() {
		openHome(21);
		// The last adapter view is the footer, and its first child is the more button.
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		// Page two adds 20 deals: 21 + 20 = 41.
		waitUntil(() -> list.getObjList().size() == 41);
		assertTrue(lastGroupsRequest().contains("page=2"));
		// Row 21 holds the 21st deal, so numbering continues across pages.
		assertEquals("21", text(row(list, 21), R.id.di_count));
		more.performClick();
		// Only two more deals arrive, so the list ends at 43.
		waitUntil(() -> list.getObjList().size() == 43);
		long requests = groupsRequests();
		more.performClick();
		waitUntil(() -> true);
		// A click past the last page must send no groups request.
		assertEquals(requests, groupsRequests());
	}

	@Test
	public void refreshButtonAndPullDownReloadPageOne() {
		openHome(21);
		View ads = row(list, 0);
		assertEquals(21, reloadAfter(() -> daily.findViewById(R.id.daily_refresh).performClick()).size());
		// A reload builds a new ad row instead of reusing the old view.
		assertNotSame(ads, row(list, 0));
		long now = SystemClock.uptimeMillis();
		// Dragging down 290 px from y=10 and then releasing is the pull-to-refresh gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		assertEquals(21, reloadAfter(() -> list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 60, 300, 0))).size());
		assertTrue(lastGroupsRequest().contains("page=1"));
	}

	@Test
	public void listTypeReloadsForecastAndPastDeals() {
		openHome(21);
		daily.findViewById(R.id.daily_select_button).performClick();
		assertEquals(View.VISIBLE, daily.findViewById(R.id.daily_select_bg).getVisibility());
		reloadAfter(() -> daily.findViewById(R.id.daily_forecast).performClick());
		// The forecast list is requested with type=1. Its entry 0 is already a deal, numbered 1.
		assertTrue(lastGroupsRequest().contains("type=1"));
		assertEquals("2", deal(0).getProduct_is_cancel());
		assertEquals("1", text(row(list, 0), R.id.di_count));
		reloadAfter(() -> daily.findViewById(R.id.daily_history).performClick());
		assertTrue(lastGroupsRequest().contains("type=2"));
		assertEquals("1", deal(0).getProduct_is_cancel());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.di_count).getVisibility());
		reloadAfter(() -> daily.findViewById(R.id.daily_today).performClick());
		assertTrue(lastGroupsRequest().contains("type=0"));
	}

	@Test
	public void categoryGroupAndChildReloadWithTheirCodesAndShowCounts() {
		openHome(21);
		daily.findViewById(R.id.daily_caterory_layout).performClick();
		assertEquals(View.VISIBLE, daily.findViewById(R.id.daily_caterory_bg).getVisibility());
		ExpandableListView categories = (ExpandableListView) daily.findViewById(R.id.daily_expandableListView);
		// Group 3's second text field holds its count in parentheses, for example (20).
		View shoes = categories.getExpandableListAdapter().getGroupView(3, false, null, categories);
		String count = text(shoes, R.id.expandableList_groupItem_textView2);
		assertTrue(count.matches("\\(\\d+\\)"));
		List<Object> shown = reloadAfter(() -> categories.performItemClick(null, 3, 0));
		assertTrue(lastGroupsRequest().contains("c=xiezi"));
		// The group count is one less than the entries loaded for that category.
		assertEquals("(" + (shown.size() - 1) + ")", count);
		assertEquals("鞋子", text(daily.getWindow().getDecorView(), R.id.daily_caterory_text));
		categories.expandGroup(2);
		// With group 2 expanded, flat position 4 is its second child: positions 0–2 are groups
		// 0–2, and 3 is the first child.
		reloadAfter(() -> categories.performItemClick(null, 4, 0));
		assertTrue(lastGroupsRequest().contains("c=shangyi"));
		assertEquals("上衣", text(daily.getWindow().getDecorView(), R.id.daily_caterory_text));
	}

	@Test
	public void sortOrdersReloadWithTheirCodes() {
		openHome(21);
		String[] orders = {"6", "2", "3", "4", "0"};
		int[] ids = {R.id.daily_new, R.id.daily_hot, R.id.daily_price_up, R.id.daily_price_down, R.id.daily_default};
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			reloadAfter(() -> daily.findViewById(id).performClick());
			assertTrue(lastGroupsRequest().contains("order=" + orders[i]));
		}
		reloadAfter(() -> daily.findViewById(R.id.daily_price_up).performClick());
		// Starts at 2 so that each deal is compared with the one before it, skipping index 0.
		for (int i = 2; i < list.getObjList().size(); i++) {
			assertTrue(Double.parseDouble(deal(i - 1).getProduct_active_price()) <= Double.parseDouble(deal(i).getProduct_active_price()));
		}
	}

	@Test
	public void rowStyleSwitchesToTwoDealsARow() {
		openHome(21);
		daily.findViewById(R.id.daily_style).performClick();
		// Two deals a row: the ad row plus 20 deals in 10 pairs makes 11 rows.
		assertEquals(11, rows());
		View pair = row(list, 2);
		assertTrue(pair instanceof DailyItemSmall);
		// Row 1 holds deals 1 and 2, so row 2 pairs deals 3 and 4.
		assertEquals(deal(3).getProduct_lite_title(), text(pair, R.id.lpb_text1));
		assertEquals(deal(4).getProduct_lite_title(), text(pair, R.id.lpb_text2));
		ExpandableListView categories = (ExpandableListView) daily.findViewById(R.id.daily_expandableListView);
		categories.expandGroup(2);
		// Pairing survives a category reload: with 4 entries, deal 3 sits alone on row 2.
		assertEquals(4, reloadAfter(() -> categories.performItemClick(null, 4, 0)).size());
		assertEquals(deal(3).getProduct_lite_title(), text(row(list, 2), R.id.lpb_text1));
		reloadAfter(() -> daily.findViewById(R.id.daily_forecast).performClick());
		assertEquals(5, rows());
		daily.findViewById(R.id.daily_style).performClick();
		// With no ad entry ahead of it, the first pair starts at entry 0.
		assertEquals(deal(0).getProduct_lite_title(), text(row(list, 0), R.id.lpb_text1));
		daily.findViewById(R.id.daily_style).performClick();
		assertFalse(row(list, 2) instanceof DailyItemSmall);
	}

	@Test
	public void offlineHomeShowsWhatTheOnlineStartSaved() {
		openHome(21);
		// Waits until the online start has saved the daily list before the network is cut.
		waitUntil(() -> CacheNew.getDaily() != null && CacheNew.getDaily().contains("groups"));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Offline the list comes from that saved copy: 20 entries, with the first row already a
		// deal numbered 1.
		openHome(20);
		assertEquals(20, list.getObjList().size());
		assertEquals("1", text(row(list, 0), R.id.di_count));
		daily.findViewById(R.id.daily_new).performClick();
		assertEquals("没有可用网络，请设置。", ShadowToast.getTextOfLatestToast());
	}
}
