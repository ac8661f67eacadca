/*
 * Sends user feedback together with a phone number to a feedback endpoint. The request carries the
 * device ID as uid and an md5 of uid plus the agent code. While the request runs, the submit
 * button's listener is swapped for one that only toasts "submitting". A failed or unparsable reply
 * puts SubmitClick back. A status of "0" closes the screen and stores the sent text in the static
 * submittedContent for other classes to read.
 */
package com.sysanix.android;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 *@Descrition : 建议反馈
 */
public class FanKui extends BaseActivity {
	public static String TAG = "FanKui";
	/**
	 * Static, and reassigned on every getUid call.
	 */
	private static TelephonyManager telephonyManager = null;
	public static String uid;
	public static final String HersAgent_CODE = "YOUR_AGENT_CODE";
	public static String submittedContent = null;

	private ImageView submit;

	/**
	 * Returns getDeviceId() from the telephony service, or an empty string when that service is
	 * absent.
	 */
	public static String getUid(Context context) {
		String imei = "";
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
			imei = telephonyManager.getDeviceId();
		Log.e(TAG + "--imei", "" + imei);
		return imei;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Reset on each open so an earlier screen's submission does not linger.
		submittedContent = null;
		setContentView(R.layout.fankui);
		// Computed once per onCreate; the same value goes into both the uid field and the md5
		// input.
		uid = getUid(this);
		
		ImageView back = (ImageView) findViewById(R.id.back);
		submit = (ImageView) findViewById(R.id.fankui_submit);
		
		//退出
		back.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		submit.setOnClickListener(new SubmitClick());
		
		((EditText) findViewById(R.id.ask_content)).requestFocus();
	}
	
	private class SubmitClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final String askContent = ((EditText) findViewById(R.id.ask_content)).getText().toString();
			final String ask_number = ((EditText) findViewById(R.id.ask_number)).getText().toString();
			// Both the content and the phone number are required. A value that is blank after
			// trimming stops here before any request is made.
			if (askContent == null || "".equals(askContent.trim())
					|| ask_number == null || "".equals(ask_number.trim())) {
				Toast.makeText(FanKui.this, "尚未填写手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("app", "android");
			params.put("content", askContent);
			params.put("type", "3");
			params.put("phone", ask_number);
			
			// The signature is md5(uid + HersAgent_CODE), so it changes whenever the device ID
			// changes.
			String md5 = EncryptUtil.md5(uid + HersAgent_CODE);
			params.put("md5", md5);
			
			// Repeat taps while the request is in flight only show a toast. Only the failure paths
			// restore SubmitClick, because success finishes the screen.
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(FanKui.this, "正在提交", Toast.LENGTH_SHORT).show();
				}
			});
			
			JsonDataAsyncTask.getInstance().post(new JsonDataAsyncTaskCallback() {
				@Override
				public void jsonDataAsyncTaskFinish(String result, String key) {
					String textmsg = "";
					Log.e("--ReleaseAsk--", result + "--");
					try {
						JSONObject jsonObj = new JSONObject(result);
						String status = jsonObj.optString("status");
						// optString yields "" for a missing status, which takes the failure
						// branch.
						if ("0".equals(status)) {
							textmsg = "提交成功";
							finish();
							// finish() does not stop this method, so the text is still stored
							// after it.
							submittedContent = askContent;
						} else {
							textmsg = "提交失败";
							submit.setOnClickListener(new SubmitClick());
						}
						Toast.makeText(FanKui.this, textmsg, Toast.LENGTH_SHORT).show();
					} catch(Exception e) {
						// A reply that is not JSON lands here and makes the button submit again.
						submit.setOnClickListener(new SubmitClick());
						Toast.makeText(FanKui.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			}, "http://push.app.example/record/advice", params, UUID.randomUUID().toString());
		}
		
	}
}
