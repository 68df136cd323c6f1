/*
 * Shows freight postings, one row per LLGoodsBackEntity with publish time, route, remark and a
 * service phone line. getView reuses rows through a ViewHolder kept as the view's tag and wires
 * the phone line so a tap dials the service number via LLMyTool. Both the shown and the dialed
 * number come from one string resource, so they match and are the same on every row.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.entity.LLGoodsBackEntity;
import com.solmetia.shipper.utils.LLMyTool;

import java.util.List;

/**
 * 
 * @ClassName: LLGoodsListAdapter.java
 * @Description: 物品列表适配器
 *
 */
public class LLGoodsListAdapter extends ArrayAdapter<LLGoodsBackEntity> {

	/**
	 * Used for string resources and the dial call; the same context the superclass returns from
	 * getContext.
	 */
	private Context context;

	public LLGoodsListAdapter(Context context, int textViewResourceId,
			List<LLGoodsBackEntity> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * Only a new row inflates llgoodslist_item and looks up its views; a recycled row takes the
	 * ViewHolder from its tag, which relies on every row view having been built by this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LLGoodsBackEntity llGoodsBackEntity = getItem(position); // 货物项
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.llgoodslist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.llgoodslist_item_date_tv = (TextView) convertView
					.findViewById(R.id.llgoodslist_item_date_tv); // 发布时间
			viewHolder.llgoodslist_item_start_add_tv = (TextView) convertView
					.findViewById(R.id.llgoodslist_item_start_add_tv); // 起始地点
			viewHolder.llgoodslist_item_end_add_tv = (TextView) convertView
					.findViewById(R.id.llgoodslist_item_end_add_tv); // 目的地点
			viewHolder.llgoodslist_item_note_tv = (TextView) convertView
					.findViewById(R.id.llgoodslist_item_note_tv); // 备注
			viewHolder.llgoodslist_item_service_tel_ll = (LinearLayout) convertView
					.findViewById(R.id.llgoodslist_item_service_tel_ll); // 客服电话
			viewHolder.llgoodslist_item_service_tel_tv = (TextView) convertView
					.findViewById(R.id.llgoodslist_item_service_tel_tv); // 客服电话
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		viewHolder.llgoodslist_item_date_tv.setText(llGoodsBackEntity
				.getPublishTime()); // 发布时间
		// Every field is set on each bind so a recycled row never keeps the previous posting's
		// text.
		viewHolder.llgoodslist_item_start_add_tv.setText(llGoodsBackEntity
				.getFromAddr()); // 起始地点
		viewHolder.llgoodslist_item_end_add_tv.setText(llGoodsBackEntity
				.getToAddr()); // 目的地点
		// The remark is appended to a title string; a null remark shows the title alone.
		viewHolder.llgoodslist_item_note_tv
				.setText(context
						.getString(R.string.llgoodslist_item_note_title_text)
						+ (llGoodsBackEntity.getRemark() == null ? "" : llGoodsBackEntity.getRemark())); // 备注
		// Title and number are both string resources joined here, so the shown number is the same
		// one the listener below dials.
		viewHolder.llgoodslist_item_service_tel_tv
				.setText(context
						.getString(R.string.llgoodslist_item_service_tel_title_text)
						+context.getString(R.string.llmain_service_tel_text)); // 客服电话

		// 设置监听事件
		// 拨打电话监听
		viewHolder.llgoodslist_item_service_tel_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LLMyTool.callPhoneActivity(context, context
								.getString(R.string.llmain_service_tel_text));
					}
				});

		return convertView;
	}

	/**
	 * Keeps the layout and its TextView apart because one takes the click and the other the text.
	 */
	public class ViewHolder {
		public TextView llgoodslist_item_date_tv; // 发布时间
		public TextView llgoodslist_item_start_add_tv; // 起始地点
		public TextView llgoodslist_item_end_add_tv; // 目的地点
		public TextView llgoodslist_item_note_tv; // 备注
		public TextView llgoodslist_item_service_tel_tv; // 客服电话
		public LinearLayout llgoodslist_item_service_tel_ll; // 客服电话
	}
}
