package com.oblarel.cloudapp.utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Who is logged in (keys telephone, userid, SentCost, SentTime).
 */
public class CollectCach {
	/**
	 * One store shared by the whole process and never persisted; only clearAll empties it.
	 */
	private static final MapCache CACHE = new MapCache();

	public static List<Map<String, String>> getCache(String key) {
		return CACHE.get(key);
	}

	public static void setCache(HashMap<String, String> map) {
		CACHE.add(map);
	}

	public static void clearAll() {
		CACHE.clear();
	}
}
