/*
 * Shows and changes which outside accounts are bound on an account-binding screen, with one row
 * each for Weibo, QQ and QQ Weibo. The Weibo and QQ rows read their cached JSON from StatusUtil in
 * onCreate. They are refreshed in onActivityResult from the static names that ThirdWeb leaves
 * behind. The QQ Weibo row is rebuilt in each onResume from a stored token response and its saved
 * time, and its state is kept in qqweiboIsBound. Binding sets a static flag on the login activity
 * before starting it. Unbinding clears the stored data through StatusUtil and resets the row's
 * views.
 */
package com.sysanix.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hers.android.constant.utils.UnitUtil;

import com.sysanix.android.util.StatusUtil;
import com.sysanix.android.util.TextToast;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Descrition : 账号绑定
 */
public class Binging extends BaseActivity {
    private LinearLayout qqweiboLayout;
    private TextView qqweiboName;
    private ImageView qqweiboNext;
    /**
     * Shown only while the QQ Weibo row counts as bound; setting_qqweibo_next is shown in its
     * place otherwise.
     */
    private ImageView qqweiboRelieve;
    
	private ImageView setting_weibo_next;
	private ImageView setting_weibo_relieve;
	private ImageView setting_qq_next;
	private ImageView setting_qq_relieve;
	private TextView weibo_name;
	private TextView qq_name;
	
