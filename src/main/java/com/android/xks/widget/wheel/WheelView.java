/*
 * Draws a vertical picker of five rows centred on the selected adapter item, and changes the
 * selection by dragging. Touch moves add up in dragOffset. Each full row height dragged calls
 * setCurrentItem one step, which notifies listeners and redraws, and onDraw shifts the rows by
 * whatever offset is left. Cyclic wheels wrap indices modulo the item count; non-cyclic ones leave
 * rows past either end blank.
 */
package com.android.xks.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 滚轮选择器：上下拖动逐项切换，选中项居中显示。 */
public class WheelView extends View {

	/** 可见行数。 */
	private static final int VISIBLE_ITEMS = 5;

	/** 字号（sp）。 */
	public int textSize = 26;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private final List<WheelListener> listeners = new ArrayList<WheelListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixels dragged since the last step. After each move it stays below one row height in either
	 * direction, and it is reset to 0 on down, up and cancel.
	 */
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时：循环滚轮取模，否则不变。 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negative indices too: with 24 items, -1 gives ((-1 % 24) + 24) % 24 = 23, and
			// 25 gives 1.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on a real change, after currentItem is updated, so they can read the
		// new value.
		if (index != currentItem) {
			currentItem = index;
			for (WheelListener listener : listeners) {
				listener.onWheelChanged();
			}
			invalidate();
		}
	}

	public void addWheelListener(WheelListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	private float itemHeight() {
		// A row is 1.6 times the text size in pixels; 26 sp at scaled density 2 gives 52 px text
		// and 83.2 px rows.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float h = itemHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
		int count = adapter.getItemsCount();
		for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
			int index = currentItem + row;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
			// The row's offset from the centre plus the live drag; adding a third of the text size
			// lowers the baseline so the glyphs sit roughly centred on the row.
			float y = getHeight() / 2f + row * h + dragOffset + paint.getTextSize() / 3;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// With 60 px rows, a 130 px drag down steps twice toward lower indices and leaves 10
			// px. At a non-cyclic end the step is refused, but the offset is still used up.
			float h = itemHeight();
			// 向下拖一行选上一项，向上拖一行选下一项
			while (dragOffset >= h) {
				dragOffset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset <= -h) {
				dragOffset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the selected row back to the centre on release.
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
