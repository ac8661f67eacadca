// Stand-in for the maker's library cn.hers.android.constant (not served): hashing and request signing.
package cn.hers.android.constant.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtil {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** md5 of the params as key=value in key order, followed by the key. */
	public static String getSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : new TreeMap<String, String>(params).entrySet()) {
			sb.append(p.getKey()).append('=').append(p.getValue());
		}
		return md5(sb.append(key).toString());
	}
}
