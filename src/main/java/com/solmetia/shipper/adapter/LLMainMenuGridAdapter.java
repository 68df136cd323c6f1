/*
 * Feeds the main menu grid six fixed entries, each a label from llmain_menu_text and a background
 * from llmain_menu_bt_bg at the same index. getCount comes from the label array and getView reads
 * both arrays by position, so the two must stay the same length and in matching order when entries
 * are added or moved.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenia.android.freight.R;

/**
 * 
 * @ClassName: LLMainMenuGridAdapter.java
 * @Description: 主界面菜单Grid的适配器
 *
 */
public class LLMainMenuGridAdapter extends BaseAdapter {

	private Context context;

	
	
	/**
	 * Label resources in grid order; its length sets the item count.
	 */
	private int[] llmain_menu_text= new int[] { 
			R.string.llmain_menu_item_findgoods_text,  //找货
			R.string.llmain_menu_item_findcars_text, //找车
			R.string.llmain_menu_item_usecar_text, //用车
			R.string.llmain_menu_item_time_usecar_text, //包车
			R.string.llmain_menu_item_userinfo_text, //个人中心
			R.string.llmain_menu_item_records_text  //用车记录
	 };
	
	/**
	 * Backgrounds paired by index with the labels, so position 0 pairs the first label with the
	 * first drawable.
	 */
	private int[] llmain_menu_bt_bg = new int[] { 
			R.drawable.llgoodslist_button_selector,
			R.drawable.llcarslist_button_selector,
			R.drawable.lluse_car_button_selector,
			R.drawable.lluse_car_time_button_selector,
			R.drawable.lluserinfo_button_selector,
			R.drawable.llrecord_list_button_selector
	 };
	

	public LLMainMenuGridAdapter(Context context) {
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.llmain_menu_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.llmain_menu_bg_iv = (ImageView) convertView
					.findViewById(R.id.llmain_menu_bg_iv);// 背景
			viewHolder.llmain_menu_name_tv = (TextView) convertView
					.findViewById(R.id.llmain_menu_name_tv); // 名称
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both arrays are read at position, which getCount keeps below the label array's length of
		// six.
		viewHolder.llmain_menu_bg_iv
				.setBackgroundResource(llmain_menu_bt_bg[position]);
		viewHolder.llmain_menu_name_tv.setText(context.getString(llmain_menu_text[position]));
		
		return convertView;
	}

	// get item count
	public int getCount() {
		return llmain_menu_text.length;
	}

	// get item data
	public Object getItem(int position) {
		// No item objects exist; callers tell a tapped entry apart by its position.
		return null;
	}

	// get item row id
	public long getItemId(int position) {
		// Every entry reports id 0, so ids cannot distinguish entries.
		return 0;
	}

	public class ViewHolder {
		public ImageView llmain_menu_bg_iv;// 背景
		public TextView llmain_menu_name_tv; // 名称
	}
}
