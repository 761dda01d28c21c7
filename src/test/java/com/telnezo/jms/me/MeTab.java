package com.telnezo.jms.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telnezo.jms.activity.MainActivity;

import org.robolectric.Robolectric;

/** The way a user reaches the me screens: the main screen's me tab, then one of its entries. */
final class MeTab {

    private MeTab() {
    }

    /** Starts MainActivity, shows the me tab, taps the entry and builds the screen it starts. */
    static <T extends Activity> T open(Class<T> type, int entryId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getViewPager().setCurrentItem(3, false);
        main.findViewById(entryId).performClick();
        return next(main, type);
    }

    /** Builds the activity the given one started last, which must be of type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A gradual upward drag over the view (a pull-up on a list at its end). */
    static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
