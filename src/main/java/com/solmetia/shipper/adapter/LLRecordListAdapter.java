/*
 * Renders past orders, one row per LLRecordBackEntity, with order time, route, a price prefixed by
 * a unit string and a state label. getView reuses rows through a ViewHolder kept as the view's
 * tag, then maps the numeric order type to a state string resource in a switch.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.entity.LLRecordBackEntity;

import java.util.List;

/**
 * 
 * @ClassName: LLRecordListAdapter.java
 * @Description:  记录列表的适配器
 */
public class LLRecordListAdapter extends ArrayAdapter<LLRecordBackEntity> {

	/**
	 * Used to look up the unit and state string resources during binding.
	 */
	private Context context;

	public LLRecordListAdapter(Context context, int textViewResourceId,
			List<LLRecordBackEntity> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * New rows inflate llrecordlist_item and cache their five TextViews; recycled rows read the
	 * cached holder from the tag before all fields are rebound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LLRecordBackEntity llRecordBackEntity = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.llrecordlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.llrecordlist_item_time_tv = (TextView) convertView
					.findViewById(R.id.llrecordlist_item_time_tv); // 时间
			viewHolder.llrecordlist_item_state_tv = (TextView) convertView
					.findViewById(R.id.llrecordlist_item_state_tv); // 状态
			viewHolder.llrecordlist_item_start_add_tv = (TextView) convertView
					.findViewById(R.id.llrecordlist_item_start_add_tv); // 起始地点
			viewHolder.llrecordlist_item_end_add_tv = (TextView) convertView
					.findViewById(R.id.llrecordlist_item_end_add_tv); // 目的地点
			viewHolder.llrecordlist_item_price_tv = (TextView) convertView
					.findViewById(R.id.llrecordlist_item_price_tv); // 运费
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置数据

		viewHolder.llrecordlist_item_time_tv.setText(llRecordBackEntity
				.getOrderTime()); // 时间
		viewHolder.llrecordlist_item_start_add_tv.setText(llRecordBackEntity
				.getFromAddr()); // 起始地点
		viewHolder.llrecordlist_item_end_add_tv.setText(llRecordBackEntity
				.getToAddr()); // 目的地点
		// The unit resource is joined to the price by string concatenation, so a price of 150
		// shows as the unit text followed by 150.
		viewHolder.llrecordlist_item_price_tv.setText(context
				.getString(R.string.llrecordlist_item_price_unit_text)
				+ llRecordBackEntity.getOrderPrice()); // 运费

		// 订单状态
		switch (llRecordBackEntity.getOrderType()) {
		case 1:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.order_state_make_order_text));
			break;
		case 2:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.order_state_against_order_text));
			break;
		case 3:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.order_state_evaluate_none_text));
			break;
		case 4:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.order_state_pay_none_text));
			break;
		case 5:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.llchoosepaytype_pay_text));
			break;
		case 6:
			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.llchoosepaytype_pay_text));
			break;
		case 7:

			viewHolder.llrecordlist_item_state_tv.setText(context
					.getString(R.string.llchoosepaytype_pay_text));
			break;
		}
		return convertView;
	}

	/**
	 * Caches the five TextViews of one row; an instance is created per inflated row and kept as
	 * its tag.
	 */
	public class ViewHolder {
		public TextView llrecordlist_item_time_tv; // 时间
		public TextView llrecordlist_item_state_tv; // 状态
		public TextView llrecordlist_item_start_add_tv; // 起始地点
		public TextView llrecordlist_item_end_add_tv; // 目的地点
		public TextView llrecordlist_item_price_tv; // 运费
	}
}
