package com.telnezo.jms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test set-up shared by the tests: the server stand-in on 127.0.0.1 (one per JVM, started on
 * first use), the settings pointing the app at it and at a position near its shops, fresh app
 * singletons, waiting for answers on the main looper, and logging a phone number in.
 */
public final class TestEnv {

    public static final double LAT = 31.2304;
    public static final double LNG = 121.4737;

    private static StubServer server;

    private TestEnv() {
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
