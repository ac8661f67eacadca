package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.hers.android.constant.utils.QqUtil;
import cn.hers.android.constant.utils.WeiboUtil;

import com.sysanix.android.util.Constant;
import com.sysanix.android.util.StatusUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {
	private PostsDetail detail;

	@Before
	public void openDetailSignedOut() {
		StatusUtil.delWeibo();
		StatusUtil.delQQ();
		StatusUtil.delQQWeibo();
		QqWeb.oAuth = null;
		ThirdWeb.weibo_result = false;
		ThirdWeb.qq_result = false;
		new File(Constant.shareingFile).delete();
		detail = open(PostsDetail.class, new Intent().putExtra(PostsDetail.PARAM_NAME_GID, "1001"));
		waitUntil(() -> new File(Constant.shareingFile).exists());
	}

	private void shareTo(int target) {
		detail.findViewById(R.id.shareButt).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share_layout).getVisibility());
		detail.findViewById(target).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.share_layout).getVisibility());
	}

	/** Signs in through ThirdWeb as the provider would, then hands its result back to the detail page. */
	private void signInThroughThirdWeb(int requestCode, String callbackUrl) {
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		ThirdWeb web = open(ThirdWeb.class, started.intent);
		provider(web, R.id.third_webview, callbackUrl);
		waitUntil(web::isFinishing);
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
	}

	private static void send(Share share, String toast) {
		share.findViewById(R.id.share).performClick();
		waitForToast(toast);
	}

	@Test
	public void copyLinkAndWeChatTargets() {
		shareTo(R.id.copy_img);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.groupbuy.example/tuan/1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		waitForToast("已复制到剪切板");
		WXAPIFactory.sentRequests.clear();
		shareTo(R.id.weixin_img);
		shareTo(R.id.quan_img);
		assertEquals(2, WXAPIFactory.sentRequests.size());
		SendMessageToWX.Req friend = WXAPIFactory.sentRequests.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals("http://www.groupbuy.example/tuan/1001", friend.message.mediaObject.webpageUrl);
		assertTrue(friend.message.description.startsWith("纯棉短袖T恤 第1款"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.sentRequests.get(1).scene);
	}

	@Test
	public void sinaWeiboBindsThroughThirdWebThenShares() {
		shareTo(R.id.sina_img);
		assertEquals(ThirdWeb.WEIBO_BINDING, ThirdWeb.loginFlag);
		signInThroughThirdWeb(7, WeiboUtil.CALLBACK_URL + "&code=sina-code");
		assertTrue(StatusUtil.getWeibo().contains("screen_name"));
		Share share = next(detail, Share.class);
		assertEquals(Share.WEIBO_parameter, share.getIntent().getStringExtra("shareTo"));
		send(share, "分享成功");
		assertTrue(share.isFinishing());
		shareTo(R.id.sina_img);
		assertEquals(Share.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqBindsThroughThirdWebThenShares() {
		shareTo(R.id.qq_img);
		assertEquals(ThirdWeb.QQ_SHARE, ThirdWeb.loginFlag);
		signInThroughThirdWeb(8, QqUtil.CALLBACK_URL + "&code=qq-code");
		Share share = next(detail, Share.class);
		assertEquals(Share.QQ_parameter, share.getIntent().getStringExtra("shareTo"));
		assertTrue(share.getIntent().getStringExtra("QQ_ACCESS_TOKEN").length() > 0);
		send(share, "分享成功");
	}

	@Test
	public void tencentWeiboSignsInThroughQqWebThenShares() {
		shareTo(R.id.qqweibo_img);
		QqWeb qqWeb = next(detail, QqWeb.class);
		provider(qqWeb, R.id.qw_wv, QqWeb.getOAuthV2().getRedirectUri()
				+ "#access_token=tok&expires_in=604800&openid=oid&openkey=key&name=buyer&nick=Buyer");
		assertTrue(qqWeb.isFinishing());
		Share share = next(detail, Share.class);
		assertEquals(Share.QQWEIBO_parameter, share.getIntent().getStringExtra("shareTo"));
		send(share, "分享成功");
		QqWeb.oAuth = null;
		shareTo(R.id.qqweibo_img);
		assertEquals(Share.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachTargetFailsWithoutAToken() {
		WeiboUtil.OAUTH_TOKEN = "";
		Share weibo = open(Share.class, new Intent().putExtra("shareTo", Share.WEIBO_parameter).putExtra("share_title", "t"));
		send(weibo, "分享失败");
		assertTrue(!weibo.isFinishing());
		send(open(Share.class, new Intent().putExtra("shareTo", Share.QQ_parameter).putExtra("share_title", "t")
				.putExtra("QQ_ACCESS_TOKEN", "").putExtra("QQ_OPEN_ID", "")), "分享失败");
		send(open(Share.class, new Intent().putExtra("shareTo", Share.QQWEIBO_parameter).putExtra("share_title", "t")), "请先登录腾讯微博");
	}
}
