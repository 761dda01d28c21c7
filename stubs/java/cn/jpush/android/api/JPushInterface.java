// Stands in for JPush's cn.jpush.android.api.JPushInterface (a push service; not served): the activity
// lifecycle reports the app makes; with no push service they do nothing.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
