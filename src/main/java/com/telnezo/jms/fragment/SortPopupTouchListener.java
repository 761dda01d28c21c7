/*
 * Dismisses the shared center popup on any touch of the view it is attached to.
 */
package com.telnezo.jms.fragment;

import android.view.MotionEvent;
import android.view.View;

class SortPopupTouchListener implements View.OnTouchListener {
    SortPopupTouchListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.mPopupwindowCenter.dismiss();
        // False leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
