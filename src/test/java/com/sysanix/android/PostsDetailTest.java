package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.hers.android.constant.view.ListDataRefreshView2;

import com.sysanix.android.entity.GroupsEntity;
import com.sysanix.android.util.Cache;
import com.sysanix.android.view.AdImage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostsDetailTest extends AppTest {
	private PostsDetail detail;

	private PostsDetail openDetail(String gid) {
		detail = open(PostsDetail.class, new Intent().putExtra(PostsDetail.PARAM_NAME_GID, gid));
		waitUntil(() -> shown(R.id.detail_title).length() > 0);
		return detail;
	}

	private String shown(int id) {
		return text(detail.getWindow().getDecorView(), id);
	}

	private static void flag(String name) {
		new File(com.sysanix.android.util.Constant.APP_DATA_DIR, name).delete();
	}

	private static void touch(View view, float downX, float upX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, 20, 0));
		waitUntil(() -> true);
	}

	@Test
	public void detailShowsTheItemAndTheGuideOnlyOnce() {
		flag("is_first_detail_flag");
		openDetail("1001");
		assertEquals("纯棉短袖T恤 第1款", shown(R.id.detail_title));
		assertEquals("￥63.2", shown(R.id.detail_price));
		assertEquals("包邮", shown(R.id.detail_freight));
		assertEquals("4.0折", shown(R.id.detail_discount));
		assertEquals("1617人已预购", shown(R.id.detail_buy_count));
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.detail_image_dian)).getChildCount());
		assertEquals("掌柜：小美服饰", shown(R.id.detail_seller_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_comment).getVisibility());
		assertEquals("(3)", shown(R.id.detail_comment_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_relates).getVisibility());
		assertTrue(shown(R.id.relates_detail_price_01).startsWith("￥"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_yindao).getVisibility());
		openDetail("1002");
		assertEquals("不包邮", shown(R.id.detail_freight));
		assertEquals(View.GONE, detail.findViewById(R.id.detail_yindao).getVisibility());
	}

	@Test
	public void rowAdRelatedItemAndLinkOpenTheirDetail() {
		Daily daily = open(Daily.class, new Intent());
		ListDataRefreshView2 list = (ListDataRefreshView2) daily.findViewById(R.id.daily_list);
		waitUntil(() -> list.getObjList().size() == 21);
		GroupsEntity first = (GroupsEntity) list.getObjList().get(1);
		row(list, 1).performClick();
		assertEquals(first.getProduct_group_id(), next(daily, PostsDetail.class).getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));
		waitUntil(() -> backend.clicks.containsKey(first.getProduct_group_id()));

		AdImage ad = (AdImage) row(list, 0);
		touch(((LinearLayout) ad.findViewById(R.id.detail_images)).getChildAt(0), 30, 30);
		assertEquals("1003", next(daily, PostsDetail.class).getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));

		openDetail("1001");
		detail.findViewById(R.id.relates_bg_01).performClick();
		assertEquals("1006", next(detail, PostsDetail.class).getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sysanix://item?gid=1010"));
		String filter = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
		assertEquals(ItemWebFilter.class.getName(), filter);
		ItemWebFilter web = open(ItemWebFilter.class, link);
		assertEquals("1010", next(web, PostsDetail.class).getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));
		assertTrue(web.isFinishing());
	}

	@Test
	public void seckillCountsDownEverySecond() {
		openDetail("1003");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.seconds_layout).getVisibility());
		String start = shown(R.id.seconds);
		shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!start.equals(shown(R.id.seconds)));
		closeScreens();
		String left = shown(R.id.seconds);
		shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left, shown(R.id.seconds));
	}

	@Test
	public void buyShowsTheGuideOnceThenOpensTheBuyPageAndCountsTheClick() {
		flag("is_first_buy_flag");
		openDetail("1002");
		int clicks = backend.clicks.getOrDefault("1002", 0);
		detail.findViewById(R.id.detail_buy).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.first_buy_yindao).getVisibility());
		detail.findViewById(R.id.first_buy_confirm).performClick();
		Browser browser = next(detail, Browser.class);
		assertEquals("http://www.groupbuy.example/buy/1002", shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		assertEquals("￥48.3", text(browser.getWindow().getDecorView(), R.id.price));
		assertEquals("￥69.0", text(browser.getWindow().getDecorView(), R.id.org_price));
		waitUntil(() -> backend.clicks.getOrDefault("1002", 0) == clicks + 1);
		detail.findViewById(R.id.detail_buy).performClick();
		assertEquals("http://www.groupbuy.example/buy/1002", next(detail, Browser.class).getIntent().getStringExtra("param_name_url"));
	}

	@Test
	public void galleryTapOpensTheItemPageOrTheBigPicture() {
		openDetail("1001");
		View gallery = detail.findViewById(R.id.detail_images);
		touch(gallery, 100, 100);
		assertEquals("http://www.groupbuy.example/at/index/m_item/1001", next(detail, Browser.class).getIntent().getStringExtra("param_name_url"));
		touch(gallery, 300, 100);
		ImageView secondDot = (ImageView) ((LinearLayout) detail.findViewById(R.id.detail_image_dian)).getChildAt(1);
		assertEquals(R.drawable.detail_image_dian_01, shadowOf(secondDot.getDrawable()).getCreatedFromResId());
		touch(gallery, 100, 100);
		ImageShow show = next(detail, ImageShow.class);
		ImageView image = (ImageView) show.findViewById(R.id.image_single);
		waitUntil(() -> image.getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 90, 60, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 60, 0));
		assertTrue(!show.isFinishing());
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
		assertTrue(show.isFinishing());
		for (String[] urls : new String[][] {{"a"}, {"a", "http://www.groupbuy.example/big/none"}}) {
			open(ImageShow.class, new Intent().putExtra(ImageShow.PARAM_NAME_IMAGE, urls));
			Dialog wait = ShadowDialog.getLatestDialog();
			waitUntil(() -> !wait.isShowing());
		}
	}

	@Test
	public void realPhotoShowsTheSecondBigPicture() {
		openDetail("1001");
		ImageView photo = (ImageView) detail.findViewById(R.id.image_single);
		waitUntil(() -> photo.getDrawable() != null);
		detail.findViewById(R.id.aituan_shipai).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.is_images).getVisibility());
		assertTrue(backend.requests.contains("/big/1001_2_600x900.jpg?null"));
	}

	@Test
	public void favouritesAddListOpenRemoveAndClear() {
		Cache.deleteFav();
		openDetail("1005");
		detail.findViewById(R.id.detail_fav).performClick();
		waitForToast("收藏成功");
		More more = open(More.class, new Intent());
		more.findViewById(R.id.shoucang).performClick();
		Fav fav = next(more, Fav.class);
		ListView favs = (ListView) fav.findViewById(R.id.fav_list_view);
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals(shown(R.id.detail_title), text(favs.getAdapter().getView(0, null, favs), R.id.title));
		favs.performItemClick(null, 0, 0);
		assertEquals("1005", next(fav, PostsDetail.class).getIntent().getStringExtra(PostsDetail.PARAM_NAME_GID));
		detail.findViewById(R.id.detail_fav).performClick();
		waitForToast("取消收藏成功");
		assertTrue(Cache.getFav().isEmpty());
		Cache.addFav("1005", "{\"product_group_id\":\"1005\",\"pics\":[\"x\"],\"product_freight_payer\":\"seller\"}");
		more.findViewById(R.id.more_clean_cache).performClick();
		waitForToast("缓存已清除");
		assertTrue(Cache.getFav().isEmpty());
	}

	@Test
	public void moreCommentsListsAllOfTheItemsComments() {
		openDetail("1001");
		detail.findViewById(R.id.detail_more_comment).performClick();
		MoreComment comments = next(detail, MoreComment.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_list_view);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(shown(R.id.detail_comment_content), text(list.getAdapter().getView(0, null, list), R.id.mci_content));
		comments.findViewById(R.id.comment_back_layout).performClick();
		assertTrue(comments.isFinishing());
	}

	@Test
	public void browserShowsTitleAndPricesWhenGiven() {
		Browser browser = open(Browser.class, new Intent().putExtra("param_name_url", "http://shop.groupbuy.example/500")
				.putExtra("param_name_title", "淘宝店铺"));
		assertEquals("淘宝店铺", text(browser.getWindow().getDecorView(), R.id.browser_title));
		assertEquals(View.GONE, browser.findViewById(R.id.price).getVisibility());
		assertEquals("http://shop.groupbuy.example/500", shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
		browser.findViewById(R.id.browser_back).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backOpensHomeOnlyWhenDetailIsTheOnlyScreen() {
		openDetail("1002");
		detail.findViewById(R.id.detail_cancle).performClick();
		assertNotNull(next(detail, Daily.class));
		assertTrue(!detail.isFinishing());
		detail.findViewById(R.id.detail_cancle).performClick();
		assertTrue(detail.isFinishing());
	}
}
