/*
 * Shows one product's detail page. It fetches the item JSON for the gid passed in the intent,
 * fills the layout from a DetailEntity, and wires the buy, shop, favourite, related-item and share
 * actions. The pictures sit side by side in one horizontal strip: the touch listener sends paging
 * codes to handler, which updates the dot indicators and starts a changeTask thread, and that
 * thread posts stepped left margins to marginHandler. currentCount, currentMargin and isChange are
 * shared by these three and are updated together. The share targets get their listeners only after
 * the share button is tapped, and Weibo and QQ logins come back through onActivityResult.
 */
package com.sysanix.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hers.android.constant.async.ImageAsyncTask;
import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.ImageAsyncTaskCallback;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.BitmapUtil;
import cn.hers.android.constant.utils.HersAgent;
import cn.hers.android.constant.utils.UnitUtil;
import cn.hers.android.constant.utils.WeiboUtil;

import com.sysanix.android.entity.DetailEntity;
import com.sysanix.android.listener.OnLoginCompleteListener;
import com.sysanix.android.util.Cache;
import com.sysanix.android.util.Constant;
import com.sysanix.android.util.StatusUtil;
import com.sysanix.android.util.TextToast;
import com.sysanix.android.view.DetailImage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsDetail extends BaseActivity {
	/**
	 * Intent extra key read in onCreate; the related-item tiles set it when they open another
	 * instance of this activity.
	 */
	public static final String PARAM_NAME_GID = "param_name_gid";
	private Button aituan_shipai;
	/**
	 * Stays empty until load's callback sets it to the product title, a space and the item url;
	 * share listeners read it at click time.
	 */
	private String share_title = "";
	private String share_pic_url = "";
	private ImageView sina_img;
	private ImageView qqweibo_img;
	private ImageView qq_img;
	private ImageView weixin_img;
	private ImageView quan_img;
	/**
	 * Seconds left on the countdown; the runnable decrements it on every tick, and secToTime shows
	 * any value at or below zero as 00:00.
	 */
	private int recLen = 0;
	/**
	 * Holds the first picture once it downloads; the WeChat thumbnails are built from it, so it is
	 * null until then.
	 */
	private Bitmap weixinbitmap;
	private TextView seconds;
	private String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created and registered again on every tap of the share button, so the WeChat targets only
	 * have an api after that tap.
	 */
	private IWXAPI api;
	/**
	 * Created while the activity is constructed on the main thread, so runnable runs there and may
	 * touch the seconds view.
	 */
	Handler secondshandler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick reschedules itself one second later; removeCallbacks in onDestroy is the
			// only call that ends the chain.
			recLen--;
			seconds.setText(secToTime(recLen));
			secondshandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so no pending tick writes to the views of a destroyed
		// activity.
		secondshandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postsdetail);
		detail_yindao = (LinearLayout) findViewById(R.id.detail_yindao);
		detail_yindao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				detail_yindao.setVisibility(View.GONE);
			}
		});
		// The flag is compared as a string; any other value, null included, leaves the first-visit
		// guide hidden, and a tap on the guide hides it.
		if ("true".equals(StatusUtil.isFirstDetail())) {
			detail_yindao.setVisibility(View.VISIBLE);		
		}

		Button back = (Button) findViewById(R.id.detail_cancle);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this is the only entry in the activity map, back starts Daily and this
				// instance is not finished; otherwise it simply finishes.
				if(getActivityMap().size()==1){
					Intent intent=new Intent(PostsDetail.this,Daily.class);
					startActivity(intent);
				}else{
				finish();
				}
			}
		});
		is_images = (LinearLayout) findViewById(R.id.is_images);
		image_single = (ImageView) findViewById(R.id.image_single);
		aituan_shipai = (Button) findViewById(R.id.aituan_shipai);
		// Screen width in pixels, used as the distance of one page when the picture strip slides.
		width = UnitUtil.getScreenWidth(PostsDetail.this);
		images = (LinearLayout) findViewById(R.id.detail_images);
		// The picture area is the screen width minus two paddings, scaled by 492/610 plus one more
		// padding. If dpToPx gives 10 for 5 dp on a 720 px screen: 700 * 492 / 610 = 564, plus 10
		// gives a height of 574.
		int detailImagePadding = UnitUtil.dpToPx(this, 5);
		int detailImageWidth = UnitUtil.getScreenWidth(this)
				- detailImagePadding - detailImagePadding;
		int detailImageHeight = (detailImageWidth * 492 / 610)
				+ UnitUtil.dpToPx(this, 5);
		LinearLayout.LayoutParams detailImageRelativeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				detailImageHeight);
		detailImageRelativeLayoutParams.topMargin = UnitUtil
				.dpToPx(this, 5);
		RelativeLayout detail_images_warp = (RelativeLayout) findViewById(R.id.detail_images_warp);
		detail_images_warp.setLayoutParams(detailImageRelativeLayoutParams);

		detailImageDian = (LinearLayout) findViewById(R.id.detail_image_dian);

		// -1 is MATCH_PARENT for both sides; the strip starts at leftMargin 0, and marginHandler
		// replaces these params on each animation step.
		LinearLayout.LayoutParams detailImageLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		detailImageRelativeLayoutParams.leftMargin = 0;
		images.setLayoutParams(detailImageLayoutParams);
		// Turns one gesture into one paging code: DOWN records the start x, MOVE tracks the end,
		// and any other action, such as UP or CANCEL, decides the result.
		images.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = event.getRawX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					endX = event.getRawX();
				}

				else {
					endX = event.getRawX();
					// A rightward drag (end greater than start) sends 2 to go back, and a leftward
					// drag sends 3 to go forward.
					if (endX - startX != 0) {
						int what = 3;
						if (endX - startX > 0) {
							what = 2;
						}
						handler.sendEmptyMessage(what);
					} else {
						// An exactly unchanged raw x counts as a tap, and code 4 clicks the
						// picture now shown.
						handler.sendEmptyMessage(4);
					}
				}
				// Consuming every event keeps MOVE and UP events arriving for this view.
				return true;
			}
		});

		// gid may be null when the extra is absent; it still goes into every request url and share
		// link.
		gid = getIntent().getStringExtra(PARAM_NAME_GID);
		Log.e("----gid---------", gid + "");
		// load only starts the request; share binds listeners that read share_title, share_pic_url
		// and weixinbitmap at click time, so they pick up whatever load has set by then.
		load();
		share();

	}

	/**
	 * Binds the share panel; tapping the panel itself or its cancel icon hides it.
	 */
	private void share() {

		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share_layout.setVisibility(View.GONE);
			}
		});
		ImageView share_quxiao = (ImageView) findViewById(R.id.share_quxiao);// 弹出窗口取消按钮
		share_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share_layout.setVisibility(View.GONE);
			}
		});
		sina_img = (ImageView) findViewById(R.id.sina_img);
		qqweibo_img = (ImageView) findViewById(R.id.qqweibo_img);
		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		quan_img = (ImageView) findViewById(R.id.quan_img);
		qq_img = (ImageView) findViewById(R.id.qq_img);
		copy_img = (ImageView) findViewById(R.id.copy_img);
		findViewById(R.id.shareButt).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap builds and registers a fresh WX api, logs the event, shows the
						// panel and rebinds all six targets, so repeated taps just replace the
						// listeners.
						api = WXAPIFactory.createWXAPI(PostsDetail.this, APP_ID,
								false);
						api.registerApp(APP_ID);
						HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_share");
						share_layout.setVisibility(View.VISIBLE);
						// 分享
						sina_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);
								// The cached Weibo login is a JSON string with expires_in,
								// access_token and binging_time; an empty cache goes straight to
								// login.
								String weibo_cache = StatusUtil.getWeibo();
								if (!weibo_cache.equals("")) {
									try {
										JSONObject jsonObject = new JSONObject(
												weibo_cache);
										String expires_in = jsonObject
												.getString("expires_in");
										String access_token = jsonObject
												.getString("access_token");
										String binging_time = jsonObject
												.getString("binging_time");
										// The token is copied into WeiboUtil before the expiry
										// check, so it is set even when the login turns out to be
										// expired.
										WeiboUtil.OAUTH_TOKEN = access_token;
										// expires_in and binging_time are seconds, compared with
										// the current time in seconds. With binging_time 1000 and
										// expires_in 86400, the token counts as valid until second
										// 87400. A non-numeric value throws NumberFormatException,
										// which this catch does not handle.
										if (Long.parseLong(expires_in)
												+ Long.parseLong(binging_time) > System
												.currentTimeMillis() / 1000) {
											Intent intent = new Intent(
													PostsDetail.this, Share.class);
											intent.putExtra("shareTo",
													Share.WEIBO_parameter);
											intent.putExtra("share_title",
													share_title);
											intent.putExtra("share_pic_url",
													share_pic_url);
											startActivity(intent);
										} else {
											// The static flag is set before ThirdWeb starts, so
											// that activity can see the login was started from a
											// share.
											ThirdWeb.loginFlag = ThirdWeb.WEIBO_BINDING;// 登录来自分享
											Intent intent = new Intent(
													PostsDetail.this,
													ThirdWeb.class);
											// WEIBO_SHARE is handled in onActivityResult. That
											// method reads ThirdWeb.weibo_result and not the
											// result code.
											startActivityForResult(intent, ThirdWeb.WEIBO_SHARE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// No cached login, so the same login and result flow as for an
									// expired token is used.
									ThirdWeb.loginFlag = ThirdWeb.WEIBO_BINDING;// 登录来自分享
									Intent intent = new Intent(PostsDetail.this,
											ThirdWeb.class);
									startActivityForResult(intent, ThirdWeb.WEIBO_SHARE);
								}
							}
						});
						// 分享
						qqweibo_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);
								Intent intent;

								// A QQ Weibo login already held in QqWeb.oAuth is used as is;
								// otherwise the code tries to restore one from the saved response.
								if(QqWeb.oAuth==null){
									OAuthV2 oAuth = QqWeb.getOAuthV2();
									 String responseData =StatusUtil.getQQWeibo();
									 if (!"".equals(responseData)) {
											boolean parseOK = OAuthV2Client
													.parseAccessTokenAndOpenId(
															responseData, oAuth);
											// Restoring needs the saved response to parse and a
											// saved time to be present; any exception while doing
											// so leaves QqWeb.oAuth null.
											if (parseOK) {
												String expiresInText = oAuth.getExpiresIn();
												try {
													long expiresInSeconds = Long
															.parseLong(expiresInText);
												String	timeText = StatusUtil.getQQWeiboTime();
													if (timeText != null
															&& !"".equals(timeText)) {
														long savedTime = Long
																.parseLong(timeText);
														// Here the saved time is in milliseconds, so
														// expiresIn is scaled by 1000. With expiresIn 3600
														// and 1,000,000 ms elapsed since saving, 3,600,000 >
														// 1,000,000, so the login is reused.
														if (1000 * expiresInSeconds > (System
																.currentTimeMillis() - savedTime)) {// 未过期
															QqWeb.oAuth = oAuth;
														}
													}
												} catch (Exception e) {
												}
											}
										}
								}

								// With a usable login the share screen opens directly; otherwise
								// the share is deferred until login.
								if (QqWeb.oAuth != null) {
									intent = new Intent(PostsDetail.this,
											Share.class);
									intent.putExtra("shareTo",
											Share.QQWEIBO_parameter);
									intent.putExtra("share_title", share_title);
									intent.putExtra("share_pic_url",
											share_pic_url);
									startActivity(intent);
								} else {
									// Stored on QqWeb; when it is called it opens the same share
									// screen that the direct path opens.
									QqWeb.onLoginCompleteListener = new OnLoginCompleteListener() {

										@Override
										public void onComplete() {
											Intent intent = new Intent(
													PostsDetail.this, Share.class);
											intent.putExtra("shareTo",
													Share.QQWEIBO_parameter);
											intent.putExtra("share_title",
													share_title);
											intent.putExtra("share_pic_url",
													share_pic_url);
											startActivity(intent);
										}
									};
									Intent intentqq = new Intent(
											PostsDetail.this, QqWeb.class);
									startActivity(intentqq);
								}

							}
						});

						// 微信好友
						weixin_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);

								// The WeChat targets share a web page whose link ends with gid;
								// the two targets differ in title and scene.
								String url = "http://www.groupbuy.example/tuan/" + gid; // 设置分享的链接地址
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = url;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = "分享个优惠商品给你";
								msg.description = share_title;
								// weixinbitmap is null until the first picture's download in load
								// finishes, so a share made earlier has no bitmap to turn into a
								// thumbnail.
								msg.thumbData = BitmapUtil.getBitmapBytes(
										weixinbitmap, false); // 设置缩略图
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// Each request gets a transaction id from buildTransaction,
								// prefixed with "webpage".
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								// WXSceneSession sends to a single chat, while the next target
								// uses WXSceneTimeline.
								req.scene = SendMessageToWX.Req.WXSceneSession;
								api.sendReq(req);
							}
						});
						// 微信圈
						quan_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);
								String url = "http://www.groupbuy.example/tuan/" + gid; // 设置分享的链接地址
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = url;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = "分享团购商品";
								msg.description = share_title;
								msg.thumbData = BitmapUtil.getBitmapBytes(
										weixinbitmap, false); // 设置缩略图
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								api.sendReq(req);
							}
						});
						// qq
						qq_img.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);
								// The cached QQ login holds expires_in, binging_time, access_token
								// and qq_openid; a missing key throws JSONException, which is
								// printed, and nothing opens.
								String qq_cache = StatusUtil.getQQ();
								if (!qq_cache.equals("")) {
									try {
										JSONObject jsonObject = new JSONObject(
												qq_cache);
										String expires_in = jsonObject
												.getString("expires_in");
										String binging_time = jsonObject
												.getString("binging_time");
										String QQ_ACCESS_TOKEN = jsonObject
												.getString("access_token");
										String QQ_OPEN_ID = jsonObject
												.getString("qq_openid");
										// The expiry rule is the same seconds-based sum as for
										// Weibo; a valid login passes the token and open id on to
										// Share.
										if (Long.parseLong(expires_in)
												+ Long.parseLong(binging_time) > System
												.currentTimeMillis() / 1000) {
											Intent intent1 = new Intent(
													PostsDetail.this, Share.class);
											intent1.putExtra("shareTo",
													Share.QQ_parameter);
											intent1.putExtra("share_title",
													share_title);
											intent1.putExtra("share_pic_url",
													share_pic_url);
											intent1.putExtra("QQ_ACCESS_TOKEN",
													QQ_ACCESS_TOKEN);
											intent1.putExtra("QQ_OPEN_ID",
													QQ_OPEN_ID);
											startActivity(intent1);
										} else {
											ThirdWeb.loginFlag = ThirdWeb.QQ_SHARE;// 登录来自分享
											Intent intent = new Intent(
													PostsDetail.this,
													ThirdWeb.class);
											// QQ_SHARE is handled in onActivityResult, which
											// then reads the token back from StatusUtil.getQQ().
											startActivityForResult(intent, ThirdWeb.QQ_SHARE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// With no cached QQ login, the result comes back in
									// onActivityResult, which reads the token from the cache
									// again.
									ThirdWeb.loginFlag = ThirdWeb.QQ_SHARE;// 登录来自分享
									Intent intent = new Intent(PostsDetail.this,
											ThirdWeb.class);
									startActivityForResult(intent, ThirdWeb.QQ_SHARE);
								}
							}
						});

						// 复制
						copy_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								share_layout.setVisibility(View.GONE);
								// Uses the android.text ClipboardManager and copies the same
								// gid-based link that the WeChat targets share.
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText("http://www.groupbuy.example/tuan/" + gid);
								TextToast.show(PostsDetail.this, "已复制到剪切板");
							}
						});
					}
				});
	}

	private LinearLayout detail_yindao;
	private LinearLayout detailImageDian;
	private float startX;
	private float endX;

	/**
	 * Below 60 minutes the result is MM:SS, e.g. 125 gives 02:05. At 60 minutes or more it is
	 * HH:MM:SS, e.g. 3725: minute 62, hour 1, minute 2, second 3725 - 3600 - 120 = 5, giving
	 * 01:02:05. From 100 hours (360000 s) up it is capped at 99:59:59.
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned as
	 * plain digits.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	private DetailEntity de;
	private LinearLayout images;
	ImageView image_single;
	private LinearLayout is_images;

	private String gid;
	/**
	 * Parallel to dianList: index i holds the picture view and dianList index i its dot, both
	 * added in the same loop step.
	 */
	private List<DetailImage> detailImageList = new ArrayList<DetailImage>();
	private List<ImageView> dianList = new ArrayList<ImageView>();
	/**
	 * Target left margin of the strip, 0 for the first picture and -(n - 1) * width for picture n.
	 */
	private int currentMargin = 0;
	private int width;

	/**
	 * Resets the paging state, shows the loading indicator and requests the item JSON for gid; the
	 * callback builds the whole page from the response.
	 */
	private void load() {
		loadShow();
		startX = 0;
		endX = 0;
		currentMargin = 0;
		imageCount = 0;
		currentCount = 1;
		isChange = false;
		// Nearly all of the page is built in this callback, inside one try: any exception skips
		// every later step, and the catch does nothing.
		JsonDataAsyncTask.getInstance().get(new JsonDataAsyncTaskCallback() {

			@Override
			public void jsonDataAsyncTaskFinish(String result, String header) {
				try {
					// A null result builds nothing, and only loadHide runs.
					if (result != null) {
						JSONObject json = new JSONObject(result);
						de = new DetailEntity(json);
						JSONArray img = de.getPicsArray();

						if (img != null) {
							for (int i = 0; i < img.length(); i++) {
								// 加载图片
								if (i == 1) {
									// The second picture's big url becomes the url of the overlay
									// image; with fewer than two pictures it stays null.
									shipai_url = img.getJSONObject(1)
											.optString("big");

								}
								// Each picture becomes a DetailImage appended to the strip, and
								// its index lets a later tap reach it.
								DetailImage di = new DetailImage(
										PostsDetail.this, img.getJSONObject(i),
										i, img, gid);
								detailImageList.add(di);
								images.addView(di);
								// 加载图片上的点
								ImageView dian = new ImageView(PostsDetail.this);
								// Dots are 20 by 21 dp with a 3 dp gap on the right.
								LinearLayout.LayoutParams diam = new LinearLayout.LayoutParams(
										UnitUtil.dpToPx(PostsDetail.this, 20),
										UnitUtil.dpToPx(PostsDetail.this, 21));
								diam.rightMargin = UnitUtil.dpToPx(
										PostsDetail.this, 3);
								dian.setLayoutParams(diam);
								dian.setScaleType(ScaleType.FIT_XY);
								// imageCount counts the pictures already added, so only the first
								// dot starts highlighted, which matches currentCount 1.
								if (imageCount == 0) {
									dian.setImageResource(R.drawable.detail_image_dian_01);
								} else {
									dian.setImageResource(R.drawable.detail_image_dian_02);
								}
								detailImageDian.addView(dian);
								dianList.add(dian);
								imageCount++;
							}
						}

						TextView title = (TextView) findViewById(R.id.detail_title);
						title.setText(de.getProduct_group_title());

						TextView price = (TextView) findViewById(R.id.detail_price);
						price.setText("￥" + de.getProduct_active_price());

						TextView freight = (TextView) findViewById(R.id.detail_freight);
						// Only the payer value "buyer" selects the first freight text; any other
						// value, null included, shows the second.
						if ("buyer".equals(de.getProduct_freight_payer())) {
							freight.setText("不包邮");
						} else {
							freight.setText("包邮");
						}

						TextView discount = (TextView) findViewById(R.id.detail_discount);
						discount.setText(de.getRebate() + "折");

						TextView orig_price = (TextView) findViewById(R.id.detail_orig_price);
						orig_price.setText(" 原价：" + de.getProduct_price() + " ");
						// The strike-through flag is ORed into the existing paint flags so the
						// others stay set.
						orig_price.getPaint().setFlags(
								orig_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
						TextView buy_count = (TextView) findViewById(R.id.detail_buy_count);
						buy_count
								.setText(de.getProduct_payed_num() + "人已预购");

						Button detail_buy = (Button) findViewById(R.id.detail_buy);
						// Values "1" and "2" only change the button's background and attach no
						// click listener, so buying is disabled for them.
						if ("1".equals(de.getProduct_is_cancel())) {
							detail_buy.setBackgroundResource(R.drawable.detail_over);
						} else if ("2".equals(de.getProduct_is_cancel())) {
							detail_buy.setBackgroundResource(R.drawable.detail_well);
						} else {
							detail_buy
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_buy");
											// The first purchase shows a guide overlay; buying
											// goes ahead only from its confirm button.
											if ("true".equals(StatusUtil
													.isFirstBuy())) {
												first_buy_yindao = (LinearLayout) findViewById(R.id.first_buy_yindao);
												first_buy_yindao
														.setVisibility(View.VISIBLE);
												findViewById(R.id.first_buy_confirm)
														.setOnClickListener(
																new OnClickListener() {
																	@Override
																	public void onClick(
																			View arg0) {
																		Intent intent = new Intent(
																				PostsDetail.this,
																				Browser.class);
																		intent.putExtra(
																				"param_name_url",
																				de.getBuy_url());
																		intent.putExtra(
																				"param_price",
																				"￥"
																						+ de.getProduct_active_price());
																		intent.putExtra(
																				"param_prig_price",
																				"￥"
																						+ de.getProduct_price());
																		// The addgroup request is sent right before the
																		// browser opens, and its response is ignored.
																		JsonDataAsyncTask
																				.getInstance()
																				.get(new JsonDataAsyncTaskCallback() {

																					@Override
																					public void jsonDataAsyncTaskFinish(
																							String content,
																							String header) {

																					}
																				},
																						"http://mapi.groupbuy.example/at/product/addgroup?gid="
																								+ gid,
																						null,
																						UUID.randomUUID()
																								.toString());
																		startActivity(intent);
																		first_buy_yindao
																				.setVisibility(View.GONE);
																	}
																});

												// An empty listener makes the overlay clickable, so
												// taps on it are consumed and do not reach the views
												// below.
												first_buy_yindao
														.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View arg0) {
															}
														});
											} else {
												// After the first purchase the same browser launch
												// and addgroup request run right away.
												Intent intent = new Intent(
														PostsDetail.this,
														Browser.class);
												intent.putExtra(
														"param_name_url",
														de.getBuy_url());
												intent.putExtra(
														"param_price",
														"￥"
																+ de.getProduct_active_price());
												intent.putExtra(
														"param_prig_price",
														"￥"
																+ de.getProduct_price());
												JsonDataAsyncTask
														.getInstance()
														.get(new JsonDataAsyncTaskCallback() {

															@Override
															public void jsonDataAsyncTaskFinish(
																	String content,
																	String header) {

															}
														},
																"http://mapi.groupbuy.example/at/product/addgroup?gid="
																		+ gid,
																null,
																UUID.randomUUID()
																		.toString());
												startActivity(intent);
											}
										}
									});
						}

						// The comment block stays in its layout state unless the count is
						// positive; it then shows one comment and a link to MoreComment.
						if (de.getProduct_comment_count() > 0) {
							LinearLayout comment = (LinearLayout) findViewById(R.id.detail_comment);
							TextView comment_username = (TextView) findViewById(R.id.detail_comment_username);
							TextView comment_count = (TextView) findViewById(R.id.detail_comment_count);
							TextView comment_content = (TextView) findViewById(R.id.detail_comment_content);
							TextView comment_date = (TextView) findViewById(R.id.detail_comment_date);

							comment_username.setText(de
									.getProduct_comment_username());
							comment_count.setText("("
									+ de.getProduct_comment_count() + ")");
							comment_content.setText(de
									.getProduct_comment_content());
							comment_date.setText(de
									.getProduct_comment_datetime());

							comment.setVisibility(View.VISIBLE);

							findViewById(R.id.detail_more_comment)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													PostsDetail.this,
													MoreComment.class);
											intent.putExtra(
													"param_name_gid",
													gid);
											startActivity(intent);
										}
									});
						}

						// Loads the overlay image from shipai_url and fits it to the screen width.
						ImageAsyncTask.getInstance().execute(
								new ImageAsyncTaskCallback() {

									@Override
									public void imageAsyncTaskFinish(
											String image, Bitmap bitmap) {
										if (bitmap != null) {
											// A landscape bitmap is rotated a quarter turn so the
											// image is always at least as tall as it is wide.
											if (bitmap.getWidth() > bitmap
													.getHeight()) {
												bitmap = BitmapUtil
														.clockwise90(bitmap);
											}
											int imgWidth = bitmap.getWidth();
											int imgHeight = bitmap.getHeight();
											int width = UnitUtil
													.getScreenWidth(PostsDetail.this);
											// The height keeps the aspect ratio at screen width: a
											// 600 by 800 bitmap on a 720 px screen gets 800 * 720
											// / 600 = 960.
											int height = imgHeight * width
													/ imgWidth;
											LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
													width, height);
											image_single
													.setScaleType(ScaleType.FIT_XY);
											image_single
													.setImageBitmap(bitmap);
											image_single
													.setLayoutParams(imgLayoutParams);
										}
									}
								}, shipai_url, UUID.randomUUID().toString());

						// Tapping the overlay hides it, and the shoot button shows it only when a
						// second picture supplied shipai_url.
						is_images.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								is_images.setVisibility(View.GONE);
							}
						});
						aituan_shipai.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_shoot");
								if (shipai_url != null) {
									is_images.setVisibility(View.VISIBLE);
								}
							}
						});

						Button go_detail_web = (Button) findViewById(R.id.detail_go_detail_web);
						go_detail_web.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_goods");
								Intent intent = new Intent(PostsDetail.this,
										Browser.class);
								intent.putExtra("param_name_url",
										"http://mapi.groupbuy.example/at/mobile/detail?gid="
												+ de.getProduct_group_id());
								intent.putExtra("param_name_title",
										de.getProduct_group_title());
								intent.putExtra("go_detail_web", "1");
								startActivity(intent);
							}
						});

						ImageView aliwangwang = (ImageView) findViewById(R.id.detail_aliwangwang);
						aliwangwang.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_wangwang");
								Intent intent = new Intent(PostsDetail.this,
										Browser.class);
								intent.putExtra("param_name_url",
										de.getWw_url());
								intent.putExtra("param_name_title",
										"旺旺");
								startActivity(intent);
							}
						});

						TextView seller_name = (TextView) findViewById(R.id.detail_seller_name);
						seller_name.setText("掌柜：" + de.getSeller_name());

						if (de.getSeller_shop_rank_pic() != null
								&& !"".equals(de.getSeller_shop_rank_pic())) {

							final ImageView detail_shop_level = (ImageView) findViewById(R.id.detail_shop_level);
							ImageAsyncTask.getInstance().execute(
									new ImageAsyncTaskCallback() {

										@Override
										public void imageAsyncTaskFinish(
												String image, Bitmap bitmap) {
											if (bitmap != null) {
												detail_shop_level
														.setImageBitmap(bitmap);
											}
										}
									}, de.getSeller_shop_rank_pic(),
									UUID.randomUUID().toString());
						}

						TextView goodrate = (TextView) findViewById(R.id.detail_goodrate);
						goodrate.setText("好评率：" + de.getGoodrate() + "%");

						TextView location = (TextView) findViewById(R.id.detail_location);
						location.setText("所在地：" + de.getProduct_location());

						Button go_shop = (Button) findViewById(R.id.detail_go_shop);
						go_shop.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_shop");
								Intent intent = new Intent(PostsDetail.this,
										Browser.class);
								intent.putExtra("param_name_url",
										de.getSeller_shop_address());
								intent.putExtra("param_name_title",
										"淘宝店铺");
								startActivity(intent);
							}
						});

						// A seller id that is null, empty or "0" hides the shop section; go_shop
						// becomes INVISIBLE, so it still takes up its space.
						if (de.getSeller_id() == null
								|| "".equals(de.getSeller_id())
								|| "0".equals(de.getSeller_id())) {
							LinearLayout detail_shop = (LinearLayout) findViewById(R.id.detail_shop);
							detail_shop.setVisibility(View.GONE);
							go_shop.setVisibility(View.INVISIBLE);
						}
						// The raw response is kept whole and later stored by Cache.addFav as the
						// favourite's content.
						favContent = result;// 方便记录收藏
						share_title = de.getProduct_group_title() + " "
								+ de.getUrl();
						if (de.getPics() != null
								&& de.getPicsArray().length() > 0) {
							JSONObject jsonObject = de.getPicsArray()
									.optJSONObject(0);
							// getString throws when "big" is absent, and the outer catch then
							// skips the countdown, favourite and related items.
							share_pic_url = jsonObject.getString("big");
						}

						// Downloads the first picture for the WeChat thumbnails and also writes it
						// to Constant.shareingFile.
						ImageAsyncTask.getInstance().execute(
								new ImageAsyncTaskCallback() {

									@Override
									public void imageAsyncTaskFinish(
											String image, Bitmap bitmap) {
										if (bitmap != null) {

											weixinbitmap = bitmap;
											// The boolean that savePicToLocal returns is not
											// checked here.
											savePicToLocal(bitmap,
													Constant.shareingFile);
										}
									}
								}, share_pic_url, UUID.randomUUID().toString());

						seconds = (TextView) findViewById(R.id.seconds);
						LinearLayout seconds_layout = (LinearLayout) findViewById(R.id.seconds_layout);
						// Only "1" starts the countdown: it shows the timer and the buy-now view
						// and darkens the buy button's background.
						if (de.getFinishing().equals("1")) {
							Log.e("finish--", de.getFinishing());
							seconds_layout.setVisibility(View.VISIBLE);
							findViewById(R.id.buy_now)
									.setVisibility(View.VISIBLE);
							detail_buy
									.setBackgroundResource(R.drawable.buyit_dark01);
							// A non-numeric seconds value throws NumberFormatException, and
							// everything after it in the callback is skipped.
							recLen = Integer.parseInt(de.getSeconds());
							seconds.setText(secToTime(recLen));
							// The first tick comes a second later; each tick decrements recLen and
							// then redraws the label.
							secondshandler.postDelayed(runnable, 1000);
						}

						detail_fav = (Button) findViewById(R.id.detail_fav);
						// A saved item shows fav02.
						isNotFav = !Cache.isFav(gid);
						if (!isNotFav) {
							detail_fav.setBackgroundResource(R.drawable.fav02);
						}
						// The button toggles on isNotFav. After each cache call, isFav is asked
						// again, and the flag and background change only when the cache reports
						// the expected state.
						detail_fav.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isNotFav) {
									HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_collection");
									Cache.addFav(gid, favContent);

									// After addFav, isFav still being false is taken as a failed
									// save.
									if (!Cache.isFav(gid)) {
										TextToast.show(PostsDetail.this, "收藏失败");
									} else {
										TextToast.show(PostsDetail.this, "收藏成功");
										detail_fav
												.setBackgroundResource(R.drawable.fav02);
										isNotFav = false;
									}
								} else {
									HersAgent.onEvent(PostsDetail.this, "4", "new_aituan_deleteCollection");
									Cache.deleteFav(gid);
									// After deleteFav, isFav being false is taken as a
									// removal that succeeded.
									if (!Cache.isFav(gid)) {
										TextToast.show(PostsDetail.this, "取消收藏成功");
										detail_fav
												.setBackgroundResource(R.drawable.fav01);
										isNotFav = true;
									} else {
										TextToast.show(PostsDetail.this, "取消收藏失败");
									}
								}
							}
						});

						// 推荐
						final JSONArray jsonArray = json
								.optJSONArray("relates");
						// The first two entries of the top-level relates array, when present, fill
						// two tiles; later entries are not shown.
						if (jsonArray != null && jsonArray.length() > 0) {
							final JSONObject jsonObject01 = jsonArray
									.optJSONObject(0);
							relates_image_01 = (ImageView) findViewById(R.id.relates_image_01);
							// Each tile gets half the screen minus 10 dp, less 12 dp for its side
							// margins, and a 454/612 height. On a 720 px screen where 10 dp is 20
							// px: 700 / 2 = 350, minus 24 gives 326, and 326 * 454 / 612 = 241.
							int relates_w = (UnitUtil
									.getScreenWidth(PostsDetail.this) - UnitUtil
									.dpToPx(PostsDetail.this, 10)) / 2;
							relates_w = relates_w - UnitUtil.dpToPx(PostsDetail.this, 12);
							
							int relates_h = relates_w * 454 / 612;
							LinearLayout.LayoutParams relates_image_01_layout = new LinearLayout.LayoutParams(
									relates_w,
									relates_h);
							relates_image_01_layout.topMargin = UnitUtil
									.dpToPx(PostsDetail.this, 4);
							relates_image_01_layout.bottomMargin = UnitUtil
									.dpToPx(PostsDetail.this, 3);
							relates_image_01_layout.leftMargin = UnitUtil
									.dpToPx(PostsDetail.this, 6);
							relates_image_01_layout.rightMargin = UnitUtil
									.dpToPx(PostsDetail.this, 6);
							relates_image_01
									.setLayoutParams(relates_image_01_layout);

							ImageAsyncTask.getInstance().execute(
									new ImageAsyncTaskCallback() {

										@Override
										public void imageAsyncTaskFinish(
												String image, Bitmap bitmap) {
											if (bitmap != null) {
												relates_image_01
														.setImageBitmap(bitmap);
											}
										}
									}, jsonObject01.optString("pic"),
									UUID.randomUUID().toString());

							LinearLayout relates_bg_01 = (LinearLayout) findViewById(R.id.relates_bg_01);
							int relates_bg_01_w = (UnitUtil
									.getScreenWidth(PostsDetail.this) - UnitUtil
									.dpToPx(PostsDetail.this, 10)) / 2;
							// The tile background is the full half width, and its height adds 53
							// dp for the price lines below the image.
							int relates_bg_01_h = relates_h
									+ UnitUtil.dpToPx(PostsDetail.this, 53);
							LinearLayout.LayoutParams relates_bg_01_lp = new LinearLayout.LayoutParams(
									relates_bg_01_w, relates_bg_01_h);
							relates_bg_01.setLayoutParams(relates_bg_01_lp);

							TextView relates_detail_price_01 = (TextView) findViewById(R.id.relates_detail_price_01);
							relates_detail_price_01.setText("￥"
									+ jsonObject01
											.optString("product_active_price"));

							TextView relates_detail_orig_price_01 = (TextView) findViewById(R.id.relates_detail_orig_price_01);
							relates_detail_orig_price_01.setText("原价：￥"
									+ jsonObject01.optString("product_price"));
							relates_detail_orig_price_01.getPaint().setFlags(
									relates_detail_orig_price_01.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线

							// The whole related section becomes visible only here, once at least
							// one related entry exists.
							findViewById(R.id.detail_relates).setVisibility(
									View.VISIBLE);

							relates_bg_01
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Opening a related item starts a new instance of this
											// activity with that item's product_group_id; this
											// instance stays on the stack.
											Intent intent = new Intent(
													PostsDetail.this,
													PostsDetail.class);
											intent.putExtra(
													PostsDetail.PARAM_NAME_GID,
													jsonObject01
															.optString("product_group_id"));
											startActivity(intent);
										}
									});

						}
						// 第二个推荐
						if (jsonArray != null && jsonArray.length() > 1) {
							// The second tile reuses the same size arithmetic; the section is
							// already visible, since length above 1 also passed the first check.
							final JSONObject jsonObject02 = jsonArray
									.optJSONObject(1);
							relates_image_02 = (ImageView) findViewById(R.id.relates_image_02);

							int relates_w = (UnitUtil
									.getScreenWidth(PostsDetail.this) - UnitUtil
									.dpToPx(PostsDetail.this, 10)) / 2;
							relates_w = relates_w - UnitUtil.dpToPx(PostsDetail.this, 12);
							
							int relates_h = relates_w * 454 / 612;
							LinearLayout.LayoutParams relates_image_02_layout = new LinearLayout.LayoutParams(
									relates_w,
									relates_h);
							relates_image_02_layout.topMargin = UnitUtil
									.dpToPx(PostsDetail.this, 4);
							relates_image_02_layout.bottomMargin = UnitUtil
									.dpToPx(PostsDetail.this, 3);
							relates_image_02_layout.leftMargin = UnitUtil
									.dpToPx(PostsDetail.this, 6);
							relates_image_02_layout.rightMargin = UnitUtil
									.dpToPx(PostsDetail.this, 6);
							relates_image_02
									.setLayoutParams(relates_image_02_layout);

							ImageAsyncTask.getInstance().execute(
									new ImageAsyncTaskCallback() {

										@Override
										public void imageAsyncTaskFinish(
												String image, Bitmap bitmap) {
											if (bitmap != null) {
												relates_image_02
														.setImageBitmap(bitmap);
											}
										}
									}, jsonObject02.optString("pic"),
									UUID.randomUUID().toString());

							LinearLayout relates_bg_02 = (LinearLayout) findViewById(R.id.relates_bg_02);
							int relates_bg_02_w = (UnitUtil
									.getScreenWidth(PostsDetail.this) - UnitUtil
									.dpToPx(PostsDetail.this, 10)) / 2;
							int relates_bg_02_h = relates_h
									+ UnitUtil.dpToPx(PostsDetail.this, 53);
							LinearLayout.LayoutParams relates_bg_02_lp = new LinearLayout.LayoutParams(
									relates_bg_02_w, relates_bg_02_h);
							relates_bg_02.setLayoutParams(relates_bg_02_lp);

							TextView relates_detail_price_02 = (TextView) findViewById(R.id.relates_detail_price_02);
							relates_detail_price_02.setText("￥"
									+ jsonObject02
											.optString("product_active_price"));

							TextView relates_detail_orig_price_02 = (TextView) findViewById(R.id.relates_detail_orig_price_02);
							relates_detail_orig_price_02.setText("原价：￥"
									+ jsonObject02.optString("product_price"));
							relates_detail_orig_price_02.getPaint().setFlags(
									relates_detail_orig_price_02.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
							// The second tile itself is made visible here, while the first relies
							// on its section's visibility.
							relates_bg_02.setVisibility(View.VISIBLE);

							relates_bg_02
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													PostsDetail.this,
													PostsDetail.class);
											intent.putExtra(
													PostsDetail.PARAM_NAME_GID,
													jsonObject02
															.optString("product_group_id"));
											startActivity(intent);
										}
									});
						}
						// 第二个推荐结束
					}
				} catch (Exception e) {
				}
				// Runs after the try, so the loading indicator hides whether the page was built,
				// the result was null or parsing failed.
				loadHide();
			}
		}, "http://mapi.groupbuy.example/at/mobile/item?gid=" + gid, null,
				UUID.randomUUID().toString());
	}

	private ImageView relates_image_01;
	private ImageView relates_image_02;
	private String favContent;
	Button detail_fav;
	/**
	 * True means the item is not saved; load sets it from Cache.isFav(gid), and the favourite
	 * button flips it.
	 */
	private boolean isNotFav = true;
	/**
	 * Number of pictures added to the strip, which is the upper bound for currentCount.
	 */
	private int imageCount = 0;
	/**
	 * Index of the shown picture, starting at 1; dianList and detailImageList are indexed with
	 * currentCount - 1.
	 */
	private int currentCount = 1;
	/**
	 * True while a changeTask is running; handler sets it and the worker thread clears it when the
	 * slide ends.
	 */
	private boolean isChange = false;
	/**
	 * Big url of the second picture, or null when the response has fewer than two.
	 */
	private String shipai_url;
	private RelativeLayout share_layout;
	private ImageView copy_img;
	private LinearLayout first_buy_yindao;

	/**
	 * Slides the image strip from startMargin to endMargin in 10 steps, 50 ms apart (about half a
	 * second). Each step's margin goes to marginHandler as the message's what, so the UI thread applies
	 * it. Integer division can leave the ninth step short, so step 10 sends endMargin itself. With
	 * width 1081: the step is -108, steps one to nine reach -972, and step 10 lands on -1081.
	 */
	private class changeTask extends Thread {
		private int startMargin;
		private int endMargin;

		private changeTask(int startMargin, int endMargin) {
			super();
			this.startMargin = startMargin;
			this.endMargin = endMargin;
		}

		@Override
		public void run() {
			int distance = endMargin - startMargin;
			int step = distance / 10;
			// Each step posts a message to marginHandler before sleeping, so the strip moves on
			// the main thread while this thread only sleeps.
			for (int i = 1; i <= 10; i++) {
				if (i == 10) {
					marginHandler.sendEmptyMessage(endMargin);
				} else {
					marginHandler.sendEmptyMessage(startMargin + (step * i));
				}
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
			// Cleared after the tenth message and its sleep, so swipes are ignored for about half
			// a second after each page change.
			isChange = false;
		}
	}

	/**
	 * Runs on the main thread. Code 3 pages forward, 2 back, 0 advances and wraps past the last
	 * picture, and 4 clicks the current one. Paging starts only while isChange is false, so swipes
	 * during a slide are dropped, not queued.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				// With imageCount 3, a forward swipe on picture 3 fails 4 <= 3 and nothing moves.
				// On picture 1, currentCount becomes 2, dot index 1 lights up, and the strip
				// slides from 0 to -width.
				if (!isChange && currentCount + 1 <= imageCount) {
					isChange = true;
					currentCount++;
					for (int i = 0; i < dianList.size(); i++) {
						if (i == (currentCount - 1)) {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_01);
						} else {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_02);
						}
					}
					// currentMargin jumps to the target at once while the thread animates, so the
					// next page change starts from where this slide ends.
					new changeTask(currentMargin, currentMargin - width).start();
					currentMargin -= width;
				}
			} else if (msg.what == 2) {
				// Going back needs currentCount of 2 or more; from picture 2 the strip slides from
				// -width to 0.
				if (!isChange && (currentCount - 1) >= 1) {
					isChange = true;
					currentCount--;
					for (int i = 0; i < dianList.size(); i++) {
						if (i == (currentCount - 1)) {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_01);
						} else {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_02);
						}
					}
					new changeTask(currentMargin, currentMargin + width).start();
					currentMargin += width;
				}
			} else if (msg.what == 0) {
				// The margin here is set outright from currentCount. With 3 pictures on picture 3,
				// currentCount becomes 4, resets to 1, and the strip slides from -2 * width back
				// to 0.
				if (!isChange) {
					isChange = true;
					currentCount++;
					if (currentCount > imageCount) {
						currentCount = 1;
					}
					for (int i = 0; i < dianList.size(); i++) {
						if (i == (currentCount - 1)) {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_01);
						} else {
							dianList.get(i)
									.setImageResource(R.drawable.detail_image_dian_02);
						}
					}
					new changeTask(currentMargin, -(currentCount - 1) * width)
							.start();
					currentMargin = -(currentCount - 1) * width;
				}
			} else if (msg.what == 4) {
				// The bounds check handles a tap before any picture has loaded, when the list is
				// empty and nothing is clicked.
				if ((currentCount - 1) >= 0
						&& (currentCount - 1) < detailImageList.size()) {
					detailImageList.get(currentCount - 1).click();
				}
			}

		}
	};

	/**
	 * Applies one animation step. The margin comes in msg.what, a plain int, so negative margins
	 * pass through unchanged.
	 */
	private Handler marginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Fresh MATCH_PARENT params are built on each step, so leftMargin from the message is
			// the only margin the strip keeps.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					-1, -1);
			layoutParams.leftMargin = msg.what;
			images.setLayoutParams(layoutParams);
		}
	};

	/**
	 * Resumes a share after the ThirdWeb login that the Weibo or QQ targets started. The two
	 * request codes are checked on their own, and each goes ahead only if its static ThirdWeb flag
	 * is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ThirdWeb.WEIBO_SHARE) {
			if (ThirdWeb.weibo_result) {
				Intent intent = new Intent(PostsDetail.this, Share.class);
				intent.putExtra("shareTo", Share.WEIBO_parameter);
				intent.putExtra("share_title", share_title);
				intent.putExtra("share_pic_url", share_pic_url);
				startActivity(intent);
			}
		}

		// For QQ as well, only ThirdWeb.qq_result decides; resultCode and data are not read.
		if (requestCode == ThirdWeb.QQ_SHARE) {
			if (ThirdWeb.qq_result) {
				String QQ_ACCESS_TOKEN = "";
				String QQ_OPEN_ID = "";
				String qq_cache = StatusUtil.getQQ();
				// When the cache is empty, both values stay empty strings. If access_token is read
				// but qq_openid is missing, the token is kept and the open id stays empty. Share
				// starts in every case.
				if (!qq_cache.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(qq_cache);
						QQ_ACCESS_TOKEN = jsonObject.getString("access_token");
						QQ_OPEN_ID = jsonObject.getString("qq_openid");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(PostsDetail.this, Share.class);
				intent.putExtra("shareTo", Share.QQ_parameter);
				intent.putExtra("share_title", share_title);
				intent.putExtra("share_pic_url", share_pic_url);
				intent.putExtra("QQ_ACCESS_TOKEN", QQ_ACCESS_TOKEN);
				intent.putExtra("QQ_OPEN_ID", QQ_OPEN_ID);
				startActivity(intent);
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100. An existing file is overwritten, since
	 * FileOutputStream truncates it. Returns true once the file is written and closed without an
	 * IOException.
	 */
	public boolean savePicToLocal(Bitmap mBitmap, String savefileName) {
		boolean sucess = false;
		try {
			File bitmapFile = new File(savefileName);
			// createNewFile returns false when the file exists, and that result is ignored; a
			// missing parent directory throws IOException, and the method returns false.
			bitmapFile.createNewFile();
			FileOutputStream foutput = new FileOutputStream(bitmapFile);
			// Quality 100 is the top of the JPEG scale; compress writes into the stream that close
			// then finishes.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
			foutput.close();
			sucess = true;
		} catch (IOException e) {
			sucess = false;
			Log.e("IOException--", e.toString());
			e.printStackTrace();
		}
		return sucess;
	}

	/**
	 * Builds an id from type and the current time in milliseconds, or from the time alone for a
	 * null type, so requests built in different milliseconds get different ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
