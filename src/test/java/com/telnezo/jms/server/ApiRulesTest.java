package com.telnezo.jms.server;

import static com.telnezo.jms.TestEnv.LAT;
import static com.telnezo.jms.TestEnv.LNG;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** Issue 3: the server rules the screens rest on, through ApiClient and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    private static final ApiClient API = ApiClient.getInstance();

    static class Answer extends HttpCallBack {
        int status = 200; String body; boolean done;

        @Override public void onSuccess(String t) { body = t; }
        @Override public void onFailure(int errorNo, String msg) { status = errorNo; body = msg; }
        @Override public void onFinish() { done = true; }
    }

    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    private static Answer call(Consumer<HttpCallBack> request) {
        Answer answer = new Answer();
        request.accept(answer);
        assertTrue(TestEnv.waitFor(() -> answer.done, 5000));
        return answer;
    }

    private static <T> T result(Consumer<HttpCallBack> request, TypeToken<Result<T>> type) {
        Answer answer = call(request);
        assertEquals(answer.body, 200, answer.status);
        return new Gson().<Result<T>>fromJson(answer.body, type.getType()).getResult();
    }

    private static <S> String ids(List<S> shops, Function<S, String> id) {
        StringBuilder text = new StringBuilder();
        shops.forEach(shop -> text.append(id.apply(shop)).append(' '));
        return text.toString();
    }

    @Test
    public void shopsOrderedByEachSortKeyAndPaged() {
        String[] expected = { // big shops on page 1 | small shops of page 1 | of page 2 | page 3 empty
                "s1 s2 | s3 s12 s4 s10 s5 | s11 s6 s9 s8 s7 | ", // distance
                "s1 s2 | s6 s12 s5 s9 s3 | s11 s4 s8 s10 s7 | ", // sales
                "s1 s2 | s7 s12 s4 s9 s3 | s8 s5 s10 s11 s6 | "}; // start money
        for (int sort = 0; sort < 3; sort++) {
            String seen = "";
            for (int page = 1; page <= 3; page++) {
                final int s = sort, p = page;
                HomeShopList list = result(cb -> API.getHomeShopList(null, s, LAT, LNG, p, cb), new TypeToken<Result<HomeShopList>>() { });
                seen += ids(list.getBigshoplist(), HomeShop::getShopid) + "| " + ids(list.getSmallshoplist(), HomeShop::getShopid);
            }
            assertEquals(expected[sort], seen);
        }
        ShopList nearby = result(cb -> API.getNearbyShops(2, LAT, LNG, cb), new TypeToken<Result<ShopList>>() { });
        assertEquals("| s11 s6 s9 s8 s7 ", ids(nearby.getBigshoplist(), Shop::getShopid) + "| " + ids(nearby.getSmallshoplist(), Shop::getShopid));
    }

    @Test
    public void loginWithWrongThenRightCode() {
        String phone = "13800000003";
        assertEquals(401, call(API::getAccount).status);
        assertTrue(call(cb -> API.sendAuthCode(phone, cb)).body.contains("\"succ\":\"0\""));
        String code = TestEnv.server().smsCode(phone);
        Answer wrong = call(cb -> API.loginByAuthCode(phone, "000000".equals(code) ? "111111" : "000000", cb));
        assertEquals(400 + "验证码错误", wrong.status + wrong.body);

        Login login = result(cb -> API.loginByAuthCode(phone, code, cb), new TypeToken<Result<Login>>() { });
        PrefsHelper.put("userid", login.getUserid());
        PrefsHelper.put("token", login.getToken());
        assertEquals(200, call(API::getAccount).status);
        assertEquals(400, call(cb -> API.loginByAuthCode(phone, code, cb)).status); // a code is used once
    }

    @Test
    public void orderRefusedForStalePriceAndBelowStartMoneyThenPlaced() {
        String phone = "13800000006";
        TestEnv.login(phone);
        AddressList addresses = result(cb -> API.saveAddress("{\"name\":\"张三\",\"mobile\":\"" + phone + "\",\"addr\":\"人民大道200号\","
                + "\"gps\":{\"latitude\":31.2304,\"longitude\":121.4737}}", cb), new TypeToken<Result<AddressList>>() { });
        HomeInfo.getInstance().setShopid("s1");
        ShoppingCart cart = ShoppingCart.getInstance();
        Product cola = new Gson().fromJson("{\"pid\":\"p1\",\"pprice\":300,\"count\":2}", Product.class);
        cart.addProduct(RuntimeEnvironment.getApplication(), cola, false);
        cart.setAddressid(addresses.getLocation().get(0).getAddressid());
        cart.setFee(500);
        TestEnv.server().product("p1").addProperty("pprice", 350);
        TypeToken<Result<SaveOrderResult>> type = new TypeToken<Result<SaveOrderResult>>() { };

        SaveOrderResult stale = result(cb -> API.saveOrder(cart, cb), type);
        assertEquals(6, stale.getCode());
        cola.setPprice(stale.getCart().getShoppinglist().get(0).getProducts().get(0).getPprice()); // 3.50

        SaveOrderResult low = result(cb -> API.saveOrder(cart, cb), type);
        assertEquals(21, low.getCode()); // 2 × 3.50 < 20.00
        assertEquals(2000, low.getStartmoney());

        cola.setCount(6);
        SaveOrderResult placed = result(cb -> API.saveOrder(cart, cb), type);
        assertEquals(1, placed.getCode());
        assertEquals(placed.getOrderid(), TestEnv.server().user(phone).orders.get(0).get("orderid").getAsString());
        assertEquals(2100 + 500, TestEnv.server().user(phone).orders.get(0).get("total").getAsInt());
    }
}
