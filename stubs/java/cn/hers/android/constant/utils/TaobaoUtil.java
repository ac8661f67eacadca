// Stand-in for the Taobao sign-in service behind the maker's TaobaoUtil (not served): answers in the
// provider's shape, made from the code; an empty code gives an error answer.
package cn.hers.android.constant.utils;

public class TaobaoUtil {
	public static final String TAOBAO_APP_KEY = "300000003";
	public static final String CALLBACK_URL = "http://bbs.forum.example/api/callback.php?from=taobao";

	public static void getAccessToken(String code, TaobaoCallback callback) {
		final String answer = Provider.empty(code)
				? "{\"error\":\"invalid_request\",\"error_description\":\"code is empty\"}"
				: "{\"access_token\":\"tb" + Provider.id(code) + "\",\"taobao_user_id\":\""
						+ Math.abs(code.hashCode()) + "\",\"taobao_user_nick\":\"tb_" + Provider.id(code).substring(0, 6) + "\"}";
		Provider.answer(callback::previous, () -> callback.finish(answer));
	}
}