	/**
	 * Request codes for the two ThirdWeb binds; onActivityResult does not check them and refreshes
	 * both rows on any return.
	 */
	public static final int WEIBO_BINGING = 1;
	public static final int QQ_BINGING = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binging);
		
		LinearLayout more_center = (LinearLayout)findViewById(R.id.more_center);
		// The centre block is 30 narrower than UnitUtil.getScreenWidth reports, so a width of 720
		// gives 690.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UnitUtil.getScreenWidth(this) - 30, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 12;
		more_center.setLayoutParams(params);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setting_weibo_next = (ImageView)findViewById(R.id.setting_weibo_next);
		setting_weibo_relieve = (ImageView)findViewById(R.id.setting_weibo_relieve);
		setting_qq_next = (ImageView)findViewById(R.id.setting_qq_next);
		setting_qq_relieve = (ImageView)findViewById(R.id.setting_qq_relieve);
		weibo_name = (TextView)findViewById(R.id.weibo_name);
		qq_name = (TextView)findViewById(R.id.qq_name);
		qqweiboLayout = (LinearLayout) findViewById(R.id.qqweibo_layout);
		qqweiboName = (TextView) findViewById(R.id.qqweibo_name);
		qqweiboNext = (ImageView) findViewById(R.id.setting_qqweibo_next);
		qqweiboRelieve = (ImageView) findViewById(R.id.setting_qqweibo_relieve);
		qqweiboLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only a still-valid token found by onResume makes this true, so a tap here
                // unbinds. It also nulls QqWeb.oAuth and clears the flag, so the next tap binds
                // again.
                if (qqweiboIsBound) {
                    StatusUtil.delQQWeibo();
                    qqweiboNext.setVisibility(View.VISIBLE);
                    qqweiboRelieve.setVisibility(View.GONE);
                    qqweiboName.setText("");
                    QqWeb.oAuth = null;
                    qqweiboIsBound = false;
                    TextToast.show(Binging.this, "解绑成功");
                } else {
                    // Clears the static completion listener before opening QqWeb. The new binding
                    // is then picked up by onResume when this screen comes back to the front.
                    QqWeb.onLoginCompleteListener = null;
                    Intent intentqq = new Intent(Binging.this,
                            QqWeb.class);
                    startActivity(intentqq);
                }
            }
        });
		
		
		String weibo_cache = StatusUtil.getWeibo();
		// An empty cache means not bound. The cached JSON must carry "screen_name", or the
		// JSONException is caught and the row keeps its unbound look.
		if (!weibo_cache.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(weibo_cache);
				Log.e("StatusUtil.getWeibo()", jsonObject.toString());
				String screen_name = jsonObject.getString("screen_name");
				weibo_name.setText(screen_name);
				weibo_name.setVisibility(View.VISIBLE);
				setting_weibo_next.setVisibility(View.GONE);
				setting_weibo_relieve.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String qq_cache = StatusUtil.getQQ();
		if (!qq_cache.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(qq_cache);
				Log.e("StatusUtil.getQQ()", jsonObject.toString());
				// The QQ cache keeps the display name under "qq_nickname" rather than
				// "screen_name".
				String screen_name = jsonObject.getString("qq_nickname");
				qq_name.setText(screen_name);
				qq_name.setVisibility(View.VISIBLE);
				setting_qq_next.setVisibility(View.GONE);
				setting_qq_relieve.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 微博账号绑定解绑
		setting_weibo_relieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing weibo_name is what lets a later tap on weibo_layout start a new bind,
				// because that click checks for an empty name.
				StatusUtil.delWeibo();
				TextToast.show(Binging.this, "解绑成功");
				setting_weibo_relieve.setVisibility(View.GONE);
				setting_weibo_next.setVisibility(View.VISIBLE);
				weibo_name.setText("");
			}
		});
		
		// 未绑定微博账号
		findViewById(R.id.weibo_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown name serves as the bound test: only an empty name starts a bind, so a
				// tap on a bound row does nothing.
				if (weibo_name.getText().equals("")) {
					Intent intent = new Intent(Binging.this, ThirdWeb.class);
					// ThirdWeb reads this static flag to pick its flow, so it must be set before
					// the activity starts.
					ThirdWeb.loginFlag = ThirdWeb.WEIBO_BINDING;
					startActivityForResult(intent, WEIBO_BINGING);
				}
			}
		});
		
		// QQ账号绑定解绑
		setting_qq_relieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatusUtil.delQQ();
				TextToast.show(Binging.this, "解绑成功");
				setting_qq_next.setVisibility(View.VISIBLE);
				setting_qq_relieve.setVisibility(View.GONE);
				qq_name.setText("");
			}
		});
		
		// 未绑定QQ账号
		findViewById(R.id.qq_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qq_name.getText().equals("")) {
					Intent intent = new Intent(Binging.this, ThirdWeb.class);
					ThirdWeb.loginFlag = ThirdWeb.QQ_BINDING;
					startActivityForResult(intent, QQ_BINGING);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each non-empty static name from ThirdWeb marks its row as bound, whatever the request or
		// result code. Returning from a QQ bind can therefore also redraw the Weibo row.
		if (!ThirdWeb.WEIBO_USERNAME.equals("")) {
			weibo_name.setVisibility(View.VISIBLE);
			weibo_name.setText(ThirdWeb.WEIBO_USERNAME);
			setting_weibo_next.setVisibility(View.GONE);
			setting_weibo_relieve.setVisibility(View.VISIBLE);
		}
		
		if (!ThirdWeb.QQ_NICKNAME.equals("")) {
			qq_name.setVisibility(View.VISIBLE);
			qq_name.setText(ThirdWeb.QQ_NICKNAME);
			setting_qq_next.setVisibility(View.GONE);
			setting_qq_relieve.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Set true only by onResume when a stored token is still in time, and cleared only by the
	 * unbind tap on the QQ Weibo row.
	 */
	private boolean qqweiboIsBound = false;
	@Override
    protected void onResume() {
        super.onResume();
        // Stays false unless a "nick=" pair is shown, so the name is blanked at the end for
        // expired, missing or unparsable data.
        boolean isSetQqName = false;
        String responseData = StatusUtil.getQQWeibo();
        if (!"".equals(responseData)) {
            OAuthV2 oAuth = QqWeb.getOAuthV2();
            // Fills the shared OAuthV2 from the stored response. A false result leaves the row as
            // it was, apart from the name reset.
            boolean b = OAuthV2Client.parseAccessTokenAndOpenId(responseData, oAuth);
            if (b) {
                String expiresInText = oAuth.getExpiresIn();
                // A non-numeric expiry or saved time makes Long.parseLong throw, and the empty
                // catch swallows it, so the row is not marked bound.
                try {
                    long expiresInSeconds = Long.parseLong(expiresInText);// 获取Token的有效期
                    String timeText = StatusUtil.getQQWeiboTime();
                    if (timeText != null && !"".equals(timeText)) {
                        long savedTime = Long.parseLong(timeText);
                        // The expiry is in seconds and the elapsed time in milliseconds, hence the
                        // ×1000. With 604800 s, the token counts as valid for 604800000 ms after
                        // the saved time.
                        if (expiresInSeconds * 1000 > System.currentTimeMillis()
                                - savedTime) {
                            qqweiboNext.setVisibility(View.GONE);
                            qqweiboRelieve.setVisibility(View.VISIBLE);
                            // The stored response is URL-decoded and split on "&". For
                            // "a=1&nick=Tom", the pair "nick=Tom" gives "Tom" after its
                            // five-character prefix.
                            String[] responseDatas = URLDecoder.decode(responseData).split("&");
                            for (String nick : responseDatas) {
                                if (nick.startsWith("nick=")) {
                                    isSetQqName = true;
                                    qqweiboName.setText(nick.substring(5));
                                }
                            }
                            qqweiboIsBound = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Clears any name left from before when no current nick was found.
        if (!isSetQqName)
            qqweiboName.setText("");
    }
}
