package com.solmetia.shipper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmetia.shipper.widget.ILoadingLayout.State;

/**
 * A ListView with pull-down refresh and, when scroll loading is on, a load of more rows each time
 * the last row comes into view. The loading footer is a ListView footer view after the rows (not
 * selectable), so rows keep the positions 0..n-1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private FooterLoadingLayout mFooterLayout;// 末尾の読込表示
	private boolean mScrollLoadEnabled;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private FooterLoadingLayout getFooterLayout() {
		if (mFooterLayout == null) {
			mFooterLayout = new FooterLoadingLayout(getContext());
		}
		return mFooterLayout;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		if (scrollLoadEnabled == mScrollLoadEnabled) {
			return;
		}
		mScrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled) {
			getRefreshableView().addFooterView(getFooterLayout(), null, false);
		} else {
			getRefreshableView().removeFooterView(getFooterLayout());
		}
	}

	/**
	 * Ends a load of more rows; the footer is emptied (and asks again for more data).
	 */
	public void onPullUpRefreshComplete() {
		getFooterLayout().setState(State.RESET);
	}

	/**
	 * false: the footer says there is no more data and no more loads are asked for.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			getFooterLayout().setState(State.NO_MORE_DATA);
		} else if (getFooterLayout().getState() == State.NO_MORE_DATA) {
			getFooterLayout().setState(State.RESET);
		}
	}

	/**
	 * True when scroll loading is on, no load is running, more data may come, and the last row is
	 * in view.
	 */
	private boolean isReadyForPullUp() {
		if (!mScrollLoadEnabled || getFooterLayout().getState() == State.REFRESHING
				|| getFooterLayout().getState() == State.NO_MORE_DATA) {
			return false;
		}
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		int rows = adapter == null ? 0 : adapter.getCount() - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
		return rows > 0 && listView.getLastVisiblePosition() >= listView.getHeaderViewsCount() + rows - 1;
	}

	private void loadMore() {
		if (isReadyForPullUp()) {
			getFooterLayout().setState(State.REFRESHING);
			if (mRefreshListener != null) {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadMore();
	}

}
