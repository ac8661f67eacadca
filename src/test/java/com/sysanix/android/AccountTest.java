/*
 * Robolectric tests that drive the account screens as a user would. They check the results through
 * toasts, finishing state, the static Login.user, StatusUtil storage and the requests the backend
 * recorded. Helpers reach More from the home screen. They replay a third-party sign-in by clicking
 * a provider button, opening the ThirdWeb screen it started for a result, and feeding its WebView
 * the callback URL. Results for screens started for a result are delivered by hand with
 * receiveResult.
 */
package com.sysanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.hers.android.constant.utils.QqUtil;
import cn.hers.android.constant.utils.TaobaoUtil;
import cn.hers.android.constant.utils.WeiboUtil;

import com.sysanix.android.util.StatusUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Each flow enters through Daily, so More opens with the intent the daily_more button actually
	 * starts.
	 */
	private static More more() {
		Daily daily = open(Daily.class, new Intent());
		daily.findViewById(R.id.daily_more).performClick();
		return next(daily, More.class);
	}

	private static void type(android.app.Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Starts ThirdWeb from the screen and plays the provider with the callback URL; returns what was started. */
	private static ThirdWeb thirdWeb(android.app.Activity from, int button, String callbackUrl) {
		from.findViewById(button).performClick();
		// Peeking leaves the intent queued, so callers can still take it with
		// getNextStartedActivityForResult when they deliver the result.
		IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		ThirdWeb web = open(ThirdWeb.class, started.intent);
		provider(web, R.id.third_webview, callbackUrl);
		return web;
	}

	@Test
	public void loginChecksFieldsThenWelcomesOrShowsTheBackendsMessage() {
		More more = more();
		more.findViewById(R.id.more_login).performClick();
		Login login = next(more, Login.class);
		login.findViewById(R.id.login_submit).performClick();
		waitForToast("用户名不能为空...");
		type(login, R.id.login_username, "demo");
		login.findViewById(R.id.login_submit).performClick();
		waitForToast("密码不能为空...");
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.login_submit).performClick();
		waitForToast("用户名或密码错误");
		// A rejected password leaves Login open so the user can retry.
		assertTrue(!login.isFinishing());
		type(login, R.id.login_password, "demo123");
		login.findViewById(R.id.login_submit).performClick();
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("demo", Login.user.getUsername());
		// Every recorded request to the member endpoint must end in '(https)', and the part before
		// its first space must not contain 'password'.
		assertTrue(backend.requests.stream().filter(r -> r.startsWith("/mobile_member.php")).allMatch(r -> r.endsWith("(https)") && !r.split(" ")[0].contains("password")));
	}

	@Test
	public void thirdPartySignInReachesTheBackendsLogin() {
		// Each row pairs a provider button with its callback URL and the type parameter the
		// backend login must receive.
		Object[][] providers = {{R.id.login_weibo, WeiboUtil.CALLBACK_URL, "type=sina"},
				{R.id.login_taobao, TaobaoUtil.CALLBACK_URL, "type=taobao"}, {R.id.login_qq, QqUtil.CALLBACK_URL, "type=qq"}};
		for (Object[] provider : providers) {
			// Cleared first, so that assertNotNull below proves this provider's sign-in set the
			// user.
			Login.user = null;
			Login login = open(Login.class, new Intent());
			// For the sina row the URL becomes the callback URL followed by '&code=ctype=sina'.
			ThirdWeb web = thirdWeb(login, (Integer) provider[0], provider[1] + "&code=c" + provider[2]);
			waitUntil(web::isFinishing);
			assertEquals(Login.THIRD_RESULT_CODE_SUCCESS, shadowOf(web).getResultCode());
			assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/mobile_member.php") && r.contains((String) provider[2]) && r.endsWith("(https)")));
			assertNotNull(Login.user);
			// Handing Login a result with code 1 for its pending request must close it.
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 1, null);
			assertTrue(login.isFinishing());
		}
	}

	@Test
	public void thirdPartySignInFailsWithoutACode() {
		Login leaving = open(Login.class, new Intent());
		leaving.findViewById(R.id.login_weibo).performClick();
		ThirdWeb firstPage = open(ThirdWeb.class, shadowOf(leaving).peekNextStartedActivityForResult().intent);
		// Pressing back on the ThirdWeb page finishes it without any callback.
		firstPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(firstPage.isFinishing());
		int[] buttons = {R.id.login_weibo, R.id.login_taobao, R.id.login_qq};
		String[] urls = {WeiboUtil.CALLBACK_URL, TaobaoUtil.CALLBACK_URL, QqUtil.CALLBACK_URL};
		for (int i = 0; i < buttons.length; i++) {
			Login login = open(Login.class, new Intent());
			ThirdWeb web = thirdWeb(login, buttons[i], urls[i] + "&code=");
			waitUntil(web::isFinishing);
			// ThirdWeb's own result code is forwarded; after an empty code, Login must stay open.
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(web).getResultCode(), null);
			assertTrue(!login.isFinishing());
		}
		// Both failure texts must have appeared over the three providers' attempts.
		waitForToast("授权失败");
		waitForToast("授权失败...");
	}

	@Test
	public void bindingShowsAndUnbindsWeiboQqAndTencentWeibo() {
		StatusUtil.delWeibo();
		StatusUtil.delQQ();
		StatusUtil.delQQWeibo();
		More more = more();
		more.findViewById(R.id.binging_layout).performClick();
		Binging binging = next(more, Binging.class);

		ThirdWeb web = thirdWeb(binging, R.id.weibo_layout, WeiboUtil.CALLBACK_URL + "&code=bind");
		waitUntil(web::isFinishing);
		// Result code 0 is passed back to Binging, after which the name field shows the bound
		// account.
		shadowOf(binging).receiveResult(shadowOf(binging).getNextStartedActivityForResult().intent, 0, null);
		assertTrue(text(binging.getWindow().getDecorView(), R.id.weibo_name).startsWith("weibo_"));
		binging.findViewById(R.id.setting_weibo_relieve).performClick();
		// Unbinding clears both the shown name and the stored value.
		assertEquals("", text(binging.getWindow().getDecorView(), R.id.weibo_name));
		assertEquals("", StatusUtil.getWeibo());

		web = thirdWeb(binging, R.id.qq_layout, QqUtil.CALLBACK_URL + "&code=bind");
		waitUntil(web::isFinishing);
		shadowOf(binging).receiveResult(shadowOf(binging).getNextStartedActivityForResult().intent, 0, null);
		assertTrue(text(binging.getWindow().getDecorView(), R.id.qq_name).startsWith("qq_"));
		binging.findViewById(R.id.setting_qq_relieve).performClick();
		assertEquals("", StatusUtil.getQQ());

		binging.findViewById(R.id.qqweibo_layout).performClick();
		QqWeb qqWeb = next(binging, QqWeb.class);
		// The token data follows '#', as QqWeb's parser expects; the name field must then show the
		// nick parameter in decoded form.
		provider(qqWeb, R.id.qw_wv, QqWeb.getOAuthV2().getRedirectUri()
				+ "#access_token=tok&expires_in=604800&openid=oid&openkey=key&name=buyer&nick=%E4%B9%B0%E5%AE%B6");
		// Binging is run through pause, stop, restart and resume, as after QqWeb closes, before
		// its name field is read.
		returnTo(binging);
		assertEquals("买家", text(binging.getWindow().getDecorView(), R.id.qqweibo_name));
		// A second click on the bound row unbinds instead of opening QqWeb again.
		binging.findViewById(R.id.qqweibo_layout).performClick();
		assertEquals("", text(binging.getWindow().getDecorView(), R.id.qqweibo_name));
		assertEquals("", StatusUtil.getQQWeibo());
	}

	@Test
	public void feedbackNeedsBothFieldsThenReachesTheBackend() {
		More more = more();
		more.findViewById(R.id.yijianfankui).performClick();
		FanKui fanKui = next(more, FanKui.class);
		type(fanKui, R.id.ask_content, "希望多些鞋子");
		fanKui.findViewById(R.id.fankui_submit).performClick();
		waitForToast("尚未填写手机号");
		type(fanKui, R.id.ask_number, "13800000000");
		fanKui.findViewById(R.id.fankui_submit).performClick();
		waitForToast("提交成功");
		assertTrue(fanKui.isFinishing());
		// The backend's last stored advice entry must carry the typed content.
		assertEquals("希望多些鞋子", backend.advice.get(backend.advice.size() - 1).get("content"));
	}
}
