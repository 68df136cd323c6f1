// Stand-in for the Baidu search SDK's geocoder, over places.json: reverse geocoding answers later with the
// places within 20 km of the point, nearest first, at most 10; none → RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesFile;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers with nearby places only and no address, unlike a Baidu reverse geocode, whose result
 * also carries an address, and destroy here releases nothing.
 */
public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		for (PoiInfo info : PlacesFile.places()) {
			if (PlacesFile.distance(option.location, info.location) <= 20000) {
				near.add(info);
			}
		}
		near.sort(Comparator.comparingDouble((PoiInfo info) -> PlacesFile.distance(option.location, info.location)));
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(near.size() > 10 ? near.subList(0, 10) : near);
		if (near.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
	}
}
