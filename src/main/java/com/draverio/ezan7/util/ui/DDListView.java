package com.draverio.ezan7.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged: press a row, move the finger (a floating copy of the row
 * follows it) and release it over another row. The DropListener then gets both positions.
 */
public class DDListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private int downY;
	private int dragY;
	private int offsetY;
	private Bitmap dragBitmap;
	private Paint paint = new Paint();

	public DDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAlpha(160);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	/** Ends any drag under way without dropping. */
	public void stopD() {
		dragBitmap = null;
		dragFrom = INVALID_POSITION;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return surukle(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return surukle(ev) || super.onTouchEvent(ev);
	}

	private boolean surukle(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopD();
			dragFrom = pointToPosition(x, y);
			downY = y;
			return false;
		case MotionEvent.ACTION_MOVE:
			// The drag starts once the finger has moved further than a tap.
			if (dragBitmap == null && dragFrom != INVALID_POSITION
					&& Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				View row = getChildAt(dragFrom - getFirstVisiblePosition());
				dragBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1), Bitmap.Config.ARGB_8888);
				row.draw(new Canvas(dragBitmap));
				offsetY = downY - row.getTop();
			}
			if (dragBitmap != null) {
				dragY = y;
				invalidate();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (dragBitmap != null) {
				int from = dragFrom;
				int to = pointToPosition(x, y);
				stopD();
				if (to != INVALID_POSITION && to != from && dropListener != null) {
					dropListener.drop(from, to);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			stopD();
			return false;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - offsetY, paint);
		}
	}

}
