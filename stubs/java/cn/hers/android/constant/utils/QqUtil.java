// Stand-in for the QQ sign-in and share service behind the maker's QqUtil (not served): answers in the
// provider's shapes, made from the inputs; an empty code or token gives the provider's error answer.
package cn.hers.android.constant.utils;

public class QqUtil {
	public static final String QQ_APP_KEY = "100000001";
	public static final String CALLBACK_URL = "http://bbs.forum.example/api/callback.php?from=qq";

	public static void getAccessToken(String code, QqCallback callback) {
		finish(callback, Provider.empty(code)
				? "callback( {\"error\":100019,\"error_description\":\"code is empty\"} );"
				: "access_token=qq" + Provider.id(code) + "&expires_in=7776000&refresh_token=r" + Provider.id(code));
	}

	public static void getOpenId(String accessToken, QqCallback callback) {
		finish(callback, Provider.empty(accessToken)
				? "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );"
				: "callback( {\"client_id\":\"" + QQ_APP_KEY + "\",\"openid\":\"" + Provider.id(accessToken) + "\"} );");
	}

	public static void showUserById(String openid, String unused, String accessToken, QqCallback callback) {
		finish(callback, Provider.empty(openid) || Provider.empty(accessToken)
				? "{\"ret\":-1,\"msg\":\"client request's parameters are invalid\"}"
				: "{\"ret\":0,\"msg\":\"\",\"nickname\":\"qq_" + openid.substring(0, 6) + "\"}");
	}

	public static String upload(String title, String content, String accessToken, String openid) {
		if (Provider.empty(accessToken) || Provider.empty(openid)) {
			return "{\"ret\":100030,\"msg\":\"access token is invalid\"}";
		}
		return "{\"ret\":0,\"msg\":\"\",\"blog_id\":\"" + Provider.id(title + content) + "\"}";
	}

	private static void finish(QqCallback callback, String answer) {
		Provider.answer(callback::previous, () -> callback.finish(answer));
	}
}
