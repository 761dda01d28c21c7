package com.telnezo.jms.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.telnezo.jms.model.ShoppingCart;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's one client of its server. Each call POSTs one form to getBaseUrl() + "api/" + the
 * call's name, with the logged-in user's userid and token (PrefsHelper) and the call's
 * parameters, on a background thread. The callback hears onPreStart before the request, then on
 * the main thread onSuccess(body) for HTTP 200 or onFailure(status, the answer's "msg") for any
 * other status (-1 when the server cannot be reached), then onFinish.
 */
public class ApiClient {

    private static ApiClient instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Raised by cancelRequests; answers of requests sent before are dropped. */
    private volatile int generation;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The server address, ending with "/"; the setting jms.baseurl points it elsewhere. */
    public static String getBaseUrl() {
        return System.getProperty("jms.baseurl", "http://shop.example/");
    }

    /** Drops the callbacks of every request still under way. */
    public void cancelRequests() {
        generation++;
    }

    public void sendAuthCode(String phone, HttpCallBack callBack) {
        request("sendAuthCode", callBack, "phone", phone);
    }

    public void loginByAuthCode(String mobile, String code, HttpCallBack callBack) {
        request("loginByAuthCode", callBack, "mobile", mobile, "code", code);
    }

    public void optLogin(String sweepCode, String sign, String mobilephone, String orgid, HttpCallBack callBack) {
        request("optLogin", callBack, "sweepcode", sweepCode, "sign", sign, "mobilephone", mobilephone, "orgid", orgid);
    }

    public void checkversion(String version, HttpCallBack callBack) {
        request("checkversion", callBack, "version", version);
    }

    /** The home of the nearest shop serving the position (Result&lt;Home&gt;, shop null when none). */
    public void getHomeData(double lat, double lng, HttpCallBack callBack, boolean showLoading) {
        request("getHomeData", callBack, "lat", lat, "lng", lng);
    }

    public void getShopHome(String shopid, HttpCallBack callBack, boolean showLoading) {
        request("getShopHome", callBack, "shopid", shopid);
    }

    public void getNearbyShops(int page, double lat, double lng, HttpCallBack callBack) {
        request("getNearbyShops", callBack, "page", page, "lat", lat, "lng", lng);
    }

    /** The courier count of a shop ({"result":{"size":n}}). */
    public void getShopCount(String shopId, HttpCallBack callBack) {
        request("getShopCount", callBack, "shopid", shopId);
    }

    /**
     * A page of the home shop list (Result&lt;HomeShopList&gt;): category is a Stvs typeid (null
     * or "" for all), sort 0 distance, 1 sales, 2 start money.
     */
    public void getHomeShopList(String category, int sort, double lat, double lng, int page, HttpCallBack callBack) {
        request("getHomeShopList", callBack, "category", category, "sort", sort, "lat", lat, "lng", lng, "page", page);
    }

    /** The courier count of the shops serving the position ({"result":{"size":n}}). */
    public void getCourierCount(double lat, double lng, HttpCallBack callBack) {
        request("getCourierCount", callBack, "lat", lat, "lng", lng);
    }

    /** The home popup: the user's new red packets (Result&lt;Edm.homewin&gt;). */
    public void requestAsync(HttpCallBack callBack) {
        request("requestAsync", callBack);
    }

    /** json {"addressid"}; answers {"succ":0,"msg"}. */
    public void setDefaultAddress(String json, HttpCallBack callBack) {
        request("setDefaultAddress", callBack, "data", json);
    }

    public void getAddressList(HttpCallBack callBack) {
        request("getAddressList", callBack);
    }

    /** json: an Address (no addressid = new); answers the user's addresses (Result&lt;AddressList&gt;). */
    public void saveAddress(String json, HttpCallBack callBack) {
        request("saveAddress", callBack, "data", json);
    }

    public void getCustomerInfo(HttpCallBack callBack) {
        request("getCustomerInfo", callBack);
    }

    /** json {"sex":int} and/or {"name":String}; answers {"succ":"0","msg"}. */
    public void updateCustomerInfo(String json, HttpCallBack callBack) {
        request("updateCustomerInfo", callBack, "data", json);
    }

    public void getAccount(HttpCallBack callBack) {
        request("getAccount", callBack);
    }

    public void getIncomeList(int page, HttpCallBack callBack) {
        request("getIncomeList", callBack, "page", page);
    }

    /** json {"awardid"}; answers Result&lt;Order&gt; whose shops are the markets taking the packet. */
    public void getAwardDetail(String json, HttpCallBack callBack) {
        request("getAwardDetail", callBack, "data", json);
    }

    public void getRedPacketList(int page, HttpCallBack callBack) {
        request("getRedPacketList", callBack, "page", page);
    }

    /** The user's red packets usable in the shop (Result&lt;List&lt;Red&gt;&gt;). */
    public void getReds(String shopid, HttpCallBack callBack) {
        request("getReds", callBack, "shopid", shopid);
    }

    public void searchBrands(String key, String shopid, int page, HttpCallBack callBack) {
        request("searchBrands", callBack, "key", key, "shopid", shopid, "page", page);
    }

    public void searchProducts(String key, String shopid, int page, HttpCallBack callBack) {
        request("searchProducts", callBack, "key", key, "shopid", shopid, "page", page);
    }

    /** A brand's products in the shop (Result&lt;List&lt;Product&gt;&gt;). */
    public void loadBrandProducts(String brandid, String shopid, int page, HttpCallBack callBack) {
        request("loadBrandProducts", callBack, "brandid", brandid, "shopid", shopid, "page", page);
    }

    public void loadHotKeywords(String shopid, HttpCallBack callBack) {
        request("loadHotKeywords", callBack, "shopid", shopid);
    }

    public void requestProductDetails(String pid, HttpCallBack callBack) {
        request("requestProductDetails", callBack, "pid", pid);
    }

    public void requestKnockRed(String shopid, String barcode, HttpCallBack callBack) {
        request("requestKnockRed", callBack, "shopid", shopid, "barcode", barcode);
    }

    /** A page of a tag's products (Result&lt;Tag&gt;). */
    public void loadProducts(String shopid, int page, String tagid, HttpCallBack callBack, boolean isData) {
        request("loadProducts", callBack, "shopid", shopid, "page", page, "tagid", tagid);
    }

    /** Ongoing orders (Result&lt;OrderList&gt;). */
    public void getOrderList(int page, HttpCallBack callBack) {
        request("getOrderList", callBack, "page", page);
    }

    /** Finished orders (Result&lt;OrderList&gt;). */
    public void getOrders(int page, HttpCallBack callBack) {
        request("getOrders", callBack, "page", page);
    }

    public void saveOrder(ShoppingCart cart, HttpCallBack callBack) {
        request("saveOrder", callBack, "data", new Gson().toJson(cart));
    }

    /** Sends the cart to the server; nobody waits for the answer. */
    public void syncCart() {
        request("syncCart", null, "data", new Gson().toJson(ShoppingCart.getInstance()));
    }

    /** The cart the server keeps for the user (Result&lt;ShoppingCart&gt;). */
    public void getCart(HttpCallBack callBack) {
        request("getCart", callBack);
    }

    private void request(String name, final HttpCallBack callBack, Object... params) {
        final StringBuilder form = new StringBuilder();
        append(form, "userid", PrefsHelper.get("userid", ""));
        append(form, "token", PrefsHelper.get("token", ""));
        for (int i = 0; i < params.length; i += 2) {
            append(form, (String) params[i], params[i + 1]);
        }
        final String url = getBaseUrl() + "api/" + name;
        final int sent = generation;
        if (callBack != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBack.onPreStart();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onPreStart();
                    }
                });
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    body = read(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    status = -1;
                    body = String.valueOf(e.getMessage());
                }
                if (callBack != null) {
                    deliver(callBack, sent, status, body);
                }
            }
        });
    }

    private void deliver(final HttpCallBack callBack, final int sent, final int status, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sent != generation) {
                    return;
                }
                if (status == HttpURLConnection.HTTP_OK) {
                    callBack.onSuccess(body);
                } else {
                    String msg = body;
                    try {
                        msg = new JSONObject(body).optString("msg", body);
                    } catch (Exception e) {
                        // not JSON: the body itself is the message
                    }
                    callBack.onFailure(status, msg);
                }
                callBack.onFinish();
            }
        });
    }

    private static void append(StringBuilder form, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
