/*
 * Holds the server base addresses, a key string and the storage paths the cache classes use; every
 * cache path below derives from APP_DIR on external storage.
 */
package com.sysanix.android.util;

import android.os.Environment;

public class Constant {
	public static final String DOMAIN = "http://api.deals.example";
	public static final String DOMAIN1 = "http://www.deals.example";
	public static final String LOGIN_CODE = "hers.bbs.mobile.key";
	public static final String APP_DATA_DIR = "/data/data/com.sysanix.android";
	/**
	 * Evaluated once when the class loads, so every derived path reflects the external storage
	 * directory at that moment.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hers.cn/sysanix";
	public static final String IMAGE_DOWN_DIR = APP_DIR + "/" + "imagedown";
	public static String shareingFile = APP_DIR + "/" + "shareing_file.jpg";
	public static final String FAVORIT_POST_DIR = APP_DIR + "/favorit/posts";
	public static final String daily_CACHE_DIR = APP_DIR + "/daily";
	public static final String POST_CACHE_DIR = APP_DIR + "/posts";
	
	public static boolean app_first_notice = false;
}
