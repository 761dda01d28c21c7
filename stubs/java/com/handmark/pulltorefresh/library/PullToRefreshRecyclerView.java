// Stands in for a PullToRefreshRecyclerView, which chrisbanes' Android-PullToRefresh 2.1.1 (served, with
// PullToRefreshBase) does not have: pull-to-refresh over a support RecyclerView, made like the library's own
// subclasses (PullToRefreshScrollView, PullToRefreshListView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // attrs carry this view's own android:id; the inner view gets another one (as the library's ListView does)
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(getRefreshableView());
    }

    /** No items, or the first item shown with its top edge at the top of the list. */
    static boolean isFirstItemAtTop(RecyclerView view) {
        RecyclerView.Adapter<?> adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getChildAdapterPosition(first) == 0 && first.getTop() >= view.getPaddingTop();
    }

    /** No items, or the last item shown in full at the bottom of the list. */
    static boolean isLastItemVisible(RecyclerView view) {
        RecyclerView.Adapter<?> adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getChildAdapterPosition(last) == adapter.getItemCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
