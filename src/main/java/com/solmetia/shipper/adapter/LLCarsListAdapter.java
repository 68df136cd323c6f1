/*
 * Binds each LLCarsBackEntity to a recycled row of the car list. getView inflates llcarslist_item
 * only for a new row, caches its child views in a ViewHolder stored as the row's tag, then fills
 * in driver name, masked phone, plate, car type and star rating. Every row's phone icon gets a
 * listener that dials the service number from string resources through LLMyTool.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.entity.LLCarsBackEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.widget.RoundImageView;

import java.util.List;

/**
 * 车辆列表
 * 
 * 车辆列表界面中的 车辆项
 * 
 *
 */
public class LLCarsListAdapter extends ArrayAdapter<LLCarsBackEntity>{

	/**
	 * Used for string lookups and for the dial call in the click listener; it is the same context
	 * handed to the superclass.
	 */
	private Context context;
	
	public LLCarsListAdapter(Context context, int textViewResourceId,
			List<LLCarsBackEntity> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * A non-null convertView already carries the ViewHolder set when it was first inflated, so the
	 * findViewById lookups run only once per row view, and all fields are reset on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LLCarsBackEntity llCarsBackEntity =getItem(position); //车辆项
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.llcarslist_item, null);
			viewHolder=new ViewHolder();
			viewHolder.llcarslist_item_driver_icon_iv=(RoundImageView)convertView.findViewById(R.id.llcarslist_item_driver_icon_iv); //司机头像
			viewHolder.llcarslist_item_driver_name_tv=(TextView)convertView.findViewById(R.id.llcarslist_item_driver_name_tv);  // 司机姓名
			viewHolder.llcarslist_item_evaluate_tv=(TextView)convertView.findViewById(R.id.llcarslist_item_evaluate_tv); // 评价数
			viewHolder.llcarslist_item_car_number_tv=(TextView)convertView.findViewById(R.id.llcarslist_item_car_number_tv); // 车牌号
			viewHolder.llcarslist_item_driver_tel_tv=(TextView)convertView.findViewById(R.id.llcarslist_item_driver_tel_tv); // 司机手机号
		    viewHolder.llcarslist_item_car_type_tv=(TextView)convertView.findViewById(R.id.llcarslist_item_car_type_tv); // 车型
		    viewHolder.llcarslist_item_phone_iv=(ImageView)convertView.findViewById(R.id.llcarslist_item_phone_iv); //拨打电话
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		//设置数据
			viewHolder.llcarslist_item_driver_name_tv.setText(llCarsBackEntity.getDriverName());  //司机姓名
			// Drops the last four characters and appends four asterisks, so 12345678901 shows as
			// 1234567****. The number must be non-null and at least four characters long, or
			// substring throws.
			viewHolder.llcarslist_item_driver_tel_tv.setText(llCarsBackEntity.getDriverTel().substring(0, llCarsBackEntity.getDriverTel().length()-4)+"****");  //司机手机
			viewHolder.llcarslist_item_car_number_tv.setText(llCarsBackEntity.getCarNumber());  //车牌号
			viewHolder.llcarslist_item_car_type_tv.setText(llCarsBackEntity.getCarType());  //车型
			viewHolder.llcarslist_item_evaluate_tv.setText(String.valueOf(llCarsBackEntity.getDriverStar()));  //评价
			
			//设置监听事件
			//拨打客服电话监听
			viewHolder.llcarslist_item_phone_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LLMyTool.callPhoneActivity(context,context.getString(R.string.llmain_service_tel_text));
				}
			});
		
		return convertView;
	}
	
	  /**
	   * One instance is created per inflated row and kept as that row's tag, so recycled rows
	   * reuse the cached views.
	   */
	  public class ViewHolder {
		    public RoundImageView llcarslist_item_driver_icon_iv; //司机头像
		    public TextView llcarslist_item_driver_name_tv;  // 司机姓名
		    public TextView llcarslist_item_evaluate_tv; // 评价数
		    public TextView llcarslist_item_car_number_tv; // 车牌号
		    public TextView llcarslist_item_driver_tel_tv; // 司机手机号
		    public TextView llcarslist_item_car_type_tv; // 车型
		    public ImageView llcarslist_item_phone_iv; //拨打电话
	}

}
