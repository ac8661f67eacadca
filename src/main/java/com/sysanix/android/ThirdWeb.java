/*
 * Runs an in-app OAuth authorization page for QQ, Weibo or Taobao, picked by the static loginFlag,
 * and turns the returned authorization code into either a forum login or a cached account binding.
 * onCreate builds the provider's authorize URL and loads it in a WebView, whose client watches for
 * the forum's callback URLs and passes them to login. login exchanges the code for a token through
 * the provider util classes and usually fetches the user's profile. It then either signs in to the
 * forum's mobile_member.php with a signed parameter map or caches the token and nickname through
 * StatusUtil. The instance flags isLogin and isSuccess, together with the static result fields and
 * Login.user, carry state between the nested callbacks and the AsyncTasks that end each flow.
 */
package com.sysanix.android;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.hers.android.constant.utils.EncryptUtil;
import cn.hers.android.constant.utils.HttpUtil;
import cn.hers.android.constant.utils.QqCallback;
import cn.hers.android.constant.utils.QqUtil;
import cn.hers.android.constant.utils.TaobaoCallback;
import cn.hers.android.constant.utils.TaobaoUtil;
import cn.hers.android.constant.utils.WeiboCallback;
import cn.hers.android.constant.utils.WeiboUtil;

import com.sysanix.android.entity.User;
import com.sysanix.android.util.StatusUtil;
import com.sysanix.android.util.TextToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the three login flows call setResult(Login.THIRD_RESULT_CODE_SUCCESS); the binding and
 * share flows report back through the static fields and StatusUtil caches instead.
 */
public class ThirdWeb extends BaseActivity {
	private WebView mWebview;
	
	/**
	 * Holds the authorize URL loaded in onCreate, and onKeyDown compares the current page against
	 * it. It stays "" when loginFlag matches none of the provider blocks.
	 */
	private String mFirstUrl = "";
	
	/**
	 * Reset to true at every page start and cleared when that page is a forum callback, so
	 * onPageFinished calls loadHide only for ordinary provider pages.
	 */
	private boolean isHide = true;
	
	/**
	 * 是否正在登录
	 */
	private boolean isLogin;
	
	/**
	 * 是否登录成功
	 */
	private boolean isSuccess;
	
	/**
	 * Written by the binding flows after a successful profile fetch; as statics they keep the last
	 * value after this activity finishes, until the next binding overwrites them.
	 */
	public static String WEIBO_USERNAME = "";
	public static String QQ_NICKNAME = "";
	
	/**
	 * Values for loginFlag; in login the share codes 7 and 8 take the same path as the binding
	 * codes of their provider.
	 */
	public static final int WEIBO_LOGIN = 1;
	public static final int WEIBO_BINDING = 2;
	public static final int QQ_LOGIN = 3;
	public static final int QQ_BINDING = 4;
	public static final int TAOBAO_LOGIN = 5;
	public static final int TAOBAO_BINDING = 6;
	public static final int WEIBO_SHARE = 7;
	public static final int QQ_SHARE = 8;
	
	/**
	 * Read in onCreate and login, so it must be set before the activity starts; it is static and
	 * is never changed in this class.
	 */
	public static int loginFlag;
	
