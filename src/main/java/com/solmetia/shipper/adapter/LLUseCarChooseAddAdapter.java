/*
 * Lists map search results in the address picker dialog, showing each PoiInfo's name in the shared
 * dialog row layout. The adapter reads straight from the list it was given, so callers change the
 * rows by changing that list and notifying the adapter.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welrenia.android.freight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: LLUseCarChooseAddAdapter.java
 * @Description: 用车时选择地址弹框中列表的适配器
 *
 */
public class LLUseCarChooseAddAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The empty default is replaced by the constructor's argument, which is held by reference
	 * rather than copied.
	 */
	private List<PoiInfo> list_poi=new ArrayList<PoiInfo>();

	public LLUseCarChooseAddAdapter(Context context,List<PoiInfo> list_poi) {
		this.context = context;
		this.list_poi=list_poi;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.llusecar_dialog_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.llusecar_dialog_list_item_tv = (TextView) convertView
					.findViewById(R.id.llusecar_dialog_list_item_tv);// 条目内容

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the name is shown; the row view is reused, so the text is reset on every bind.
		viewHolder.llusecar_dialog_list_item_tv
				.setText(list_poi.get(position).name);

		return convertView;
	}

	// get item count
	public int getCount() {
		return list_poi.size();
	}

	// get item data
	public Object getItem(int position) {
		// Returns null, so a click handler must look the PoiInfo up in its own list by position.
		return null;
	}

	// get item row id
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public class ViewHolder {
		public TextView llusecar_dialog_list_item_tv;// 条目内容
	}
}
