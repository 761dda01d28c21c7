package com.telnezo.jms.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnezo.jms.common.DensityUtils;

/**
 * Even gaps between the cells of a 3-column grid; a cell spanning the whole row (the footer)
 * gets none.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

	private static final int COLUMNS = 3;
	private final int space;

	public ItemSpaceDecoration(Context context) {
		space = DensityUtils.dp2px(5);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		if (params.getSpanSize() == COLUMNS) {
			return;
		}
		int column = params.getSpanIndex();
		// Each cell gives up the same width: space on the outer edges, space between cells.
		outRect.left = space - column * space / COLUMNS;
		outRect.right = (column + 1) * space / COLUMNS;
		outRect.top = space;
	}
}
