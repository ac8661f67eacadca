/*
 * Persists small app settings as one-line text files in the app's private data directory. The
 * isFirst methods are one-shot flags: each returns the stored value, defaulting to "true", then
 * writes "false", so only the first call on a fresh install sees "true". The flow-rate,
 * post-replay and admin flags are loaded lazily into static fields and then served from memory;
 * their setters update both memory and file. The remaining methods store, read and delete cached
 * weibo, QQ and QQ-weibo strings, returning "" when the file does not exist.
 */
package com.sysanix.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

public class StatusUtil {
	/**
	 * Flags are kept as strings rather than booleans; these constants match the "true" and "false"
	 * literals the flag methods write.
	 */
	public static final String trueStr = "true";
	public static final String falseStr = "false";

	private static final String QQWEIBO_CACHE = "/data/data/com.sysanix.android/qq_weibo";
	private static final String QQWEIBO_TIME_CACHE = "/data/data/com.sysanix.android/qq_weibo_time";
	private static final String WEIBO_CACHE_DIR = "/data/data/com.sysanix.android/weibo";
	private static final String QQ_CACHE_DIR = "/data/data/com.sysanix.android/qq";

	private static final String POST_REPLAY_FLAG = "/data/data/com.sysanix.android/post_replay_flag";
	/**
	 * Null until getPostReplay first reads it or setPostReplay sets it; after that the file is not
	 * consulted again.
	 */
	private static String postReplay;
	
	private static final String ADMIN_POERATE_FLAG = "/data/data/com.sysanix.android/admin_poerate_flag";
	private static String adminPoerate;

	private static final String FLOW_RATE_FLAG = "/data/data/com.sysanix.android/flow_rate_flag";
	/**
	 * The same lazy cache as postReplay, shared by both getFlowRate overloads and by setFlowRate.
	 */
	private static String flowRate;
	
	private static final String IS_FIRST_HOME_FLAG = "/data/data/com.sysanix.android/is_first_home_flag";
	
	private static final String IS_FIRST_LIST_FLAG = "/data/data/com.sysanix.android/is_first_list_flag";
	
	private static final String IS_FIRST_DETAIL_FLAG = "/data/data/com.sysanix.android/is_first_detail_flag";
	
	private static final String IS_FIRST_BUY_FLAG = "/data/data/com.sysanix.android/is_first_buy_flag";
	
