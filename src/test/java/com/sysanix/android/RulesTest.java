package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sysanix.android.entity.DetailEntity;
import com.sysanix.android.entity.GroupsEntity;
import com.sysanix.android.util.Cache;
import com.sysanix.android.util.Constant;
import com.sysanix.android.view.DailyItem;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void secToTimeShowsMinutesHoursAndItsBounds() {
		assertEquals("00:00", PostsDetail.secToTime(0));
		assertEquals("00:00", PostsDetail.secToTime(-5));
		assertEquals("00:59", PostsDetail.secToTime(59));
		assertEquals("59:59", PostsDetail.secToTime(3599));
		assertEquals("01:00:00", PostsDetail.secToTime(3600));
		assertEquals("27:46:40", PostsDetail.secToTime(100000));
		assertEquals("99:59:59", PostsDetail.secToTime(100 * 3600));
	}

	private static DailyItem item(boolean online, String json) throws Exception {
		DailyItem item = new DailyItem(RuntimeEnvironment.getApplication(), online);
		GroupsEntity deal = new GroupsEntity(new JSONObject("{\"product_group_title\":\"Tee\",\"finishing\":\"0\",\"product_is_brand\":\"0\","
				+ "\"today\":\"0\",\"hot\":\"0\"," + json + "}"));
		deal.setIndex(new JSONObject("{" + json + "}").optInt("index", 5));
		item.setContent(deal);
		return item;
	}

	private static int[] icons(DailyItem item) {
		Spanned title = (Spanned) ((TextView) item.findViewById(R.id.di_title)).getText();
		ImageSpan[] spans = title.getSpans(0, title.length(), ImageSpan.class);
		int[] ends = new int[spans.length];
		for (int i = 0; i < spans.length; i++) {
			ends[i] = title.length() - title.getSpanStart(spans[i]);
		}
		return ends;
	}

	@Test
	public void dailyItemNumbersRowsAndBadgesTitles() throws Exception {
		assertEquals("4", AppTest.text(item(true, "\"index\":5"), R.id.di_count));
		assertEquals("5", AppTest.text(item(false, "\"index\":5"), R.id.di_count));
		assertEquals(View.GONE, item(true, "\"index\":0").findViewById(R.id.di_count).getVisibility());
		assertEquals(12f, ((TextView) item(false, "\"index\":100").findViewById(R.id.di_count)).getTextSize(), 0.01f);

		DailyItem brandHot = item(true, "\"product_is_brand\":\"1\",\"today\":\"1\",\"hot\":\"1\"");
		assertEquals("Tee 23", AppTest.text(brandHot, R.id.di_title));
		assertEquals(2, icons(brandHot).length);
		DailyItem today = item(true, "\"today\":\"1\"");
		assertEquals("Tee 1", AppTest.text(today, R.id.di_title));
		assertEquals(1, icons(today)[0]);
		assertEquals(0, icons(item(true, "\"hot\":\"0\"")).length);
		assertEquals(View.VISIBLE, item(true, "\"finishing\":\"1\"").findViewById(R.id.isfinishing).getVisibility());
	}

	@Test
	public void detailEntityFallsBackForMissingFields() throws Exception {
		DetailEntity empty = new DetailEntity(new JSONObject("{\"product_comment_count\":2,\"pics\":[]}"));
		assertEquals("", empty.getProduct_group_title());
		assertEquals("", empty.getBuy_url());
		assertEquals("", empty.getSeller_name());
		assertNull(empty.getSeller_id());
		assertNull(empty.getSeller_shop_rank_pic());
		assertNull(empty.getProduct_comment_username());
		assertNull(empty.getPics());
		assertNull(empty.getPicsArray());
		assertEquals("", empty.getFinishing());

		DetailEntity full = new DetailEntity(new JSONObject("{\"product_comment_count\":1,\"product_comment_info\":{\"content\":\"good\"},"
				+ "\"seller\":{\"seller_id\":\"7\"},\"pics\":[\"a\",\"b\"],\"images\":[{\"big\":\"b\"}]}"));
		assertEquals("good", full.getProduct_comment_content());
		assertEquals("", full.getProduct_comment_username());
		assertEquals("7", full.getSeller_id());
		assertEquals("", full.getSeller_shop_rank_pic());
		assertEquals(2, full.getPics().length);
		assertEquals(1, full.getPicsArray().length());
	}

	@Test
	public void favouritesAreReadNewestFirstAndStayInTheirFolder() throws Exception {
		Cache.deleteFav();
		Cache.addFav("1", "{\"product_group_id\":\"1\"}");
		Cache.addFav("2", "{\"product_group_id\":\"2\"}");
		new File(Constant.FAVORIT_POST_DIR, "1").setLastModified(1000000);
		new File(Constant.FAVORIT_POST_DIR, "2").setLastModified(2000000);
		assertTrue(Cache.isFav("1"));
		List<DetailEntity> favs = Cache.getFav();
		assertEquals("2", favs.get(0).getProduct_group_id());
		assertEquals("1", favs.get(1).getProduct_group_id());
		Cache.deleteFav("1");
		assertFalse(Cache.isFav("1"));
		Cache.addFav("../escaped", "{}");
		assertFalse(new File(Constant.FAVORIT_POST_DIR, "../escaped").exists());
		Cache.deleteFav();
		assertTrue(Cache.getFav().isEmpty());
	}
}
