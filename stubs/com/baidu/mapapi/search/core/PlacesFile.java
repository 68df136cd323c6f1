// Stand-in data for Baidu's search cloud and location device: reads places.json (system property stub.places
// = a path on disk, else the class-path resource /places.json) at each use.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlacesFile {
	private PlacesFile() {
	}

	public static JsonObject read() {
		String path = System.getProperty("stub.places");
		try (InputStream in = path != null ? new FileInputStream(path) : PlacesFile.class.getResourceAsStream("/places.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every named place of the file. */
	public static List<PoiInfo> places() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (JsonElement e : read().getAsJsonArray("places")) {
			JsonObject o = e.getAsJsonObject();
			PoiInfo info = new PoiInfo();
			info.name = o.get("name").getAsString();
			info.city = o.get("city").getAsString();
			info.location = new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
			list.add(info);
		}
		return list;
	}

	/** The named places of that city whose name contains the keyword. */
	public static List<PoiInfo> inCity(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo info : places()) {
			if (info.city.equals(city) && info.name.contains(keyword)) {
				found.add(info);
			}
		}
		return found;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
