// Stand-in for the maker's library cn.hers.android.constant (not served): plain HTTP over HttpURLConnection.
package cn.hers.android.constant.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/** GET with the params added to the query; the body, or "" when the request fails. */
	public static String get(String url, Map<String, String> params, Map<String, String> headers) {
		try {
			return request("GET", url, params, headers);
		} catch (IOException e) {
			return "";
		}
	}

	public static String request(String method, String url, Map<String, String> params,
			Map<String, String> headers) throws IOException {
		String query = encode(params);
		boolean post = "POST".equals(method);
		if (!post && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod(method);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		try {
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
