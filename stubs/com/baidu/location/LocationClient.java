// Stand-in for the Baidu location SDK's client: start() later reports one fix, the "device" of places.json
// (system property stub.places or the class-path /places.json); no device there gives a fix without a city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesFile;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				JsonObject device = PlacesFile.read().getAsJsonObject("device");
				BDLocation location = device == null ? new BDLocation(0, 0, null)
						: new BDLocation(device.get("lat").getAsDouble(), device.get("lng").getAsDouble(),
								device.get("city").getAsString());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}
}
