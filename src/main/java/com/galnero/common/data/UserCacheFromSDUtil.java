/*
 * Per-user wrapper over CacheFromSDUtil. Once init stores an id other than -1, every read, write
 * and delete prefixes the key with that id and an underscore, so key "token" for id 42 becomes
 * "42_token". Before init, or after clear, each call returns at once or returns null.
 */
package com.galnero.common.data;

import java.io.File;

public class UserCacheFromSDUtil {

	private static String DIR_NAME = "UserStringCache";
	private static String FILE_DIR = null;
	private static long ID = -1;

	/**
	 * Only the id is reset and FILE_DIR keeps its old path, but the id check alone turns every
	 * later call into a no-op until init runs again.
	 */
	public static void clear() {
		ID = -1;
	}

	public static void init(long id, String parent_file_dir) {
		if (id == -1) {
			return;
		}
		ID = id;
		// The id is appended to the parent path with no separator added, so "/cache/" and 42 give
		// "/cache/42".
		FILE_DIR = parent_file_dir + id;
		File fileDir = new File(FILE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}

	public static void getCache(String key, CacheFromSDUtil.CacheListener callback) {
		if (ID == -1 || FILE_DIR == null) {
			return;
		}
		CacheFromSDUtil.getCache(ID + "_" + key, callback);
	}

	public static byte[] getCacheByteSync(String key) {
		if (ID == -1 || FILE_DIR == null) {
			return null;
		}
		return CacheFromSDUtil.getCacheByteSync(ID + "_" + key);
	}

	public static String getCacheSync(String key) {
		if (ID == -1 || FILE_DIR == null) {
			return null;
		}
		return CacheFromSDUtil.getCacheSync(ID + "_" + key);
	}

	public static void saveCache(String key, String data) {
		if (ID == -1 || FILE_DIR == null) {
			return;
		}
		CacheFromSDUtil.saveCache(ID + "_" + key,data);
	}

	public static void saveCache(String key, byte[] data) {
		if (ID == -1 || FILE_DIR == null) {
			return;
		}
		CacheFromSDUtil.saveCache(ID + "_" + key,data);
	}

	public static void deleteCache(String key) {
		if (ID == -1 || FILE_DIR == null) {
			return;
		}
		CacheFromSDUtil.deleteCache(ID + "_" + key);
	}

}
