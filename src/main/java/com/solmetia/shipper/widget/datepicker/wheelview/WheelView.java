package com.solmetia.shipper.widget.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.solmetia.shipper.widget.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.welrenia.android.freight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the current item in the middle band, its neighbours above and below.
 * A drag moves the current item by the drag distance divided by the item height; a fling goes on
 * after the finger lifts. Cyclic wheels wrap around the adapter's count, others stop at the ends.
 */
public class WheelView extends View {

	private NumericWheelAdapter adapter;
	private int currentItem = 0;// 現在の位置
	private boolean cyclic = false;// 循環するか
	private int visibleItems = 5;// 見える項目数

	/** Pixels the items are moved from their resting place (positive = down). */
	private int scrollingOffset = 0;
	private boolean isScrolling = false;
	private boolean isFlinging = false;
	private float lastTouchY;
	private long lastMoveTime;
	private int lastScrollerY;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint;
	private Paint centerPaint;
	private Paint linePaint;
	private int defaultItemHeight;
	private int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private Handler handler = new Handler(Looper.getMainLooper());

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(getResources().getColor(R.color.text_grey_color));
		centerPaint = new Paint(itemPaint);
		centerPaint.setColor(getResources().getColor(R.color.theme_color));
		centerPaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.line_color));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		defaultItemHeight = (int) (textSize * 2.5f);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		scroller = new Scroller(context);
	}

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		adapter = viewAdapter;
		// The index stays, cut to the new count.
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps on a cyclic wheel and is cut to the ends otherwise.
	 */
	public void setCurrentItem(int index) {
		currentItem = fitIndex(index);
		scrollingOffset = 0;
		invalidate();
	}

	private int fitIndex(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count <= 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	/**
	 * One item's height: the view's height shared by the visible items once laid out.
	 */
	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		return height > 0 ? Math.max(1, height / visibleItems) : defaultItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			textWidth = Math.max(textWidth, centerPaint.measureText(adapter.getItemText(i)));
		}
		int width = (int) textWidth + defaultItemHeight + getPaddingLeft() + getPaddingRight();
		int height = defaultItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = fitIndex(index);
			} else if (index < 0 || index >= count) {
				continue;
			}
			Paint paint = i == 0 ? centerPaint : itemPaint;
			float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(adapter.getItemText(index), centerX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running fling where it is.
			if (isFlinging) {
				isFlinging = false;
				handler.removeCallbacks(flingStep);
				scroller.forceFinished(true);
			}
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastMoveTime = event.getEventTime();
				lastTouchY += delta;
				if (!isScrolling) {
					isScrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityY = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A finger that rested (100 ms) before lifting does not fling.
			if (isScrolling && event.getEventTime() - lastMoveTime < 100 && Math.abs(velocityY) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				isFlinging = true;
				handler.post(flingStep);
			} else {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; each whole item height passed changes the current item.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int items = scrollingOffset / itemHeight;
		int position = currentItem - items;
		int count = adapter.getItemsCount();
		currentItem = fitIndex(position);
		// The end of a non-cyclic wheel stops the move.
		scrollingOffset = !cyclic && (position < 0 || position >= count) ? 0 : scrollingOffset - items * itemHeight;
		invalidate();
	}

	/**
	 * Settles on the item nearest the middle and tells the listeners the scroll is over.
	 */
	private void finishScrolling() {
		int itemHeight = getItemHeight();
		if (scrollingOffset > itemHeight / 2) {
			currentItem = fitIndex(currentItem - 1);
		} else if (scrollingOffset < -itemHeight / 2) {
			currentItem = fitIndex(currentItem + 1);
		}
		scrollingOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private Runnable flingStep = new Runnable() {

		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (more && !scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else {
				isFlinging = false;
				finishScrolling();
			}
		}
	};

}
