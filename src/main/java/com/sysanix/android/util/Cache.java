/*
 * Keeps favourite items as one file per gid under FAVORIT_POST_DIR, each file holding a JSON
 * string. The static block creates that directory when the class loads. addFav writes a file,
 * isFav tests that it exists, and getFav parses every file into DetailEntity objects, newest
 * first. The two deleteFav methods remove every file or a single one. Before a write or a single
 * delete, isInside checks that the gid resolves to a path inside the directory.
 */
package com.sysanix.android.util;

import com.sysanix.android.entity.DetailEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class Cache {
	static {
		try {
			File favoritDir = new File(Constant.FAVORIT_POST_DIR);
			favoritDir.mkdirs();
		} catch (Exception e) {}
	}
	/**
	 * 加入收藏夹
	 */
	public static void addFav(String gid, String detailJson) {
		File favorits = new File(Constant.FAVORIT_POST_DIR + "/" + gid);
		try {
			// A gid such as "../x" resolves outside the folder, so the method returns without
			// writing.
			if (!isInside(new File(Constant.FAVORIT_POST_DIR), favorits)) {
				return;
			}
			// FileWriter truncates, so adding an existing gid replaces its stored JSON.
			Writer writer = new FileWriter(favorits);
			writer.write(detailJson);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isFav(String gid) {
		File favorits = new File(Constant.FAVORIT_POST_DIR + "/" + gid);
		if (favorits.exists()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取收藏夹
	 * @return
	 */
	public static List<DetailEntity> getFav() {
		List<DetailEntity> list = new ArrayList<DetailEntity>();
		File favorits = new File(Constant.FAVORIT_POST_DIR);
		TreeMap<String, DetailEntity> map = new TreeMap<String, DetailEntity>();
		File[] files = favorits.listFiles();
		if (files != null) {
			for (File file : files) {
				try {
					Reader fileReader = new FileReader(file);
					BufferedReader reader = new BufferedReader(fileReader);
					// Only the first line is read. A file whose JSON spans several lines fails to
					// parse and, like any unreadable file, is skipped by the empty catch.
					String cachedJson = reader.readLine();
					reader.close();
					fileReader.close();
					// The key is the modification time followed by the file name, so two files
					// with equal times stay distinct. TreeMap sorts these strings lexically, which
					// matches time order while the times have the same digit count, e.g. "1000a"
					// before "2000a".
					String modefiedTime = "" + file.lastModified();
					map.put(modefiedTime + file.getName(), new DetailEntity(new JSONObject(cachedJson)));
				} catch (Exception exception) {
				}
			}
			
			for (String key : map.keySet()) {
				// Inserting each entry at index 0 reverses the ascending map order, so the most
				// recently modified favourite comes first.
				list.add(0, map.get(key));
			}
			
			return list;
		} else {
			return list;
		}
	}
	
	/**清空缓存*/
	public static void deleteFav() {
		try {
			File favorits = new File(Constant.FAVORIT_POST_DIR);
			File[] files = favorits.listFiles();
			if (files != null) {
				for(File file : files){
					file.delete();
				}
			}
		} catch (Exception e) {}
	}
	
	public static void deleteFav(String gid) {
		try {
			File delFav = new File(Constant.FAVORIT_POST_DIR + "/" + gid);
			if (isInside(new File(Constant.FAVORIT_POST_DIR), delFav)) {
				delFav.delete();
			}
		} catch (Exception e) {}
	}
	
	private static boolean isInside(File dir, File file) throws IOException {
		// The trailing separator stops a sibling such as ".../posts2/x" from matching the prefix
		// ".../posts".
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
