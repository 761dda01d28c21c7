// Stands in for a PullToRefreshObservableRecyclerView, which chrisbanes' Android-PullToRefresh 2.1.1 (served,
// with PullToRefreshBase) does not have: pull-to-refresh over ksoichiro's ObservableRecyclerView (served).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class PullToRefreshObservableRecyclerView extends PullToRefreshBase<ObservableRecyclerView> {

    public PullToRefreshObservableRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshObservableRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ObservableRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        ObservableRecyclerView recyclerView = new ObservableRecyclerView(context, attrs);
        // attrs carry this view's own android:id; the inner view gets another one (as the library's ListView does)
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return PullToRefreshRecyclerView.isFirstItemAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return PullToRefreshRecyclerView.isLastItemVisible(getRefreshableView());
    }
}
