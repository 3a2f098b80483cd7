package com.oblarel.cloudapp.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory list of maps behind CollectCach and NewsProColInfoCach.
 */
class MapCache {
	private final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	/** The maps holding key (all when key is null); never null. */
	synchronized List<Map<String, String>> get(String key) {
		// A new list each call, so callers can iterate while another thread adds; the maps inside
		// are the stored ones, not copies.
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : maps) {
			if (key == null || map.containsKey(key)) {
				result.add(map);
			}
		}
		return result;
	}

	synchronized void add(HashMap<String, String> map) {
		// Duplicates are kept, in insertion order.
		maps.add(map);
	}

	synchronized void clear() {
		maps.clear();
	}
}
