// Stand-in for the Baidu map SDK's map view: a FrameLayout with the map surface (child 0, holding the
// marker views) and a zoom-controls placeholder (child 1).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws no map: a plain coloured surface and a white box stand in for the map tiles and zoom
 * controls, and the lifecycle methods do nothing, unlike the Baidu SDK's MapView, which renders
 * tiles.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final View zoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout surface = new FrameLayout(context);
		surface.setBackgroundColor(0xFFF2EFE9);
		addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		zoomControls = new View(context);
		zoomControls.setBackgroundColor(Color.WHITE);
		addView(zoomControls, new LayoutParams(size, size * 2, Gravity.BOTTOM | Gravity.RIGHT));
		map = new BaiduMap(surface);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
