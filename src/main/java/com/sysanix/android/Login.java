/*
 * Logs a user in either by forum username and password or by a third-party account through
 * ThirdWeb. The password login posts a signed form and builds the static user from a status "0"
 * reply. The static isLogin flag blocks a second request while one is running. Third-party logins
 * set ThirdWeb.loginFlag and wait in onActivityResult. Both routes call the static
 * onLoginCompleteListener, if one is set, and then finish.
 */
package com.sysanix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hers.android.constant.async.JsonDataAsyncTask;
import cn.hers.android.constant.callback.JsonDataAsyncTaskCallback;
import cn.hers.android.constant.utils.EncryptUtil;

import com.sysanix.android.entity.User;
import com.sysanix.android.listener.OnLoginCompleteListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class Login extends BaseActivity {
    public static final int THIRD_REQUEST_CODE = 1;
    /**
     * Of the two result codes, only SUCCESS is acted on here; any other result leaves the screen
     * open.
     */
    public static final int THIRD_RESULT_CODE_SUCCESS = 1;
    public static final int THIRD_RESULT_CODE_FAIL = 2;
	/**
	 * True while a password request is running. Because it is static, it is shared across
	 * instances and reset only by the request callback.
	 */
	public static boolean isLogin = false;
	/**
	 * Set only by a successful password login.
	 */
	public static User user;
	
	private EditText editUserName = null;
	private EditText editPassWord = null;
	/**
	 * A static hook set by the caller before opening this screen; both login routes invoke it when
	 * they succeed.
	 */
	public static OnLoginCompleteListener onLoginCompleteListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		LinearLayout taobao = (LinearLayout) findViewById(R.id.login_taobao);
		LinearLayout weibo = (LinearLayout) findViewById(R.id.login_weibo);
		LinearLayout qq = (LinearLayout) findViewById(R.id.login_qq);

		taobao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ThirdWeb picks its flow from this static flag, so it must be set before the
				// activity starts.
				ThirdWeb.loginFlag = ThirdWeb.TAOBAO_LOGIN;
				Intent intent = new Intent(Login.this, ThirdWeb.class);
				startActivityForResult(intent, THIRD_REQUEST_CODE);
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdWeb.loginFlag = ThirdWeb.WEIBO_LOGIN;
				Intent intent = new Intent(Login.this, ThirdWeb.class);
				startActivityForResult(intent, THIRD_REQUEST_CODE);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdWeb.loginFlag = ThirdWeb.QQ_LOGIN;
				Intent intent = new Intent(Login.this, ThirdWeb.class);				
				startActivityForResult(intent, THIRD_REQUEST_CODE);
			}
		});

		Button back = (Button) findViewById(R.id.login_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editUserName = (EditText) findViewById(R.id.login_username);
		editPassWord = (EditText) findViewById(R.id.login_password);
		editPassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action on the password field tries to log in. Repeated actions are
                // ignored by the isLogin guard while a request runs, and returning false leaves
                // the default handling in place.
                login();
                return false;
            }
        });

		Button submit = (Button) findViewById(R.id.login_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    login();
			}
		});
	}

	private void login() {
        String userName = editUserName.getText().toString();
        String password = editPassWord.getText().toString();

        if (userName != null && !userName.equals("")) {
            if (password != null && !password.equals("")) {
                // A second call during a running request returns silently, with no toast.
                if (!isLogin) {
                    loadShow("登录中");
                    isLogin = true;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mod", "logging");
                    params.put("action", "login");
                    params.put("username", userName);
                    params.put("password", password);
                    // The sign is computed over the four fields before "sign" itself is added, so
                    // it does not cover its own value.
                    String sign = EncryptUtil.getSign(params, "YOUR_BBS_SIGN_KEY");
                    params.put("sign", sign);

                    JsonDataAsyncTask.getInstance().post(new JsonDataAsyncTaskCallback() {
                        @Override
                        public void jsonDataAsyncTaskFinish(String result, String key) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.optString("status");
                                if ("0".equals(status)) {
                                    // User is built from the whole reply object, not from a nested
                                    // field.
                                    user = new User(jsonObj);
                                    Toast t = Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT);
                                    t.show();
                                    if (onLoginCompleteListener != null) {
                                        onLoginCompleteListener.onComplete();
                                    }
                                    finish();
                                } else {
                                    String message = jsonObj.optString("message");
                                    if (message == null || "".equals(message))
                                        message = "连接错误";
                                    Toast t = Toast.makeText(Login.this, message, Toast.LENGTH_SHORT);
                                    t.show();
                                }
                            } catch (Exception e) {
                                Toast t = Toast.makeText(Login.this, "连接错误", Toast.LENGTH_SHORT);
                                t.show();
                            }
                            // Runs on every path, including after finish(), so the guard is always
                            // released and the loading view hidden.
                            loadHide();
                            isLogin = false;
                        }
                    }, "https://bbs.app.example/mobile_member.php", params, UUID.randomUUID().toString());
                }
            } else {
                Toast t = Toast.makeText(this, "密码不能为空...", Toast.LENGTH_SHORT);
                t.show();
            }
        } else {
            Toast t = Toast.makeText(this, "用户名不能为空...", Toast.LENGTH_SHORT);
            t.show();
        }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the third-party request code combined with the success code counts as a login.
        if (requestCode == THIRD_REQUEST_CODE) {
            if (resultCode == THIRD_RESULT_CODE_SUCCESS) {
                if (onLoginCompleteListener != null) {
                    onLoginCompleteListener.onComplete();
                }
                finish();
            }
        }
    }
}
