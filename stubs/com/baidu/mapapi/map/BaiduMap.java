// Stand-in for the Baidu map SDK's map: keeps the status (centre, zoom) and the markers, which it shows as
// image views on the MapView's surface (child 0), each with its Marker as tag; a tap goes to the marker listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final FrameLayout surface;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private boolean myLocationEnabled;

	BaiduMap(FrameLayout surface) {
		this.surface = surface;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		placeMarkers();
	}

	/**
	 * Unlike the Baidu SDK, which animates the change over time, this stub applies the whole
	 * update in one posted step. It then calls start, change and finish once each, back to back.
	 */
	public void animateMapStatus(final MapStatusUpdate update) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				status = update.applyTo(status);
				placeMarkers();
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(status);
					statusChangeListener.onMapStatusChange(status);
					statusChangeListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The flag is only stored here: no location layer is ever drawn, unlike the SDK.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		surface.removeAllViews();
	}

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(markerOptions.position);
		ImageView view = new ImageView(surface.getContext());
		view.setImageResource(markerOptions.icon.resId);
		view.setTag(marker);
		view.setTranslationZ(markerOptions.zIndex);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		placeMarkers();
		return marker;
	}

	/** Linear placement around the centre: 256 * 2^zoom pixels per 360 degrees. */
	private void placeMarkers() {
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		for (int i = 0; i < surface.getChildCount(); i++) {
			View view = surface.getChildAt(i);
			LatLng position = ((Marker) view.getTag()).getPosition();
			view.setTranslationX((float) ((position.longitude - status.target.longitude) * scale));
			view.setTranslationY((float) ((status.target.latitude - position.latitude) * scale));
		}
	}
}
