// Stand-in for the Baidu search SDK's suggestion answer: place names (key) with their city.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
	}

	private final List<SuggestionInfo> allSuggestions;

	SuggestionResult(List<SuggestionInfo> allSuggestions) {
		this.allSuggestions = allSuggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}
}
