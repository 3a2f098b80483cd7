package com.oblarel.cloudapp.utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The item shown in the detail page (keys id, info, title, discuss, imagelurl, conabstract, mykind,
 * mediastate, price, disprice).
 */
public class NewsProColInfoCach {
	private static final MapCache CACHE = new MapCache();

	/**
	 * Every stored item that has key; setCache appends, so earlier items remain until clearAll.
	 */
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
