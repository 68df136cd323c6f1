/*
 * A PopupWindow whose content is a ListView of plain strings, filled through the public adapter
 * field. Callers change the rows with clearDatas and addData, and they get row taps through
 * setItemClickListener, which is passed straight to the inner ListView. Each row is a TextView
 * built in code rather than inflated from a layout.
 */
package com.solmetia.shipper.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrenia.android.freight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of strings (the address suggestions), shown under a view.
 */
public class ListPop extends PopupWindow {
	/**
	 * Public so callers can fill the rows directly; it is the same adapter that the inner ListView
	 * shows.
	 */
	public ListPopAdapter adapter;
	private ListView listView;

	public ListPop(Context context) {
		super(context);
		adapter = new ListPopAdapter(context);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 浅色背景，否则弹窗不显示
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * The rows: one TextView per string.
	 */
	public static class ListPopAdapter extends BaseAdapter {
		private Context context;
		private List<String> datas = new ArrayList<String>();

		public ListPopAdapter(Context context) {
			this.context = context;
		}

		public void clearDatas() {
			datas.clear();
		}

		public void addData(String data) {
			datas.add(data);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public String getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ListView hands back only views that this adapter made, so the cast holds.
			// Styling runs only for a new view, while the text is set on every call so a reused
			// row shows its new string.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				// 12dp in pixels: at density 2.0 this gives 24 px on each side.
				int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
				textView = new TextView(context);
				textView.setPadding(padding, padding, padding, padding);
				textView.setTextSize(16);
				textView.setTextColor(context.getResources().getColor(R.color.text_dark_color));
			}
			textView.setText(datas.get(position));
			return textView;
		}
	}
}
