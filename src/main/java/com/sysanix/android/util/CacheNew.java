/*
 * Refreshes an on-disk cache in the background and reads it back. cache1 starts a thread that
 * downloads the first page of groups and saves the raw response to the daily file. For each group
 * it then fetches the group's pic through BitmapUtil and downloads the item JSON into
 * POST_CACHE_DIR, named by product_group_id, also fetching every picture that item lists. getDaily
 * and getPost read those files back and return "" when a file is absent.
 */
package com.sysanix.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import cn.hers.android.constant.utils.BitmapUtil;
import cn.hers.android.constant.utils.HttpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存更新
 * 
 */
public class CacheNew {
	public static void cache1() {
		// Returns at once, because all network and file work runs on the new thread.
		new CacheThread1().start();
	}
	
	private static class CacheThread1 extends Thread {
		public void run() {
			try {
				File postDir = new File(Constant.POST_CACHE_DIR);
				if (!postDir.exists()) {
					postDir.mkdirs();
				}
				
				File daily = new File(Constant.daily_CACHE_DIR);
				String result = HttpUtil.get(Constant.DOMAIN + "/at/mobile/groups?pagesize=20&type=0&c=all&order=0&page=1", null, null);
				// Passing false overwrites the file. The raw response is saved before it is
				// parsed, so even a reply that fails to parse below still replaces the daily file.
				Writer fileWriter = new FileWriter(daily, false);
				fileWriter.write(result);
				fileWriter.close();
				
				JSONObject object = new JSONObject(result);
				// If groups is missing or is not an array, the outer catch ends the whole refresh,
				// after the daily file has already been written.
				JSONArray groupsArray = new JSONArray(object.getString("groups"));
				Log.e("jsonArray", groupsArray.toString());
				if (groupsArray != null) {
					for (int i = 0; i < groupsArray.length(); i++) {
						BitmapUtil.getBitMap(groupsArray.optJSONObject(i).getString("pic"));

						// This getString, like the one for pic above, sits outside the per-item
						// try. A missing field therefore ends the whole loop through the outer
						// catch, not just this item.
						String content = HttpUtil.get(Constant.DOMAIN + "/at/mobile/item?gid=" + groupsArray.optJSONObject(i).getString("product_group_id"), null, null);
						File post = new File(postDir, groupsArray.optJSONObject(i).optString("product_group_id"));
						// From here on, failures are caught per item, so one bad item does not
						// stop the loop.
						try {
							JSONObject obj = new JSONObject(content);
							
							// The write is skipped when the id resolves outside postDir, but the
							// item's pictures are still fetched.
							if (isInside(postDir, post)) {
								Writer postWriter = new FileWriter(post);
								postWriter.write(content);
								postWriter.close();
							}
							
							JSONArray array = obj.optJSONArray("pic");
							if (array != null) {
								for (int j = 0; j < array.length(); j++) {
									Bitmap im = BitmapUtil.getBitMap(array.optString(j));
									// Each picture is recycled as soon as it is fetched, so the
									// loop keeps no bitmaps in memory.
									if (im != null && !im.isRecycled()) {
										im.recycle();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", e.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Exception", e.toString());
			}
		}
	}
	
	private static boolean isInside(File dir, File file) throws IOException {
		// The trailing separator keeps a sibling such as "posts2" from matching the prefix
		// "posts".
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	public static String getDaily() {
		String cachedString = "";
		File daily = new File(Constant.daily_CACHE_DIR);
		if (daily.exists()) {
			try {
				Reader fileReader = new FileReader(daily);
				BufferedReader reader = new BufferedReader(fileReader);
				// readLine gives null for an empty file, so the method can return null as well as
				// "".
				cachedString = reader.readLine();
				reader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedString;
	}
	
	public static String getPost(String gid) {
		String cachedString = "";
		File post = new File(Constant.POST_CACHE_DIR + "/" + gid);
		if (post.exists()) {
			try {
				// The modification time is updated on each read, before the contents are read.
				post.setLastModified(System.currentTimeMillis());
				Reader fileReader = new FileReader(post);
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
}
