package com.solmetia.shipper.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetia.shipper.utils.LLMyTool;
import com.welrenia.android.freight.R;

/**
 * The common part of the header and the footer of a PullToRefreshBase: a small progress wheel
 * (shown while refreshing) beside a column of texts, and the State it is in. Subclasses show each
 * state's texts.
 */
public abstract class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private State mState = State.NONE;// 現在の状態

	protected ProgressBar mProgressBar;// 更新中の輪
	protected LinearLayout mTextColumn;// 文字の列
	protected TextView mHintText;// 状態の文字

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(GONE);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTextColumn = new LinearLayout(context);
		mTextColumn.setOrientation(VERTICAL);
		mTextColumn.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = LLMyTool.dip2px(context, 8);
		mTextColumn.setPadding(pad, pad, pad, pad);
		addView(mTextColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mHintText = new TextView(context);
		mHintText.setTextSize(15);
		mHintText.setTextColor(getResources().getColor(R.color.text_dark_color));
		mTextColumn.addView(mHintText);
	}

	@Override
	public void setState(State state) {
		if (mState != state) {
			State oldState = mState;
			mState = state;
			mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		return getHeight();
	}

	/**
	 * Shows the new state's texts.
	 */
	protected abstract void onStateChanged(State state, State oldState);

}
