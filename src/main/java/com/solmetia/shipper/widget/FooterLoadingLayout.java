package com.solmetia.shipper.widget;

import android.content.Context;

import com.welrenia.android.freight.R;

/**
 * The footer after a PullToRefreshListView's rows: empty (no height) at rest, 正在加载… with the
 * progress wheel while the next page loads, and 没有更多数据 once the last page is in.
 */
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context);
		setState(State.RESET);
	}

	@Override
	protected void onStateChanged(State state, State oldState) {
		if (state == State.REFRESHING) {
			mHintText.setText(R.string.pull_to_refresh_footer_hint_loading);
		} else if (state == State.NO_MORE_DATA) {
			mHintText.setText(R.string.pull_to_refresh_footer_no_more_data);
		}
		mTextColumn.setVisibility(state == State.REFRESHING || state == State.NO_MORE_DATA ? VISIBLE : GONE);
	}

}
