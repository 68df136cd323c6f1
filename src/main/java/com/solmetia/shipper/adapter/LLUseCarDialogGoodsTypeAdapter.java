/*
 * Lists goods types in the use-car dialog, showing each LLGoodsTypeBackEntity's goods type text in
 * the same row layout the other dialog lists use. Rows come by position straight from the list
 * passed in, and new rows cache their one TextView in a ViewHolder tag.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.entity.LLGoodsTypeBackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: LLUseCarDialogGoodsTypeAdapter.java
 * @Description: 选择货物类型适配器
 *
 */
public class LLUseCarDialogGoodsTypeAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The empty default is replaced by the constructor's argument, held by reference rather than
	 * copied, so later changes to that list show after the adapter is notified.
	 */
	private List<LLGoodsTypeBackEntity> list_goods_type = new ArrayList<LLGoodsTypeBackEntity>();

	public LLUseCarDialogGoodsTypeAdapter(Context context,
			List<LLGoodsTypeBackEntity> list_goods_type) {
		this.context = context;
		this.list_goods_type = list_goods_type;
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

		// Only the goods type text is shown; it is set on each bind so a recycled row shows the
		// current entry.
		viewHolder.llusecar_dialog_list_item_tv.setText(list_goods_type.get(
				position).getGoodsType());
		return convertView;
	}

	// get item count
	public int getCount() {
		return list_goods_type.size();
	}

	// get item data
	public Object getItem(int position) {
		// Returns null, so a click handler must read the selected entry from its own list by
		// position.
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
