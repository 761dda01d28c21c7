package com.telnezo.jms;

/**
 * Base of the secondary screens (the header with back button, title and help text); same template
 * as BaseActivity.
 */
public abstract class BaseSwipeActivity extends BaseActivity {
}