	/**
	 * 是否第一次进入home页面
	 * @return
	 */
	public static String isFirstHome() {
		// This default is returned when the file is missing or unreadable: FileReader throws, the
		// catch is empty, and this value survives.
		String cachedString = "true";
		try {
			File flag = new File(IS_FIRST_HOME_FLAG);
			Reader fileReader = new FileReader(flag);
			BufferedReader reader = new BufferedReader(fileReader);
			cachedString = reader.readLine();
			// A file that is empty (readLine gives null) or holds a blank line counts as never
			// visited.
			if (cachedString == null || "".equals(cachedString)) {
				cachedString = "true";
			}
			reader.close();
			fileReader.close();
		} catch (Exception e) {}
		// This step runs whether or not the read succeeded. On a fresh install the first call
		// finds no file, returns "true" and writes "false"; the second call reads "false" and
		// writes it again.
		try {
			File flag = new File(IS_FIRST_HOME_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write("false");
			fileWriter.close();
		} catch (Exception e) {}
		return cachedString;
	}
	
	/**
	 * 是首否第一次进入List页面
	 * @return
	 */
	public static String isFirstList() {
		// Follows the same one-shot pattern as isFirstHome but with its own flag file, so the
		// first visit to each page is tracked separately.
		String cachedString = "true";
		try {
			File flag = new File(IS_FIRST_LIST_FLAG);
			Reader fileReader = new FileReader(flag);
			BufferedReader reader = new BufferedReader(fileReader);
			cachedString = reader.readLine();
			if (cachedString == null || "".equals(cachedString)) {
				cachedString = "true";
			}
			reader.close();
			fileReader.close();
		} catch (Exception e) {}
		try {
			File flag = new File(IS_FIRST_LIST_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write("false");
			fileWriter.close();
		} catch (Exception e) {}
		return cachedString;
	}
	
	/**
	 * 是否第一次进入Detail页面
	 * @return
	 */
	public static String isFirstDetail() {
		// The same one-shot read-then-mark as above, kept in the detail flag file.
		String cachedString = "true";
		try {
			File flag = new File(IS_FIRST_DETAIL_FLAG);
			Reader fileReader = new FileReader(flag);
			BufferedReader reader = new BufferedReader(fileReader);
			cachedString = reader.readLine();
			if (cachedString == null || "".equals(cachedString)) {
				cachedString = "true";
			}
			reader.close();
			fileReader.close();
		} catch (Exception e) {}
		try {
			File flag = new File(IS_FIRST_DETAIL_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write("false");
			fileWriter.close();
		} catch (Exception e) {}
		return cachedString;
	}
	
	/**
	 * 是否第一次进入确认购买页面
	 * @return
	 */
	public static String isFirstBuy() {
		// The same one-shot read-then-mark as above, kept in the buy flag file.
		String cachedString = "true";
		try {
			File flag = new File(IS_FIRST_BUY_FLAG);
			Reader fileReader = new FileReader(flag);
			BufferedReader reader = new BufferedReader(fileReader);
			cachedString = reader.readLine();
			if (cachedString == null || "".equals(cachedString)) {
				cachedString = "true";
			}
			reader.close();
			fileReader.close();
		} catch (Exception e) {}
		try {
			File flag = new File(IS_FIRST_BUY_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write("false");
			fileWriter.close();
		} catch (Exception e) {}
		return cachedString;
	}
	
	/**
	 * 是否是流量模式
	 * @return
	 */
	public static String getFlowRate() {
		// The file is read only while the field is null, so later changes made to the file
		// directly are not seen until the process restarts.
		if (flowRate == null) {
			// Preset so that a missing file leaves "true"; the catch below swallows the
			// FileNotFoundException.
			flowRate = "true";
			try {
				File flag = new File(FLOW_RATE_FLAG);
				Reader fileReader = new FileReader(flag);
				BufferedReader reader = new BufferedReader(fileReader);
				flowRate = reader.readLine();
				if (flowRate == null || "".equals(flowRate)) {
					flowRate = "true";
				}
				reader.close();
				fileReader.close();
			} catch (Exception e) {}
		}
		return flowRate;
	}
	
	/**
	 * The context argument is unused, so this overload behaves exactly like the no-argument one
	 * and shares its cached field.
	 */
	public static String getFlowRate(Context context) {
		if (flowRate == null) {
			flowRate = "true";
			try {
				File flag = new File(FLOW_RATE_FLAG);
				Reader fileReader = new FileReader(flag);
				BufferedReader reader = new BufferedReader(fileReader);
				flowRate = reader.readLine();
				if (flowRate == null || "".equals(flowRate)) {
					flowRate = "true";
				}
				reader.close();
				fileReader.close();
			} catch (Exception e) {}
		}
		return flowRate;
	}
	
	/**
	 * 设置流量模式
	 * @param flowRate
	 */
	public static void setFlowRate(String flowRate) {
		// Memory is updated first, so getFlowRate returns the new value even if the file write
		// below fails.
		StatusUtil.flowRate = flowRate;
		try {
			File flag = new File(FLOW_RATE_FLAG);
			Writer fileWriter = new FileWriter(flag);
			// FileWriter truncates, so the file holds only this value, which a fresh load reads
			// back as its first line.
			fileWriter.write(flowRate);
			fileWriter.close();
		} catch (Exception e) {}
	}
	
	/**
	 * 是否管理员对楼主及层主操作
	 */
	public static String getPostReplay() {
		// Uses the same lazy load as getFlowRate: "true" applies for a missing or empty file, and
		// the result is cached for all later calls.
		if (postReplay == null) {
			postReplay = "true";
			try {
				File flag = new File(POST_REPLAY_FLAG);
				Reader fileReader = new FileReader(flag);
				BufferedReader reader = new BufferedReader(fileReader);
				postReplay = reader.readLine();
				if (postReplay == null || "".equals(postReplay)) {
					postReplay = "true";
				}
				reader.close();
				fileReader.close();
			} catch (Exception e) {}
		}
		return postReplay;
	}
	
	/**
	 * 是否管理员对楼主及层主操作
	 */
	public static void setPostReplay(String post_replay) {
		// As with setFlowRate, memory changes before the write, so a failed write still affects
		// this run but not the next one.
		StatusUtil.postReplay = post_replay;
		try {
			File flag = new File(POST_REPLAY_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write(post_replay);
			fileWriter.close();
		} catch (Exception e) {}
	}
	
	/**
	 * 是否管理员如常操作
	 */
	public static String getAdminPoerate() {
		// Uses the same lazy load and "true" default as getPostReplay, with its own file and
		// field.
		if (adminPoerate == null) {
			adminPoerate = "true";
			try {
				File flag = new File(ADMIN_POERATE_FLAG);
				Reader fileReader = new FileReader(flag);
				BufferedReader reader = new BufferedReader(fileReader);
				adminPoerate = reader.readLine();
				if (adminPoerate == null || "".equals(adminPoerate)) {
					adminPoerate = "true";
				}
				reader.close();
				fileReader.close();
			} catch (Exception e) {}
		}
		return adminPoerate;
	}
	
	/**
	 * 是否管理员如常操作
	 */
	public static void setAdminPoerate(String admin_poerate) {
		// Updates the cached field before writing, so getAdminPoerate sees the value even if the
		// write fails.
		StatusUtil.adminPoerate = admin_poerate;
		try {
			File flag = new File(ADMIN_POERATE_FLAG);
			Writer fileWriter = new FileWriter(flag);
			fileWriter.write(admin_poerate);
			fileWriter.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Overwrites the whole file; write failures are printed and otherwise ignored.
	 */
	public static void cacheWeibo(String weibo) {
		File weiboCache = new File(WEIBO_CACHE_DIR);

		try {
			Writer fileWriter = new FileWriter(weiboCache);
			fileWriter.write(weibo);
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when the file is absent, and null when it exists but is empty, since readLine
	 * then gives null.
	 */
	public static String getWeibo() {
		String cachedString = "";
		File weibo = new File(WEIBO_CACHE_DIR);

		if (weibo.exists()) {
			try {
				Reader fileReader = new FileReader(weibo);
				BufferedReader reader = new BufferedReader(fileReader);
				cachedString = reader.readLine();
				reader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cachedString;
	}
	
	/**
	 * Reads only the first line written by cacheQQ, so any text after a line break is lost.
	 */
	public static String getQQ() {
		String cachedString = "";
		File qq = new File(QQ_CACHE_DIR);

		if (qq.exists()) {
			try {
				Reader fileReader = new FileReader(qq);
				BufferedReader reader = new BufferedReader(fileReader);
				cachedString = reader.readLine();
				reader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cachedString;
	}
	
	/**
	 * File.delete reports failure through a return value that is ignored here, so a missing file
	 * is not treated as an error.
	 */
	public static void delWeibo() {
		File weibo = new File(WEIBO_CACHE_DIR);

		try {
			weibo.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cacheQQ(String qq) {
		File qqCache = new File(QQ_CACHE_DIR);

		try {
			Writer fileWriter = new FileWriter(qqCache);
			fileWriter.write(qq);
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delQQ() {
		File qq = new File(QQ_CACHE_DIR);

		try {
			qq.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the first line of the QQ-weibo file and returns "" when no such file exists.
	 */
	public static String getQQWeibo() {
		String cachedString = "";
		File qqweibo = new File(QQWEIBO_CACHE);

		if (qqweibo.exists()) {
			try {
				Reader fileReader = new FileReader(qqweibo);
				BufferedReader reader = new BufferedReader(fileReader);
				cachedString = reader.readLine();
				reader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cachedString;
	}
	
	public static void cacheQQWeibo(String qqweibo) {
		File qqweiboCache = new File(QQWEIBO_CACHE);

		try {
			Writer fileWriter = new FileWriter(qqweiboCache);
			fileWriter.write(qqweibo);
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void delQQWeibo() {
		File qqweibo = new File(QQWEIBO_CACHE);

		try {
			qqweibo.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the time string exactly as cacheQQWeiboTime stored it; it is not parsed or checked
	 * here.
	 */
	public static String getQQWeiboTime() {
		String cachedString = "";
		File time = new File(QQWEIBO_TIME_CACHE);

		if (time.exists()) {
			try {
				Reader fileReader = new FileReader(time);
				BufferedReader reader = new BufferedReader(fileReader);
				cachedString = reader.readLine();
				reader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cachedString;
	}
	
	/**
	 * Overwrites any earlier time; the value is stored as given, with no format applied.
	 */
	public static void cacheQQWeiboTime(String time) {
		File timeCache = new File(QQWEIBO_TIME_CACHE);

		try {
			Writer fileWriter = new FileWriter(timeCache);
			fileWriter.write(time);
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
