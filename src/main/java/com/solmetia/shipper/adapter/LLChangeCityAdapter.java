/*
 * Lists cities with a letter header shown only on the first city of each group. The constructor
 * runs getSparse once over the list, recording in mSparse which positions start a new head letter
 * and in mHashHead the letter at those positions. getView then reads mSparse to show or hide each
 * row's header. A head letter seen earlier never shows again, even if it reappears later in the
 * list, so the list's order decides the grouping.
 */
package com.solmetia.shipper.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.entity.LLChangeCityDTOResponse;
import com.solmetia.shipper.utils.LLViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: LLChangeCityAdapter.java
 * @Description: 更改城市的适配器
 *
 *更改城市的adapter
 */
public class LLChangeCityAdapter extends BaseAdapter
{
	private Context mContext;
	
	private List<LLChangeCityDTOResponse> mChangeCityList;
	
	private LayoutInflater inflater;
	
	/**
	 * Head letters already seen, in first-seen order; only getSparse fills it and nothing clears
	 * it, so a second call would mark no position as new.
	 */
	private List<String> mStringList = new ArrayList<String>();
	
	/**
	 * Maps position to head letter, with an empty string for positions that don't start a group.
	 */
	private HashMap<Integer, String> mHashHead;

	/**
	 * Maps position to 1 for a group's first row and 0 otherwise; a missing key also reads as 0.
	 */
	private SparseIntArray mSparse;

	public LLChangeCityAdapter(Context context, List<LLChangeCityDTOResponse> list)
	{
		super();
		this.mContext = context;
		this.mChangeCityList = list;
		inflater = LayoutInflater.from(mContext);
		getSparse(); //处理列表操作
	}

	@Override
	public int getCount()
	{
		return mChangeCityList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mChangeCityList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.llchangecitylist_item, null);
		}
		
		TextView head = LLViewHolder.get(convertView, R.id.header);
		TextView name = LLViewHolder.get(convertView, R.id.tv_name);
		
		// Visibility is set on every bind because the row may be recycled from one in the other
		// state.
		if(mSparse.get(position)==1){
			head.setVisibility(View.VISIBLE);
		}else if(mSparse.get(position)==0){
			head.setVisibility(View.GONE);
		}
		
		head.setText(mChangeCityList.get(position).getCityHead()); //城市之首字母
		name.setText(mChangeCityList.get(position).getmCityMessage().getCityName()); //城市名称
		
		return convertView;
	}
	
	
	/**
	 * Example: heads A, A, B give mSparse 1, 0, 1 and mHashHead {0: A, 1: "", 2: B}. Runs only
	 * from the constructor, so changes made to the list afterwards are not reflected.
	 */
	private void getSparse(){
		
		mSparse = new SparseIntArray();
		mHashHead = new HashMap<Integer, String>();
		
		for(int i=0 ;i<mChangeCityList.size();i++){
			
			if(!mStringList.contains(mChangeCityList.get(i).getCityHead())){
				mSparse.put(i, 1);
				mStringList.add(mChangeCityList.get(i).getCityHead());
				mHashHead.put(i, mChangeCityList.get(i).getCityHead());
			}else{
				mSparse.put(i, 0);
				mHashHead.put(i, "");
			}
			
		}
	}
	
	public HashMap<Integer, String> getmHashHead(){
		return mHashHead;
	}
}
