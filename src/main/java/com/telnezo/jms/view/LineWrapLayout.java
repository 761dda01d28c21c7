/*
 * A tag cloud: setData creates one styled TextView per string, and clicks go to the listener set
 * by setOnItemClickListener. onMeasure and onLayout walk the children with the same wrapping rule
 * and a 10 dp gap, so the height measured matches the lines laid out.
 */
package com.telnezo.jms.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.common.DensityUtils;

import java.util.List;

/**
 * Lays out text tags left to right, starting a new line when the next tag does not fit.
 */
public class LineWrapLayout extends ViewGroup {

	private TagClickListener listener;

	public LineWrapLayout(Context context) {
		super(context);
	}

	public LineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the tags with one TextView per text.
	 */
	public void setData(List<String> data) {
		// Old tags go first, so each call replaces the set; data must not be null, since the
		// for-each would throw.
		removeAllViews();
		int pad = DensityUtils.dp2px(6);
		for (String text : data) {
			TextView tag = new TextView(getContext());
			tag.setText(text);
			tag.setTextColor(Color.DKGRAY);
			tag.setBackgroundResource(R.drawable.bg_tag);
			tag.setPadding(pad * 2, pad, pad * 2, pad);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// setData.
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			addView(tag);
		}
	}

	public void setOnItemClickListener(TagClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int space = DensityUtils.dp2px(10);
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each tag may be at most the inner width, so a long tag is capped rather than
			// overflowing.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 keeps at least one tag per line. With inner width 300, space 20 and tags 120
			// wide: x goes 0→140→280, and the third tag needs 280+120=400 > 300, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight + space;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + space;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Total height is the lines above, the last line's tallest tag and the vertical padding;
		// resolveSize then honours the parent's limit.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right limit is in local coordinates with x starting at paddingLeft, which equals
		// onMeasure's inner width starting at 0, so both break lines at the same tags.
		int width = r - l - getPaddingRight();
		int space = DensityUtils.dp2px(10);
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > width) {
				x = getPaddingLeft();
				y += lineHeight + space;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + space;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
