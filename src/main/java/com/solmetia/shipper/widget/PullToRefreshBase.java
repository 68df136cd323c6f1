package com.solmetia.shipper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.solmetia.shipper.widget.ILoadingLayout.State;

/**
 * A vertical LinearLayout holding a header and a refreshable view below it. The header sits just
 * above the top edge (negative top padding); pulling the view down while it is at its top scrolls
 * this layout so the header follows the finger, and releasing past the header's height refreshes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Hears a pull-down refresh and a load of more rows (at the end of the list).
	 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header moves by the finger's distance divided by this. */
	private static final float OFFSET_RATIO = 2.0f;

	private HeaderLoadingLayout mHeaderLayout;// 頭部
	private int mHeaderHeight;
	private T mRefreshableView;// 更新可能なView
	protected OnRefreshListener<T> mRefreshListener;

	private boolean mPullRefreshEnabled = true;
	private boolean mIsBeingDragged = false;
	private float mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new HeaderLoadingLayout(context);
		mHeaderHeight = mHeaderLayout.getContentSize();
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header lies above the visible area until a pull scrolls it in.
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	/**
	 * Makes the view that is refreshed. Called from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its very top, so a pull down reveals the header.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/**
	 * Pulling up from the end is not offered here (more rows come from scroll loading), so the
	 * screens' switching it off changes nothing.
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Ends a pull-down refresh: the header goes back above the top.
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			scrollTo(0, 0);
		}
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled || isPullRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// A move down beyond the touch slop while the view is at its top starts a pull.
			if (!mIsBeingDragged && deltaY > mTouchSlop && isReadyForPullDown()) {
				mLastMotionY = event.getY();
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPullRefreshEnabled || isPullRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			if (mIsBeingDragged || (deltaY > 0 && isReadyForPullDown())) {
				mIsBeingDragged = true;
				pullHeaderLayout(deltaY / OFFSET_RATIO);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					mHeaderLayout.setState(State.RESET);
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Moves the header by delta pixels (positive = down), never above its resting place.
	 */
	private void pullHeaderLayout(float delta) {
		int scrollY = Math.min(0, (int) (getScrollY() - delta));
		scrollTo(0, scrollY);
		mHeaderLayout.onPull(-scrollY / (float) mHeaderHeight);
		mHeaderLayout.setState(-scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void startRefreshing() {
		mHeaderLayout.setState(State.REFRESHING);
		scrollTo(0, -mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

}
