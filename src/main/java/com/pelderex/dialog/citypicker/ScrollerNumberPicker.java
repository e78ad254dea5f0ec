/*
 * Draws the area list as text rows placed around the selected row and shifted by the live drag
 * offset. onTouchEvent turns the finger's distance from touch-down into that offset and reports
 * each row that passes the middle through selecting. On release it folds the offset into selected,
 * sets the offset back to 0 and calls endSelect. setData and setDefault change the selection
 * without calling the listener.
 */
package com.pelderex.dialog.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelderex.greendao.entity.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll picker of area names. Drag up or down; on release the row nearest the middle
 * becomes the selected one and endSelect reports it.
 */
public class ScrollerNumberPicker extends View {
	/**
	 * Rows that fit when the parent leaves the height open: five rows of 40dp make 200dp.
	 */
	private static final int SHOW_COUNT = 5;
	private List<Area> data = new ArrayList<Area>();
	private int selected;
	/**
	 * Row height in pixels: 40dp times density, so 80px at density 2.
	 */
	private float itemHeight;
	private float downY;
	/**
	 * Pixels dragged since touch-down; a positive value means the finger moved down, which brings
	 * earlier rows to the middle.
	 */
	private float offset;
	private Paint paint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = 40 * context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(List<Area> list) {
		// A null list becomes an empty one, so the size checks below never meet null.
		data = list == null ? new ArrayList<Area>() : list;
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setDefault(int index) {
		// An index outside the list is ignored and the old selection stays.
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		// An empty list gives "", since 0 is not below a size of 0.
		return selected < data.size() ? data.get(selected).getName() : "";
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** The row that sits in the middle at the current drag offset. */
	private int current() {
		// Dragging down one row height shows the previous row. For example, with itemHeight 80,
		// selected 5 and offset 130, 1.625 rounds to 2, giving row 3.
		int index = selected - Math.round(offset / itemHeight);
		// Clamping stops a drag past either end; an empty list yields 0 here, so callers must
		// check the size.
		return Math.max(0, Math.min(data.size() - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Example: center 200, selected 3, row 4, itemHeight 80 and offset -30 give y 250.
			float y = center + (i - selected) * itemHeight + offset;
			// Rows more than one row beyond either edge are not drawn, although the loop still
			// visits each row.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == current() ? Color.BLACK : Color.GRAY);
			// Since ascent is negative, subtracting half of descent plus ascent centres the text
			// vertically on y.
			canvas.drawText(data.get(i).getName(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from touch-down, not from the last move, so the offset is the total
				// drag.
				offset = event.getY() - downY;
				if (onSelectListener != null) {
					onSelectListener.selecting(current(), data.get(current()).getName());
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The release point counts too, so a quick release between move events still lands
				// on the right row.
				offset = event.getY() - downY;
				selected = current();
				// Cleared after folding into selected, so the rows redraw at rest positions around
				// the new selection.
				offset = 0;
				invalidate();
				if (onSelectListener != null) {
					onSelectListener.endSelect(selected, getSelectedText());
				}
				break;
		}
		// Returns true for every event, even on an empty list, so the view keeps getting the whole
		// gesture.
		return true;
	}

	public interface OnSelectListener {
		/**
		 * id is the row's index in the list given to setData.
		 */
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
