/*
 * Closes the shared center popup whenever the view it is attached to is touched.
 */
package com.telnezo.jms.fragment;

import android.view.MotionEvent;
import android.view.View;

class CategoryPopupTouchListener implements View.OnTouchListener {

    CategoryPopupTouchListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.mPopupwindowCenter.dismiss();
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