	/**
	 * Set to true only when a binding succeeds, and never reset here.
	 */
	public static boolean weibo_result = false;
	public static boolean qq_result = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_web);
		
		// The title follows the provider, not the action: for example, loginFlag 8 (QQ_SHARE)
		// matches the second branch and shows "QQ登录".
		String bar_title = "登录";
		if(loginFlag == WEIBO_LOGIN || loginFlag == WEIBO_BINDING || loginFlag == WEIBO_SHARE){
			bar_title = "微博登录";
		}else if(loginFlag == QQ_LOGIN || loginFlag == QQ_BINDING || loginFlag == QQ_SHARE){
			bar_title = "QQ登录";
		}else if(loginFlag == TAOBAO_LOGIN){
			bar_title = "淘宝登录";
		}
		TextView title = (TextView) findViewById(R.id.third_title);
		title.setText(bar_title);
		
		Button back = (Button) findViewById(R.id.third_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		mWebview = (WebView) findViewById(R.id.third_webview);
				
		// For Weibo and Taobao, all WebView cookies are removed and synced before the first load,
		// so the provider page opens with no stored session. The QQ flows keep their cookies.
		if(loginFlag != QQ_LOGIN && loginFlag != QQ_BINDING && loginFlag != QQ_SHARE){
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();//移除
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		
		
		// Every override only calls super, so this client adds no behaviour of its own.
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onRequestFocus(WebView view) {
				super.onRequestFocus(view);
			}
		});
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean is_login = false;
				if(url.startsWith("http://bbs.forum.example/api/callback.php")){
					mWebview.stopLoading();
					is_login = true;
					login(url);
				}else if(url.startsWith("http://bbs.forum.example/xwb.php")){
					mWebview.stopLoading();
					is_login = true;
					login(url);
				}
				return is_login;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isHide = true;
			
				if(url.startsWith("http://bbs.forum.example/api/callback.php")){
					isHide = false;
					login(url);
				}else if(url.startsWith("http://bbs.forum.example/xwb.php")){
					isHide = false;
					login(url);
				}
				// loadShow runs at every page start but loadHide only at the end of non-callback
				// pages, so a callback page leaves loadShow in effect while the tokens are
				// fetched.
				loadShow();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(isHide){
					loadHide();
				}
			}
		});
		
		// The three blocks test disjoint flag values, so at most one authorize URL is loaded. Each
		// asks for response_type=code and URL-encodes the callback with the single-argument
		// URLEncoder.encode.
		if(loginFlag == QQ_LOGIN || loginFlag == QQ_BINDING || loginFlag == QQ_SHARE){
			String loginurl = "https://graph.qq.com/oauth2.0/authorize"
					+ "?response_type=code&scope=add_one_blog"
					+ "&client_id="+QqUtil.QQ_APP_KEY+"&redirect_uri="+URLEncoder.encode(QqUtil.CALLBACK_URL)+"&with_offical_account=1&display=mobile";
			
			Log.e("QQ--loginurl--", loginurl);
			
			mFirstUrl = loginurl;
			mWebview.loadUrl(loginurl);
		}
		
		if(loginFlag == TAOBAO_LOGIN){
			String loginurl = "https://oauth.taobao.com/authorize"
					+ "?response_type=code"
					+ "&client_id="+TaobaoUtil.TAOBAO_APP_KEY+"&redirect_uri="+URLEncoder.encode(TaobaoUtil.CALLBACK_URL)+"&view=wap";
			
			Log.e("Taobao--loginurl--", loginurl);
			
			mFirstUrl = loginurl;
			mWebview.loadUrl(loginurl);
		}
		
		if(loginFlag == WEIBO_LOGIN || loginFlag == WEIBO_BINDING || loginFlag == WEIBO_SHARE){
			String loginurl = "https://api.weibo.com/oauth2/authorize"
					+ "?client_id="+WeiboUtil.WEIBO_APP_KEY
					+ "&redirect_uri="+URLEncoder.encode(WeiboUtil.CALLBACK_URL)
					+ "&response_type=code&with_offical_account=1&display=mobile";
			Log.e("Weibo---loginurl--", loginurl);
			mFirstUrl = loginurl;
			mWebview.loadUrl(loginurl);
			
		}
		
	}
		
	/**
	 * Dispatches on loginFlag to one provider flow, and isLogin makes sure only the first callback
	 * URL starts one. Each flow is a chain of callbacks: the token exchange, then the profile or
	 * openid lookup, then an AsyncTask whose doInBackground does the final parse or forum request
	 * and whose onPostExecute shows the outcome and finishes.
	 */
	private void login(final String url){
		if(!isLogin){
			isLogin = true;
			//QQ授权
			if(loginFlag == QQ_BINDING || loginFlag == QQ_SHARE){
				Log.e("url", url);
				String code = Uri.parse(url).getQueryParameter("code");
				QqUtil.getAccessToken(code, new  QqCallback() {
					@Override
					public void finish(String jsonString) {
						
						try {
							// The QQ token reply is parsed as form pairs in a fixed order. For
							// example, "access_token=ABC&expires_in=7776000&..." gives accessToken
							// "ABC" and qq_expires_in "7776000". A reply without these pairs
							// throws, and the catch below calls loginFail.
							String[] splits = jsonString.split("&");
							final String accessToken = splits[0].split("=")[1];
							final String qq_expires_in = splits[1].split("=")[1];
							
							QqUtil.getOpenId(accessToken, new QqCallback() {
								@Override
								public void finish(String jsonString) {
									Log.e("getOpenId", jsonString);
									try {
										// The openid reply has text around a JSON object, so the
										// code keeps the part from the first "{" to the first "}"
										// inclusive. This works only while the object has no
										// nested braces. If there is no "{", indexOf returns -1
										// and substring throws into the catch.
										String s = jsonString.substring(jsonString.indexOf("{"), jsonString.indexOf("}") + 1);
										String openid = new JSONObject(s).getString("openid");
										
										QqUtil.showUserById(openid, "", accessToken, new QqCallback() {
											public void finish(String jsonString) {
												new AsyncTask<Void, Void, Drawable>() {
													private String message = "授权失败...";
													String nickname = "";
													@Override
													protected Drawable doInBackground(Void... arg0) {
														Log.e("showUserById", jsonString);
														
														try {
															JSONObject jsonObject = new JSONObject(jsonString);
															// Only ret "0" counts as success. Otherwise nickname
															// stays "" and onPostExecute shows the default
															// message.
															String result = jsonObject.getString("ret");
															if(result.equals("0")){
																isSuccess = true;
																qq_result = true;
																nickname = jsonObject.getString("nickname");
																QQ_NICKNAME = nickname;
															}
															
															// The cache object is built every time but stored
															// only when isSuccess is set. binging_time is in
															// whole seconds since the epoch: for example,
															// 1700000000123 ms becomes "1700000000".
															JSONObject cacheJson = new JSONObject();
															try {
																cacheJson.put("qq_nickname", nickname);
																cacheJson.put("access_token", accessToken);
																cacheJson.put("qq_openid", openid);
																cacheJson.put("expires_in", qq_expires_in);
																cacheJson.put("binging_time", String.valueOf(System.currentTimeMillis() / 1000));												
																//缓存QQ用户信息
																if(isSuccess){
																	StatusUtil.cacheQQ(cacheJson.toString());
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}															
														} catch (JSONException e) {
															e.printStackTrace();
														}
														return null;
													}
													
													@Override
													protected void onPostExecute(Drawable result) {
														super.onPostExecute(result);
														if(isSuccess){
															TextToast.show(ThirdWeb.this, "绑定成功");
															ThirdWeb.this.finish();
														}else{
															loginFail(message);
														}
													}
												}.execute();
											};
											
											@Override
											public void previous() {
											}
										});
										
									} catch (Exception e) {
										loginFail();
									}
								};

								@Override
								public void previous() {
								}
							});
							
						} catch (Exception e) {
							loginFail();
						}
							
					}
					@Override
					public void previous() {
						loadShow();
					}
				});
			
			
			}
			
			//QQ登录
			if(loginFlag == QQ_LOGIN){
				// The login flow needs only the access token, the first pair of the reply, and
				// ignores expires_in.
				String code = Uri.parse(url).getQueryParameter("code");
				QqUtil.getAccessToken(code, new QqCallback() {
					@Override
					public void finish(String jsonString) {

						try {
							String accessToken = jsonString.split("&")[0].split("=")[1];
							QqUtil.getOpenId(accessToken, new QqCallback() {
								@Override
								public void finish(String jsonString) {
									try {
										String s = jsonString.substring(jsonString.indexOf("{"), jsonString.indexOf("}") + 1);
										String openid = new JSONObject(s).getString("openid");
										QqUtil.showUserById(openid, "", accessToken, new QqCallback() {
											public void finish(final String jsonString) {
												new AsyncTask<Void, Void, Drawable>() {
													private String message = "授权失败...";

													@Override
													protected Drawable doInBackground(Void... arg0) {
														
														// The profile reply is cut down with the same
														// first-brace to first-brace slicing as the openid
														// reply.
														String s = jsonString.substring(jsonString.indexOf("{"), jsonString.indexOf("}") + 1);
														try {
															String nickname = new JSONObject(s).getString("nickname");
															

															Map<String, String> params = new HashMap<String, String>();
															params.put("mod", "logging");
															params.put("action", "login");
															params.put("nickname", nickname);
															params.put("openid", openid);
															params.put("token", accessToken);
															params.put("type", "qq");

															// The signature is computed before "sign" is added,
															// so it covers exactly the six fields above.
															String sign = EncryptUtil.getSign(params, "YOUR_SIGN_KEY");
															params.put("sign", sign);

															// HttpUtil.get returns the response body as a
															// String, so the request runs inside doInBackground,
															// off the UI thread.
															String content = HttpUtil.get("https://bbs.forum.example/mobile_member.php", params, null);
															
															JSONObject jsonObject = new JSONObject(content);
															
															String status = jsonObject.getString("status");
															// Status "0" builds a User from the whole response
															// and stores it in the static Login.user. Any other
															// status saves the server's message for
															// loginFail(message).
															if ("0".equals(status)) {
																isSuccess = true;
																Login.user = new User(jsonObject);
															}
															else{
																message = jsonObject.getString("message");
															}

														} catch (JSONException e) {
														
														}
														// isLogin is cleared on every path through
														// doInBackground, parse errors included, so a later
														// callback URL can start a new attempt.
														isLogin = false;
														return null;
													}

													@Override
													protected void onPostExecute(Drawable result) {
														super.onPostExecute(result);
														
														if (isSuccess) {
															Toast.makeText(ThirdWeb.this, "登录成功", Toast.LENGTH_SHORT).show();
															// setResult is called before finish, which lets the
															// launching activity see that the third-party login
															// succeeded.
															setResult(Login.THIRD_RESULT_CODE_SUCCESS);
															ThirdWeb.this.finish();
														}else{
															loginFail(message);
														}

													}
												}.execute();
											};
											@Override
											public void previous() {
											}
										});
										
									} catch (Exception e) {
										isLogin = false;
										loginFail();
									}
								};
								@Override
								public void previous() {
								}
							});

						} catch (Exception e) {
							isLogin = false;
							loginFail();
						}

					}
					@Override
					public void previous() {
						loadShow();
					}
				});
				
			}
			
			// 微博授权
			if (loginFlag == WEIBO_BINDING || loginFlag == WEIBO_SHARE) {
				Log.e("url", "" + url);
				// The code comes from the callback URL. A missing parameter gives null, which is
				// passed on to getAccessToken unchecked.
				String code = Uri.parse(url).getQueryParameter("code");

				WeiboUtil.getAccessToken(code, new WeiboCallback() {
					@Override
					public void finish(final String content) {
						try {
							// The Weibo token reply is JSON with uid, expires_in and access_token.
							// The token goes into the static WeiboUtil.OAUTH_TOKEN, which the
							// profile call and the cache below both read.
							JSONObject jsonObject = new JSONObject(content);
							final String uid = jsonObject.getString("uid");
							final String expires_in = jsonObject.getString("expires_in");
							WeiboUtil.OAUTH_TOKEN = jsonObject.getString("access_token");
							
							WeiboUtil.showUserById(uid, WeiboUtil.OAUTH_TOKEN, new  WeiboCallback() {
								public void finish(final String jsonString) {
									new AsyncTask<Void, Void, Drawable>() {
										
										@Override
										protected Drawable doInBackground(Void... arg0) {
											try {
												JSONObject userJson = new JSONObject(jsonString);
												Log.e("[--微博-showUserById-----]", userJson.toString());
																								
												// isSuccess and weibo_result are set only after
												// cacheWeibo returns. A profile without screen_name
												// throws before that, so onPostExecute reports the
												// generic failure.
												WEIBO_USERNAME = userJson.getString("screen_name");
												
												JSONObject cacheJson = new JSONObject();
												try {
													cacheJson.put("screen_name", WEIBO_USERNAME);
													cacheJson.put("expires_in", expires_in);
													cacheJson.put("access_token", WeiboUtil.OAUTH_TOKEN);
													cacheJson.put("binging_time", String.valueOf(System.currentTimeMillis() / 1000));												
													//缓存微博用户信息
													StatusUtil.cacheWeibo(cacheJson.toString());
													isSuccess = true;
													weibo_result = true;
													ThirdWeb.this.finish();
												} catch (JSONException e) {
													e.printStackTrace();
												}	
												
											} catch (Exception e) {
												
											}
											return null;
										}
										
										@Override
										protected void onPostExecute(Drawable result) {
											super.onPostExecute(result);
											if(isSuccess){
												TextToast.show(ThirdWeb.this, "绑定成功");
												ThirdWeb.this.finish();
											}else{
												loginFail();
											}
										}
									}.execute();
								};
								
								@Override
								public void previous() {
								}
							});
							
						} catch (Exception e) {
							loginFail();
						}
					};
					@Override
					public void previous() {
					}
				});
			}
			
			// 淘宝授权
			if (loginFlag == TAOBAO_LOGIN) {
				// The Taobao token reply already carries taobao_user_id and taobao_user_nick, so
				// this flow makes no separate profile call before the forum request.
				String code = Uri.parse(url).getQueryParameter("code");

				TaobaoUtil.getAccessToken(code, new TaobaoCallback() {
					@Override
					public void finish(final String content) {
						try {
							final JSONObject jsonObject = new JSONObject(content);

							new AsyncTask<Void, Void, Drawable>() {
								private String message = "授权失败...";

								@Override
								protected Drawable doInBackground(Void... arg0) {
									try {
										// The fields are read inside doInBackground. If either is
										// missing, the JSONException leaves isSuccess false and
										// the default message is shown.
										String taobao_userid = jsonObject.getString("taobao_user_id");
										String nick = jsonObject.getString("taobao_user_nick");

										Map<String, String> params = new HashMap<String, String>();
										params.put("mod", "logging");
										params.put("action", "login");
										params.put("uid", taobao_userid);
										params.put("username", nick);
										params.put("type", "taobao");

										// As in the QQ login, the signature covers the five fields
										// put before it, and "sign" is added last.
										String sign = EncryptUtil.getSign(params, "YOUR_SIGN_KEY");
										params.put("sign", sign);

										String content = HttpUtil.get("https://bbs.forum.example/mobile_member.php", params, null);
										JSONObject jsonObject2 = new JSONObject(content);
										String status = jsonObject2.getString("status");
										if ("0".equals(status)) {
											isSuccess = true;
											Login.user = new User(jsonObject2);
										} else {
											message = jsonObject2.getString("message");
										}
									} catch (JSONException e) {

									}
									isLogin = false;
									return null;
								}

								@Override
								protected void onPostExecute(Drawable result) {
									super.onPostExecute(result);
									if (isSuccess) {
										Toast.makeText(ThirdWeb.this, "登录成功", Toast.LENGTH_SHORT).show();
										setResult(Login.THIRD_RESULT_CODE_SUCCESS);
										ThirdWeb.this.finish();
									} else {
										loginFail(message);
									}
								}
							}.execute();

						} catch (Exception e) {
							isLogin = false;
							loginFail();
						}
					};

					@Override
					public void previous() {
						loadShow();
					}
				});
			}
			
			// 微博登录
			if(loginFlag == WEIBO_LOGIN){
				Log.e("WEIBO_LOGIN---", ""+url);
				//得到code
				String code = Uri.parse(url).getQueryParameter("code");
				//通过code获取uid和accesstoken
				WeiboUtil.getAccessToken(code, new WeiboCallback() {
					@Override
					public void finish(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							final String uid = jsonObject.getString("uid");
							WeiboUtil.OAUTH_TOKEN = jsonObject.getString("access_token");
							
							WeiboUtil.showUserById(uid, WeiboUtil.OAUTH_TOKEN, new WeiboCallback() {
								@Override
								public void finish(final String jsonString) {
									Log.e("--showUserById--", ""+jsonString);
									new AsyncTask<Void, Void, Drawable>() {
										private String message = "授权失败...";
										
										@Override
										protected Drawable doInBackground(Void... arg0) {
											try {
												
												JSONObject jsonObject = new JSONObject(jsonString);
												final String uname = jsonObject.getString("screen_name");
												// The forum request is sent only when both uid and
												// screen_name are non-empty. Otherwise isSuccess
												// stays false and the default "授权失败..." message is
												// shown.
												if(uid != null && !"".equals(uid) && uname != null && !"".equals(uname)){
													Map<String, String> params = new HashMap<String, String>();
													params.put("mod", "logging");
													params.put("action", "login");
													params.put("sina_uid", uid);
													params.put("username", uname);
													// The Weibo access token is sent under "auth", next
													// to the sina_uid and username it belongs to.
													params.put("auth", WeiboUtil.OAUTH_TOKEN);
													params.put("type", "sina");

													String sign = EncryptUtil.getSign(params, "YOUR_SIGN_KEY");
													params.put("sign", sign);

													String content = HttpUtil.get("https://bbs.forum.example/mobile_member.php", params, null);
													JSONObject jsonObject2 = new JSONObject(content);
													String status = jsonObject2.getString("status");
													
													// Same status handling as the QQ login: "0" fills
													// Login.user, anything else keeps the server
													// message.
													if ("0".equals(status)) {
														isSuccess = true;
														Login.user = new User(jsonObject2);
													}
													else{
														message = jsonObject2.getString("message");
													}
												}
											} catch (Exception e) {
												
											}
											// Cleared after every outcome, because the catch above
											// takes any Exception, network or parse.
											isLogin = false;
											return null;
										}
										
										@Override
										protected void onPostExecute(Drawable result) {
											super.onPostExecute(result);
											if (isSuccess) {
												Toast.makeText(ThirdWeb.this, "登录成功", Toast.LENGTH_SHORT).show();
												setResult(Login.THIRD_RESULT_CODE_SUCCESS);
												ThirdWeb.this.finish();
											}else{
												loginFail(message);
											}
										}
									}.execute();
								};
								
								@Override
								public void previous() {
								}
							});
							
						} catch (Exception e) {
							loginFail();
						}
					};
					@Override
					public void previous() {
					}
				});	
			}
		}
	}
	
	/**
	 * The generic failure path, used when a token or openid step throws: it shows the fixed "授权失败"
	 * toast and ends the activity. An exception from loadHide is swallowed so the toast and finish
	 * still run.
	 */
	private void loginFail() {
		try {
			loadHide();
		} catch (Exception e2) {
		}
		TextToast.show(ThirdWeb.this, "授权失败");		
		finish();
	}
	
	/**
	 * Shows the server's or the flow's own message instead of the fixed text, and also ends the
	 * activity.
	 */
	private void loginFail(String message) {
		try {
			loadShow();
		} catch (Exception e2) {
		}
		TextToast.show(ThirdWeb.this, message);		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity when the WebView has no original URL yet or is on the first
		// authorize page. Otherwise it steps back in the page history, and returns true either way
		// so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebview.getOriginalUrl() == null || mWebview.getOriginalUrl().equals(mFirstUrl)) {
				finish();
			} else {
				mWebview.goBack();// 返回前一个页面
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Closes the activity for a view with id android.R.id.button1, and ignores other ids. The
	 * title-bar back button closes through its own listener in onCreate.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.button1:
			finish();
			break;
		
		}
	}
}
