package com.solmetia.shipper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solmetia.shipper.adapter.LLChangeCityAdapter;

import java.util.HashMap;

/**
 * The A-Z bar beside the city list. Touching a letter moves the list to the first row of that letter.
 */
public class LLSidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LLSidebar(Context context) {
		super(context);
		initPaint();
	}

	public LLSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LLSidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The list whose LLChangeCityAdapter gives each row's head letter.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(Math.min(cell * 0.8f, 14 * density));
		for (int i = 0; i < LETTERS.length; i++) {
			// 字母画在每格的中间
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = (int) (event.getY() * LETTERS.length / getHeight());
			// A move may leave the bar: only letters inside it count
			if (index >= 0 && index < LETTERS.length) {
				selectLetter(LETTERS[index]);
			}
		}
		return true;
	}

	/**
	 * Moves the list to the first row whose head is the letter; nothing when there is none.
	 */
	private void selectLetter(String letter) {
		LLChangeCityAdapter adapter = (LLChangeCityAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		HashMap<Integer, String> heads = adapter.getmHashHead();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (letter.equals(heads.get(i))) {
				listView.setSelection(i);
				return;
			}
		}
	}
}
