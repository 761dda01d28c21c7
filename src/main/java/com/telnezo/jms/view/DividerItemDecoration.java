/*
 * Draws a 1 px divider after each visible row. getItemOffsets reserves that pixel beside each
 * child, and onDraw paints into it with the R.color.line paint, so a line never covers the next
 * row.
 */
package com.telnezo.jms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnezo.jms.R;

/**
 * A 1 px line after every row of a list; orientation as LinearLayoutManager's (VERTICAL: lines
 * under the rows, HORIZONTAL: lines right of them).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	/**
	 * Only LinearLayoutManager.VERTICAL means vertical; any other value takes the horizontal
	 * branch.
	 */
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		paint.setColor(context.getResources().getColor(R.color.line));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// One pixel below each child; the horizontal branch reserves one pixel on its right
			// instead.
			outRect.set(0, 0, 0, 1);
		} else {
			outRect.set(0, 0, 1, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Spans the list's width inside its left and right padding, from child bottom to
				// bottom + 1, which is exactly the reserved gap.
				c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
			} else {
				// Same pattern turned sideways: a column from child right to right + 1, inside top
				// and bottom padding.
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
