// Stand-in for the Baidu search SDK's suggestions, over places.json: answers later with the names of the
// places in the option's city that contain the keyword.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesFile;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PoiInfo info : PlacesFile.inCity(option.city, option.keyword)) {
			SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
			s.key = info.name;
			s.city = info.city;
			found.add(s);
		}
		final SuggestionResult result = new SuggestionResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetSuggestionResult(result);
			}
		});
	}

	public void destroy() {
	}
}
