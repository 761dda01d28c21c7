package com.telnezo.jms.me;

import android.app.Activity;

import com.telnezo.jms.TestEnv;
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
        return TestEnv.next(main, type);
    }
}
