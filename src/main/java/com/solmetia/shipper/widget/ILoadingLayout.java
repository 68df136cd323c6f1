/*
 * Contract for a loading indicator that its owner drives through State changes, pull scale and
 * content size.
 */
package com.solmetia.shipper.widget;

public interface ILoadingLayout {
	public void setState(State state);
	public State getState();
	public void onPull(float scale);
	public int getContentSize();
	public enum State {
        NONE,RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING ,NO_MORE_DATA
    }
}
