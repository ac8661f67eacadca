/*
 * Lets the user edit a share caption and post it, with a locally saved picture or its URL, to one
 * of three targets picked by the "shareTo" intent extra. onCreate reads the extras, appends a
 * target-specific mention to the title, shows the picture stored at Constant.shareingFile and
 * wires two buttons. The share button starts one AsyncTask for the chosen target: its background
 * step posts the post and sets the shared isSuccess field, and onPostExecute dismisses the
 * progress dialog, shows a toast and closes the activity on success.
 */
package com.sysanix.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.hers.android.constant.entity.UploadBean;
import cn.hers.android.constant.utils.BitmapUtil;
import cn.hers.android.constant.utils.QqUtil;
import cn.hers.android.constant.utils.UnitUtil;
import cn.hers.android.constant.utils.WeiboUtil;

import com.sysanix.android.util.Constant;
import com.sysanix.android.util.TextToast;
import com.tencent.weibo.api.TAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Share extends BaseActivity {

	/**
	 * Compared with the "shareTo" extra. The three values differ, so each click runs at most one
	 * of the three upload branches below.
	 */
	public static String WEIBO_parameter = "0";
	public static String QQ_parameter = "1";
	public static String QQWEIBO_parameter = "2";

	private File file;

	private String shareTo;

	private ProgressDialog dialog;

	private Intent intent;

	private EditText share_content;

	private String share_title;

	private ImageView share_pic_view;

	private String share_pic_url;

	private Bitmap bitmap;

	/**
	 * Written from doInBackground on a worker thread and read in onPostExecute, which AsyncTask
	 * runs after the background step finishes.
	 */
	private boolean isSuccess = false; 

	private String weixinurl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		LinearLayout share_layout = (LinearLayout)findViewById(R.id.share_layout);
		// Makes the layout 30 narrower than the screen, for example 720 becomes 690, and lets it
		// fill the parent's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UnitUtil.getScreenWidth(this)-30,
				LinearLayout.LayoutParams.FILL_PARENT);
		share_layout.setLayoutParams(params);

		intent = getIntent();
		
		// The URL is kept only when "shareTo" is present and not empty.
		if(intent.getStringExtra("shareTo") != null && !intent.getStringExtra("shareTo").equals("")){
			weixinurl=intent.getStringExtra("url");
		}
		
		shareTo = intent.getStringExtra("shareTo");
		share_title = intent.getStringExtra("share_title");
		share_pic_url = intent.getStringExtra("share_pic_url");

		share_content = (EditText) findViewById(R.id.share_content);
		share_pic_view = (ImageView) findViewById(R.id.share_pic);

		// Append the account mention for the target platform
		if (WEIBO_parameter.equals(shareTo)) {
			share_title += " @示例账号 ";
		} else if (QQWEIBO_parameter.equals(shareTo)) {
			share_title += " @example_account ";
		}

		share_content.setText(share_title);
		// Puts the cursor after the appended mention so the user can keep typing.
		share_content.setSelection(share_content.length());


		file = new File(Constant.shareingFile);
		// The same file is sent as the upload in the WEIBO_parameter branch, so the preview shows
		// what gets posted.
		bitmap = BitmapUtil.getLocalBitmap(file);
		share_pic_view.setImageBitmap(bitmap);

		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (shareTo.equals(WEIBO_parameter)) {
					// A new dialog is made on each click and kept in the field so onPostExecute
					// can dismiss it.
					dialog = new ProgressDialog(Share.this);
					dialog.setTitle("请稍等");
					dialog.setMessage("正在分享...");

					new AsyncTask<Void, Void, Drawable>() {
						@Override
						protected void onPreExecute() {
							dialog.show();
							super.onPreExecute();
						}

						@Override
						protected Drawable doInBackground(Void... params) {
							List<UploadBean> uploadBeans = new ArrayList<UploadBean>();
							String picPath =Constant.shareingFile ;
							// The text is read from the EditText at the moment of the upload, so
							// any edits the user made are posted.
							UploadBean uib = new UploadBean(picPath, "pic", "pic",
									"image/png");
							uploadBeans.add(uib);
							
							String result = WeiboUtil.upload(uploadBeans,
									share_content.getText().toString(), WeiboUtil.OAUTH_TOKEN);
							
							Log.e("[--新浪微博-result--]", result);
							// Any non-empty response counts as success. An empty string leaves
							// isSuccess false, and the failure toast is shown.
							if (!result.equals("")) {
								isSuccess = true;
							}
							return null;
						} 

						@Override
						protected void onPostExecute(Drawable result) {
							dialog.dismiss();
							if (isSuccess) {
								TextToast.show(Share.this,"分享成功");
								finish();
							} else {
								TextToast.show(Share.this,"分享失败");
							}
						} 
					}.execute();
				}
				if (shareTo.equals(QQ_parameter)) {
					dialog = new ProgressDialog(Share.this);
					dialog.setTitle("请稍等");
					dialog.setMessage("正在分享...");

					new AsyncTask<Void, Void, Drawable>() {
						@Override
						protected void onPreExecute() {
							dialog.show();
							super.onPreExecute();
						}

						@Override
						protected Drawable doInBackground(Void... params) {
							String title = share_content.getText().toString();
							// Shortens the title only, not the body. For example, a 40-character
							// text becomes its first 30 characters plus "...", which is 33.
							if (title.length() > 30) {
								title = title.substring(0, 30) + "...";
							}
							// The body is the full text followed by an HTML img tag that points at
							// the remote picture URL, not the local file.
							String content = share_content.getText().toString()
									+ "<br/><img src='" + share_pic_url + "'/>";
							String result = QqUtil.upload(title, content,
									intent.getStringExtra("QQ_ACCESS_TOKEN"),
									intent.getStringExtra("QQ_OPEN_ID"));
							Log.e("[--QQ空间_Share-result--]",result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Success needs "ret" to be "0". A JSONException, either from a
								// response that isn't JSON or from a missing "ret", is only
								// printed, so the failure toast follows.
								if (jsonObject.getString("ret").equals("0")) {
									isSuccess = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Drawable result) {
							dialog.dismiss();
							if (isSuccess) {
								TextToast.show(Share.this,"分享成功");
								finish();
							} else {
								TextToast.show(Share.this,"分享失败");
							}
						}
					}.execute();

				}
				if (shareTo.equals(QQWEIBO_parameter)) {
					dialog = new ProgressDialog(Share.this);
					dialog.setTitle("请稍等");
					dialog.setMessage("正在分享...");

					new AsyncTask<Void, Void, Drawable>() {
						// Holds the toast text for onPostExecute, whether the post succeeded or
						// failed.
						private String message = "";
						@Override
						protected void onPreExecute() {
							dialog.show();
							super.onPreExecute();
						}

						@Override
						protected Drawable doInBackground(Void... params) {
							try {
								TAPI tAPI = new TAPI("2.a");

								String shareContent = share_content.getText().toString();

								String r = tAPI.addPic(QqWeb.oAuth, "json",
										shareContent, "127.0.0.1", share_pic_url);
								JSONObject jsonObject = new JSONObject(r);
								// optString returns "" when "errcode" is absent, so a missing code
								// falls into the failure branch and shows the response's "msg"
								// when there is one.
								if ("0".equals(jsonObject.optString("errcode"))) {
									isSuccess = true;
									message = "分享成功";
								}else{
									message = jsonObject.optString("msg");
									if(message == null || "".equals(message)){
										message = "分享失败";
									}
								}

							} catch (Exception e) {
								// Any exception, including JSON parsing or the API call itself,
								// ends with the generic failure text.
								message = "分享失败";
							}
							return null;
						}

						@Override
						protected void onPostExecute(Drawable result) {
							// The same message field is shown in both cases. Only success also
							// closes the activity.
							dialog.dismiss();
							if (isSuccess) {
								TextToast.show(Share.this,message);
								finish();
							} else {
								TextToast.show(Share.this,message);
							}
						}
					}.execute();
				}
			}
		});
		
		// Closes the activity without posting anything.
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
