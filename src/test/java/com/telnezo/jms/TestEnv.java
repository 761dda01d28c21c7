package com.telnezo.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test set-up shared by the tests: the server stand-in on 127.0.0.1 (one per JVM, started on
 * first use), the settings pointing the app at it and at a position near its shops, fresh app
 * singletons, waiting for answers on the main looper, logging a phone number in, and the screen
 * steps the tests share (next activity, texts, a pull-up drag). Test classes extend it, so each
 * test ends clean.
 */
public class TestEnv {

    public static final double LAT = 31.2304;
    public static final double LNG = 121.4737;

    private static StubServer server;

    /**
     * After each test: answers to its requests and its location fix are dropped, nobody listens on
     * EventBus, and the main looper runs what is left, so nothing of it reaches the next test.
     * EventBus only logs what a subscriber throws: such a log fails the test.
     */
    @After
    public void dropLeftovers() {
        ApiClient.getInstance().cancelRequests();
        AppDataManager.prepareLocation();
        clear(EventBus.class, "defaultInstance");
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventBus.TAG)) {
            assertNull(item.msg, item.throwable);
        }
    }

    /**
     * Call at the start of each test: the stand-in with its seed data again, the settings, and
     * fresh UserInfo, HomeInfo, ShoppingCart and EventBus; earlier requests' answers are dropped.
     */
    public static synchronized StubServer setUp() {
        try {
            if (server == null) {
                server = StubServer.start();
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jms.baseurl", server.getBaseUrl());
        System.setProperty("jms.location.lat", String.valueOf(LAT));
        System.setProperty("jms.location.lng", String.valueOf(LNG));
        System.setProperty("jms.location.addr", "上海市黄浦区人民大道200号");
        System.setProperty("jms.location.city", "上海市");
        System.setProperty("jms.location.province", "上海市");
        System.setProperty("jms.location.district", "黄浦区");
        ApiClient.getInstance().cancelRequests();
        clear(UserInfo.class, "instance");
        clear(HomeInfo.class, "instance");
        clear(ShoppingCart.class, "instance");
        clear(EventBus.class, "defaultInstance");
        return server;
    }

    /** The running stand-in (setUp starts it). */
    public static StubServer server() {
        return server != null ? server : setUp();
    }

    /** The app's server unreachable (false) or the stand-in again (true). */
    public static void serverUp(boolean up) {
        System.setProperty("jms.baseurl", up ? server().getBaseUrl() : "http://127.0.0.1:1/");
    }

    /** The activity paused, as when another screen covers it. */
    public static void pause(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    /** No position: the location stand-in reports failure. */
    public static void noLocation() {
        System.clearProperty("jms.location.lat");
        System.clearProperty("jms.location.lng");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until cond holds or millis pass; whether it holds. */
    public static boolean waitFor(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given time (delayed posts, layout). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity the given one started last, which must be of type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen on the given tab (0 home, 1 cart, 2 orders, 3 me), 50 ms of its posts run. */
    public static MainActivity openTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getViewPager().setCurrentItem(tab, false);
        idle(50);
        return main;
    }

    /** Text of the TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a list's last row (its footer) after 100 ms of layout; null while it is not laid out. */
    public static String footer(RecyclerView grid) {
        idle(100);
        View last = grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1);
        return last == null ? null : ((TextView) last).getText().toString();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A gradual upward drag over the view (a pull-up on a list at its end). */
    public static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * Logs the phone number in through the stand-in as LoginPhoneActivity does (code sent, read
     * from the stand-in, login), stores userid, token and phonenumber with PrefsHelper and marks
     * UserInfo logged in.
     */
    public static Login login(String phone) {
        final boolean[] done = {false};
        final Login[] login = {null};
        ApiClient.getInstance().sendAuthCode(phone, new HttpCallBack() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        if (!waitFor(() -> done[0], 5000)) {
            throw new IllegalStateException("no answer to sendAuthCode");
        }
        done[0] = false;
        ApiClient.getInstance().loginByAuthCode(phone, server().smsCode(phone), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Result<Login> result = new Gson().fromJson(t, new TypeToken<Result<Login>>() {
                }.getType());
                login[0] = result.getResult();
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        if (!waitFor(() -> done[0], 5000) || login[0] == null) {
            throw new IllegalStateException("login of " + phone + " failed");
        }
        PrefsHelper.put("userid", login[0].getUserid());
        PrefsHelper.put("token", login[0].getToken());
        PrefsHelper.put("phonenumber", phone);
        UserInfo.getInstance().setIslogin(true);
        return login[0];
    }
}
