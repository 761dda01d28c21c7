package com.telnezo.jms.view;

import android.view.View;

/**
 * Click on a tag of a LineWrapLayout; the view is the tag's TextView.
 */
public interface TagClickListener {
	void onClick(View view);
}
