// Stand-in for the Sina Weibo sign-in and share service behind the maker's WeiboUtil (not served):
// answers in the provider's shapes, made from the inputs; an empty code or token gives an error answer.
package cn.hers.android.constant.utils;

import cn.hers.android.constant.entity.UploadBean;

import java.io.File;
import java.util.List;

public class WeiboUtil {
	public static final String WEIBO_APP_KEY = "200000002";
	public static final String CALLBACK_URL = "http://bbs.forum.example/xwb.php?m=xwbAuth.authCallBack";
	public static String OAUTH_TOKEN = "";

	public static void getAccessToken(String code, WeiboCallback callback) {
		finish(callback, Provider.empty(code)
				? "{\"error\":\"invalid_grant\",\"error_code\":21325}"
				: "{\"access_token\":\"wb" + Provider.id(code) + "\",\"expires_in\":86400,\"uid\":\""
						+ Math.abs(code.hashCode()) + "\"}");
	}

	public static void showUserById(String uid, String accessToken, WeiboCallback callback) {
		finish(callback, Provider.empty(uid) || Provider.empty(accessToken)
				? "{\"error\":\"invalid_access_token\",\"error_code\":21332}"
				: "{\"id\":" + uid + ",\"screen_name\":\"weibo_" + uid + "\"}");
	}

	/** "" when the token is empty or a picture is missing, else the new status. */
	public static String upload(List<UploadBean> uploadBeans, String status, String accessToken) {
		if (Provider.empty(accessToken)) {
			return "";
		}
		for (UploadBean bean : uploadBeans) {
			if (!new File(bean.getPath()).exists()) {
				return "";
			}
		}
		return "{\"id\":\"" + Provider.id(status) + "\",\"text\":\"" + status.replace("\"", "\\\"") + "\"}";
	}

	private static void finish(WeiboCallback callback, String answer) {
		Provider.answer(callback::previous, () -> callback.finish(answer));
	}
}
