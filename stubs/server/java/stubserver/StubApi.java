// Stands in for the app's own server (not available): the answers of every ApiClient call,
// computed from the request over in-memory data seeded from seed.json. Used by StubServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.Brand;
import com.telnezo.jms.model.Checkversion;
import com.telnezo.jms.model.CustomerAccount;
import com.telnezo.jms.model.CustomerIncome;
import com.telnezo.jms.model.CustomerInfo;
import com.telnezo.jms.model.Edm;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeShop;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.HotKey;
import com.telnezo.jms.model.KnockRed;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.OptLogin;
import com.telnezo.jms.model.Order;
import com.telnezo.jms.model.OrderList;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ProductDetails;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Redlistnew;
import com.telnezo.jms.model.SaveOrderResult;
import com.telnezo.jms.model.Shop;
import com.telnezo.jms.model.ShopList;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Tag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubApi {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String NO_SHOP = "您所在的区域暂无店铺，敬请期待";
    /** States that end an order (OrderAgoingFragment moves them out of the ongoing list). */
    static final Set<Integer> FINISHED = new HashSet<Integer>(Arrays.asList(-1, 8, 10, 11, 13, 15, 16, 19, 20, 21));

    /** An answer other than 200: the app receives onFailure(status, msg). */
    public static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A logged-in user's server-side state. */
    public static class User {
        public String userid, token, phone, name;
        public int sex;
        public final List<JsonObject> addresses = new ArrayList<JsonObject>();
        public final List<JsonObject> reds = new ArrayList<JsonObject>();
        public final List<JsonObject> incomes = new ArrayList<JsonObject>();
        /** Newest first. */
        public final List<JsonObject> orders = new ArrayList<JsonObject>();
        public final Set<String> knocked = new HashSet<String>();
        final Set<String> shownReds = new HashSet<String>();
        public JsonObject cart;
    }

    /** The request's form fields. */
    static class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        String str(String key) {
            String value = map.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        String need(String key) {
            String value = str(key);
            if (value == null) {
                throw new ApiError(400, "缺少参数 " + key);
            }
            return value;
        }

        int integer(String key, int def) {
            String value = str(key);
            try {
                return value == null ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误 " + key);
            }
        }

        int page() {
            int page = integer("page", 1);
            if (page < 1) {
                throw new ApiError(400, "参数错误 page");
            }
            return page;
        }

        double coordinate(String key, double limit) {
            try {
                double value = Double.parseDouble(need(key).trim());
                if (Math.abs(value) <= limit) {
                    return value;
                }
            } catch (NumberFormatException e) {
                // answered below
            }
            throw new ApiError(400, "位置信息错误");
        }

        JsonObject json() {
            try {
                return new JsonParser().parse(need("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                if (e instanceof ApiError) {
                    throw e;
                }
                throw new ApiError(400, "数据格式错误");
            }
        }
    }

    final JsonObject seed;
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, User> usersById = new LinkedHashMap<String, User>();
    final Map<String, User> usersByPhone = new HashMap<String, User>();
    final Set<String> usedSweepCodes = new HashSet<String>();
    final Random random = new Random();
    int sequence;

    StubApi(JsonObject seed) {
        this.seed = seed;
    }

    /** The answer to one call; input the call cannot read gets 400 with "数据格式错误". */
    synchronized JsonElement call(String name, Params p) {
        try {
            return answer(name, p);
        } catch (ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            System.out.println("[stubserver] " + name + ": unreadable input (" + e + ")");
            throw new ApiError(400, "数据格式错误");
        }
    }

    JsonElement answer(String name, Params p) {
        switch (name) {
            case "sendAuthCode": return sendAuthCode(p);
            case "loginByAuthCode": return loginByAuthCode(p);
            case "optLogin": return optLogin(p);
            case "checkversion": return checkversion(p);
            case "getHomeData": return getHomeData(p);
            case "getShopHome": return result(home(shop(p.need("shopid")), me(p, false)), "");
            case "getNearbyShops": return getNearbyShops(p);
            case "getShopCount": return count(i(shop(p.need("shopid")), "couriers"));
            case "getHomeShopList": return getHomeShopList(p);
            case "getCourierCount": return getCourierCount(p);
            case "requestAsync": return requestAsync(p);
            case "setDefaultAddress": return setDefaultAddress(p);
            case "getAddressList": return addressList(me(p, true), "");
            case "saveAddress": return saveAddress(p);
            case "getCustomerInfo": return getCustomerInfo(p);
            case "updateCustomerInfo": return updateCustomerInfo(p);
            case "getAccount": return result(shape(obj("availableaccount", balance(me(p, true))), CustomerAccount.class), "");
            case "getIncomeList": return getIncomeList(p);
            case "getAwardDetail": return getAwardDetail(p);
            case "getRedPacketList": return getRedPacketList(p);
            case "getReds": return getReds(p);
            case "searchBrands": return searchBrands(p);
            case "searchProducts": return searchProducts(p);
            case "loadBrandProducts": return loadBrandProducts(p);
            case "loadHotKeywords": return loadHotKeywords(p);
            case "requestProductDetails": return requestProductDetails(p);
            case "requestKnockRed": return requestKnockRed(p);
            case "loadProducts": return loadProducts(p);
            case "getOrderList": return orders(p, false);
            case "getOrders": return orders(p, true);
            case "saveOrder": return saveOrder(p);
            case "syncCart": return syncCart(p);
            case "getCart": return getCart(p);
            default: throw new ApiError(404, "接口不存在 " + name);
        }
    }

    // ---- login ----

    JsonElement sendAuthCode(Params p) {
        String phone = p.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return obj("succ", "1", "msg", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stubserver] SMS code for " + phone + ": " + code);
        return obj("succ", "0", "msg", "验证码已发送");
    }

    JsonElement loginByAuthCode(Params p) {
        String mobile = p.str("mobile");
        String code = p.str("code");
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return result(null, "验证码错误");
        }
        smsCodes.remove(mobile);
        User user = usersByPhone.get(mobile);
        if (user == null) {
            user = newUser(mobile);
        }
        user.token = UUID.randomUUID().toString();
        return result(shape(obj("userid", user.userid, "token", user.token), Login.class), "登录成功");
    }

    User newUser(String phone) {
        User user = new User();
        user.userid = "u" + (usersById.size() + 1);
        user.phone = phone;
        user.name = "用户" + phone.substring(phone.length() - 4);
        for (JsonElement red : seed.getAsJsonArray("reds")) {
            user.reds.add(red.getAsJsonObject().deepCopy());
        }
        for (JsonElement income : seed.getAsJsonArray("incomes")) {
            user.incomes.add(0, income.getAsJsonObject().deepCopy());
        }
        int k = 0;
        for (JsonElement element : seed.getAsJsonArray("history")) {
            JsonObject old = element.getAsJsonObject();
            JsonObject order = obj("orderid", "H" + user.userid + "-" + (++k), "statecode", i(old, "statecode"),
                    "statedesc", s(old, "statedesc"), "total", i(old, "total"), "createdate", s(old, "createdate"));
            order.add("shops", list(shop(s(old, "shopid"))));
            user.orders.add(0, shape(order, Order.class).getAsJsonObject());
        }
        usersById.put(user.userid, user);
        usersByPhone.put(phone, user);
        return user;
    }

    /** The user the request's userid/token name; when required and absent, 401 "请先登录". */
    User me(Params p, boolean required) {
        User user = usersById.get(p.str("userid"));
        if (user != null && user.token != null && user.token.equals(p.str("token"))) {
            return user;
        }
        if (required) {
            throw new ApiError(401, "请先登录");
        }
        return null;
    }

    JsonElement optLogin(Params p) {
        JsonObject opt = seed.getAsJsonObject("opt");
        String sweepCode = p.str("sweepcode");
        if (sweepCode == null || !sweepCode.equals(s(opt, "sweepCode")) || usedSweepCodes.contains(sweepCode)) {
            return result(shape(obj("code", 0), OptLogin.class), "二维码已失效，请重新扫码");
        }
        if (!org.kymjs.kjframe.utils.CipherUtils.HloveyRC4(sweepCode, "YOUR_RC4_KEY").equals(p.str("sign"))) {
            return result(shape(obj("code", 0), OptLogin.class), "签名错误");
        }
        for (JsonElement user : opt.getAsJsonArray("opts")) {
            if (s(user.getAsJsonObject(), "mobilephone").equals(p.str("mobilephone"))) {
                usedSweepCodes.add(sweepCode);
                return result(shape(obj("code", 1), OptLogin.class), "登录成功");
            }
        }
        return result(shape(obj("code", 0), OptLogin.class), "账号不存在");
    }

    JsonElement checkversion(Params p) {
        JsonObject versions = seed.getAsJsonObject("version");
        int[] client = version(p.need("version"));
        int type = 0;
        if (compare(client, version(s(versions, "force"))) < 0) {
            type = 3;
        } else if (compare(client, version(s(versions, "weak"))) < 0) {
            type = 2;
        } else if (compare(client, version(s(versions, "latest"))) < 0) {
            type = 1;
        }
        JsonObject answer = obj("version", s(versions, "latest"), "type", type, "title", "发现新版本 " + s(versions, "latest"),
                "desc", s(versions, "desc"), "downloadurl", "{base}download/jms-" + s(versions, "latest") + ".apk");
        return result(shape(answer, Checkversion.class), type == 0 ? "已是最新版本" : "发现新版本");
    }

    static int[] version(String text) {
        String[] parts = text.trim().split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int k = 0; k < parts.length; k++) {
                numbers[k] = Integer.parseInt(parts[k]);
            }
        } catch (NumberFormatException e) {
            throw new ApiError(400, "版本号错误");
        }
        return numbers;
    }

    static int compare(int[] a, int[] b) {
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? a[k] : 0;
            int y = k < b.length ? b[k] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- shops ----

    /** Copies of the shops whose delivery radius covers the position, each with "dis" (metres), nearest first. */
    List<JsonObject> serving(Params p) {
        double lat = p.coordinate("lat", 90);
        double lng = p.coordinate("lng", 180);
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonElement element : seed.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject();
            int metres = distance(lat, lng, d(shop, "lat"), d(shop, "lng"));
            if (metres <= i(shop, "radius")) {
                JsonObject copy = shop.deepCopy();
                copy.addProperty("dis", String.valueOf(metres));
                shops.add(copy);
            }
        }
        sort(shops, 0);
        return shops;
    }

    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** 0 distance (nearest first), 1 sales (most first), 2 start money (lowest first); ties by distance. */
    static void sort(List<JsonObject> shops, final int key) {
        Collections.sort(shops, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = 0;
                if (key == 1) {
                    c = Integer.compare(i(b, "completedCount"), i(a, "completedCount"));
                } else if (key == 2) {
                    c = Integer.compare(i(a, "startmoney"), i(b, "startmoney"));
                }
                return c != 0 ? c : Integer.compare(Integer.parseInt(s(a, "dis")), Integer.parseInt(s(b, "dis")));
            }
        });
    }

    /** Big shops (first page only) and one page of small shops. */
    JsonObject shopPage(List<JsonObject> shops, int page, Class<?> model) {
        JsonArray big = new JsonArray();
        List<JsonObject> small = new ArrayList<JsonObject>();
        for (JsonObject shop : shops) {
            if (shop.has("big") && shop.get("big").getAsBoolean()) {
                if (page == 1) {
                    big.add(shape(shop, model));
                }
            } else {
                small.add(shop);
            }
        }
        int size = i(seed, "pagesize");
        JsonObject answer = obj("code", 1, "pagesize", size);
        answer.add("bigshoplist", big);
        answer.add("smallshoplist", shapeAll(page(small, page, size), model));
        return answer;
    }

    JsonElement getNearbyShops(Params p) {
        int page = p.page();
        List<JsonObject> shops = serving(p);
        if (shops.isEmpty()) {
            return result(shape(obj("code", 0), ShopList.class), NO_SHOP);
        }
        return result(shape(shopPage(shops, page, Shop.class), ShopList.class), "");
    }

    JsonElement getHomeShopList(Params p) {
        int page = p.page();
        int sort = p.integer("sort", 0);
        if (sort < 0 || sort > 2) {
            throw new ApiError(400, "参数错误 sort");
        }
        String category = p.str("category");
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject shop : serving(p)) {
            if (category == null || category.equals(s(shop, "category"))) {
                shops.add(shop);
            }
        }
        sort(shops, sort);
        JsonObject answer = shopPage(shops, page, HomeShop.class);
        answer.add("stvs", seed.get("categories"));
        answer.add("banners", seed.get("banners"));
        return result(shape(answer, HomeShopList.class), shops.isEmpty() ? NO_SHOP : "");
    }

    JsonElement getCourierCount(Params p) {
        int size = 0;
        for (JsonObject shop : serving(p)) {
            size += i(shop, "couriers");
        }
        return count(size);
    }

    static JsonElement count(int size) {
        return result(obj("size", size), "");
    }

    JsonElement getHomeData(Params p) {
        List<JsonObject> shops = serving(p);
        if (shops.isEmpty()) {
            JsonObject home = new JsonObject();
            home.add("banners", seed.get("banners"));
            return result(shape(home, Home.class), NO_SHOP);
        }
        return result(home(shop(s(shops.get(0), "shopid")), me(p, false)), "");
    }

    JsonElement home(JsonObject shop, User user) {
        JsonObject home = obj("redtype", s(shop, "redtype"));
        home.add("barcodes", barcodes(shop, user));
        home.add("shop", shape(shop, Shop.class));
        home.add("redactivities", shop.get("activities"));
        home.add("promotionbars", seed.get("promotionbars"));
        home.add("banners", seed.get("banners"));
        JsonArray tags = new JsonArray();
        for (JsonElement tag : seed.getAsJsonArray("tags")) {
            List<JsonObject> products = products(shop, s(tag.getAsJsonObject(), "tagid"), null, null);
            if (!products.isEmpty()) {
                JsonObject row = tag.getAsJsonObject().deepCopy();
                row.add("productlist", shapeAll(products.subList(0, Math.min(3, products.size())), Product.class));
                tags.add(row);
            }
        }
        home.add("taglist", tags);
        return shape(home, Home.class);
    }

    /** The barcodes of the user's single-product red packets whose products the shop sells. */
    JsonArray barcodes(JsonObject shop, User user) {
        JsonArray barcodes = new JsonArray();
        if (user != null) {
            for (String barcode : user.knocked) {
                JsonObject product = productByBarcode(barcode);
                if (product != null && sells(shop, product)) {
                    barcodes.add(barcode);
                }
            }
        }
        return barcodes;
    }

    JsonObject shop(String shopid) {
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            if (s(shop.getAsJsonObject(), "shopid").equals(shopid)) {
                return shop.getAsJsonObject();
            }
        }
        throw new ApiError(400, "店铺不存在");
    }

    // ---- products ----

    static boolean sells(JsonObject shop, JsonObject product) {
        if (product.has("isnosale") && product.get("isnosale").getAsBoolean()) {
            return false;
        }
        return !product.has("shops") || product.getAsJsonArray("shops").contains(shop.get("shopid"));
    }

    JsonObject product(String pid) {
        for (JsonElement product : seed.getAsJsonArray("products")) {
            if (s(product.getAsJsonObject(), "pid").equals(pid)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject productByBarcode(String barcode) {
        for (JsonElement product : seed.getAsJsonArray("products")) {
            if (barcode.equals(barcode(product.getAsJsonObject()))) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    static String barcode(JsonObject product) {
        return product.has("sku") ? s(product.getAsJsonObject("sku"), "barcode") : null;
    }

    String brandName(String brandId) {
        for (JsonElement brand : seed.getAsJsonArray("brands")) {
            if (s(brand.getAsJsonObject(), "brandId").equals(brandId)) {
                return s(brand.getAsJsonObject(), "brandName");
            }
        }
        return null;
    }

    boolean matches(JsonObject product, String key) {
        String lowerKey = key.toLowerCase();
        String brand = product.has("brandId") ? brandName(s(product, "brandId")) : null;
        return s(product, "pname").toLowerCase().contains(lowerKey) || key.equals(barcode(product))
                || (brand != null && brand.toLowerCase().contains(lowerKey));
    }

    /** The shop's products on sale, optionally of one tag / brand / matching a keyword, best selling first. */
    List<JsonObject> products(JsonObject shop, String tagid, String brandId, String key) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : seed.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (sells(shop, product) && (tagid == null || tagid.equals(s(product, "tagid")))
                    && (brandId == null || brandId.equals(s(product, "brandId")))
                    && (key == null || matches(product, key))) {
                found.add(product);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(i(b, "sales"), i(a, "sales"));
            }
        });
        return found;
    }

    JsonElement productPage(List<JsonObject> products, int page) {
        return shapeAll(page(products, page, i(seed, "productPagesize")), Product.class);
    }

    JsonElement loadProducts(Params p) {
        JsonObject shop = shop(p.need("shopid"));
        String tagid = p.need("tagid");
        for (JsonElement element : seed.getAsJsonArray("tags")) {
            JsonObject tag = element.getAsJsonObject();
            if (s(tag, "tagid").equals(tagid)) {
                JsonObject answer = tag.deepCopy();
                answer.add("productlist", productPage(products(shop, tagid, null, null), p.page()));
                return result(shape(answer, Tag.class), "");
            }
        }
        throw new ApiError(400, "分类不存在");
    }

    JsonElement searchProducts(Params p) {
        JsonObject shop = shop(p.need("shopid"));
        String key = p.str("key");
        if (key == null || key.trim().isEmpty()) {
            return result(new JsonArray(), "请输入搜索内容");
        }
        List<JsonObject> found = products(shop, null, null, key.trim());
        return result(productPage(found, p.page()), found.isEmpty() ? "没有找到相关商品" : "");
    }

    JsonElement loadBrandProducts(Params p) {
        JsonObject shop = shop(p.need("shopid"));
        return result(productPage(products(shop, null, p.need("brandid"), null), p.page()), "");
    }

    /** Brands whose name matches, or whose products match, with up to six of their products in the shop. */
    JsonElement searchBrands(Params p) {
        JsonObject shop = shop(p.need("shopid"));
        String key = p.str("key");
        if (key == null || key.trim().isEmpty()) {
            return result(new JsonArray(), "请输入搜索内容");
        }
        List<String> brandIds = new ArrayList<String>();
        for (JsonObject product : products(shop, null, null, key.trim())) {
            if (product.has("brandId") && !brandIds.contains(s(product, "brandId"))) {
                brandIds.add(s(product, "brandId"));
            }
        }
        List<JsonObject> brands = new ArrayList<JsonObject>();
        for (String brandId : brandIds) {
            JsonObject brand = obj("brandId", brandId, "brandName", brandName(brandId));
            brand.add("productlist", shapeAll(page(products(shop, null, brandId, null), 1, 6), Product.class));
            brands.add(brand);
        }
        return result(shapeAll(page(brands, p.page(), i(seed, "productPagesize")), Brand.class),
                brands.isEmpty() ? "没有找到相关品牌" : "");
    }

    /** The hot keywords that find something in the shop (all of them without a shop). */
    JsonElement loadHotKeywords(Params p) {
        String shopid = p.str("shopid");
        JsonObject shop = shopid == null ? null : shop(shopid);
        JsonArray keys = new JsonArray();
        for (JsonElement key : seed.getAsJsonArray("hotkeys")) {
            if (shop == null || !products(shop, null, null, key.getAsString()).isEmpty()) {
                keys.add(shape(obj("keyword", key.getAsString()), HotKey.class));
            }
        }
        return result(keys, "");
    }

    /** The product and up to six others of its tag. */
    JsonElement requestProductDetails(Params p) {
        JsonObject product = product(p.need("pid"));
        if (product == null) {
            throw new ApiError(400, "商品不存在");
        }
        List<JsonObject> similar = new ArrayList<JsonObject>();
        for (JsonElement element : seed.getAsJsonArray("products")) {
            JsonObject other = element.getAsJsonObject();
            if (other != product && s(other, "tagid").equals(s(product, "tagid"))
                    && !(other.has("isnosale") && other.get("isnosale").getAsBoolean()) && similar.size() < 6) {
                similar.add(other);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("product", shape(product, Product.class));
        answer.add("list", shapeAll(similar, Product.class));
        return result(shape(answer, ProductDetails.class), "");
    }

    // ---- red packets ----

    /** A single-product red packet for the barcode, once per user. */
    JsonElement requestKnockRed(Params p) {
        User user = me(p, true);
        String barcode = p.need("barcode");
        JsonObject template = null;
        for (JsonElement element : seed.getAsJsonArray("knockreds")) {
            if (s(element.getAsJsonObject(), "barcode").equals(barcode)) {
                template = element.getAsJsonObject();
            }
        }
        JsonObject product = productByBarcode(barcode);
        if (template == null || product == null) {
            return result(shape(obj("code", "0"), KnockRed.class), "该商品暂无红包");
        }
        if (user.knocked.contains(barcode)) {
            return result(shape(obj("code", "0"), KnockRed.class), "您已经抢过这个红包了");
        }
        JsonObject red = template.deepCopy();
        red.addProperty("redid", "k" + (++sequence));
        red.addProperty("name", "单品红包");
        red.addProperty("type", 11);
        red.addProperty("awardid", "aw-" + barcode);
        red.addProperty("goodName", s(product, "pname"));
        red.addProperty("aimg", s(product, "pimg"));
        red.addProperty("serialNumber", s(product, "serialnumber"));
        user.reds.add(0, red);
        user.knocked.add(barcode);
        JsonObject answer = obj("code", "1");
        answer.add("rl", shape(red, Red.class));
        return result(shape(answer, KnockRed.class), "恭喜抢到红包");
    }

    boolean usable(JsonObject red, JsonObject shop) {
        if (red.has("barcode")) {
            JsonObject product = productByBarcode(s(red, "barcode"));
            return product != null && sells(shop, product);
        }
        return !red.has("shops") || red.getAsJsonArray("shops").contains(shop.get("shopid"));
    }

    JsonElement getReds(Params p) {
        User user = me(p, true);
        JsonObject shop = shop(p.need("shopid"));
        List<JsonObject> reds = new ArrayList<JsonObject>();
        for (JsonObject red : user.reds) {
            if (usable(red, shop)) {
                reds.add(red);
            }
        }
        return result(shapeAll(reds, Red.class), "");
    }

    JsonElement getRedPacketList(Params p) {
        User user = me(p, true);
        JsonObject answer = new JsonObject();
        answer.add("orderlist", shapeAll(page(user.reds, p.page(), i(seed, "listPagesize")), Red.class));
        return result(shape(answer, Redlistnew.class), "");
    }

    /** The home popup: the user's red packets not shown in it before. */
    JsonElement requestAsync(Params p) {
        User user = me(p, false);
        if (user == null) {
            return result(shape(obj("code", "0"), Edm.homewin.class), "请先登录");
        }
        List<JsonObject> fresh = new ArrayList<JsonObject>();
        for (JsonObject red : user.reds) {
            if (user.shownReds.add(s(red, "redid"))) {
                fresh.add(red);
            }
        }
        JsonObject answer = obj("code", fresh.isEmpty() ? "0" : "1");
        answer.add("availablered", shapeAll(fresh, Red.class));
        return result(shape(answer, Edm.homewin.class), "");
    }

    /** The shops where the packet can be used, as an Order's shops. */
    JsonElement getAwardDetail(Params p) {
        User user = me(p, true);
        String awardid = s(p.json(), "awardid");
        for (JsonObject red : user.reds) {
            if (awardid != null && awardid.equals(s(red, "awardid"))) {
                JsonArray shops = new JsonArray();
                for (JsonElement shop : seed.getAsJsonArray("shops")) {
                    if (usable(red, shop.getAsJsonObject())) {
                        shops.add(shape(shop, Shop.class));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("shops", shops);
                return result(shape(answer, Order.class), "");
            }
        }
        throw new ApiError(400, "红包不存在");
    }

    // ---- account ----

    static int balance(User user) {
        int sum = 0;
        for (JsonObject income : user.incomes) {
            sum += i(income, "money");
        }
        return sum;
    }

    JsonElement getIncomeList(Params p) {
        User user = me(p, true);
        return result(shapeAll(page(user.incomes, p.page(), i(seed, "listPagesize")), CustomerIncome.Income.class), "");
    }

    JsonElement getCustomerInfo(Params p) {
        User user = me(p, true);
        return result(shape(obj("name", user.name, "phonenumber", user.phone, "sex", user.sex), CustomerInfo.class), "");
    }

    JsonElement updateCustomerInfo(Params p) {
        User user = me(p, true);
        JsonObject data = p.json();
        if (!data.has("sex") && !data.has("name")) {
            return obj("succ", "1", "msg", "没有要修改的内容");
        }
        int sex = user.sex;
        if (data.has("sex")) {
            try {
                sex = data.get("sex").getAsInt();
            } catch (RuntimeException e) {
                sex = 0;
            }
            if (sex != 1 && sex != 2) {
                return obj("succ", "1", "msg", "称谓错误");
            }
        }
        String name = user.name;
        if (data.has("name")) {
            name = data.get("name").isJsonNull() ? "" : data.get("name").getAsString().trim();
            if (name.isEmpty() || name.length() > 20) {
                return obj("succ", "1", "msg", "姓名应为1到20个字");
            }
        }
        user.sex = sex;
        user.name = name;
        return obj("succ", "0", "msg", "修改成功");
    }

    // ---- addresses ----

    JsonElement addressList(User user, String msg) {
        JsonObject answer = new JsonObject();
        answer.add("location", shapeAll(user.addresses, Address.class));
        return result(shape(answer, AddressList.class), msg);
    }

    /** Adds (no addressid) or replaces an address; the first one, or one of type 1, becomes the default. */
    JsonElement saveAddress(Params p) {
        User user = me(p, true);
        JsonObject address = p.json();
        if (s(address, "name") == null || s(address, "name").trim().isEmpty()) {
            throw new ApiError(400, "请填写收货人姓名");
        }
        if (s(address, "mobile") == null || !s(address, "mobile").matches("1\\d{10}")) {
            throw new ApiError(400, "手机号码格式不正确");
        }
        if (s(address, "addr") == null || s(address, "addr").trim().isEmpty()) {
            throw new ApiError(400, "请填写详细地址");
        }
        JsonObject gps = address.has("gps") && address.get("gps").isJsonObject() ? address.getAsJsonObject("gps") : null;
        if (gps == null || !gps.has("latitude") || !gps.has("longitude")) {
            throw new ApiError(400, "请选择地址位置");
        }
        int index = -1;
        String id = s(address, "addressid");
        for (int k = 0; k < user.addresses.size(); k++) {
            if (s(user.addresses.get(k), "addressid").equals(id)) {
                index = k;
            }
        }
        if (id != null && index == -1) {
            throw new ApiError(400, "地址不存在");
        }
        if (id == null) {
            address.addProperty("addressid", "a" + (++sequence));
        }
        boolean isDefault = user.addresses.isEmpty() || (address.has("type") && i(address, "type") == 1)
                || (index != -1 && i(user.addresses.get(index), "type") == 1);
        address.addProperty("type", isDefault ? 1 : 0);
        if (isDefault) {
            for (JsonObject other : user.addresses) {
                other.addProperty("type", 0);
            }
        }
        JsonObject saved = shape(address, Address.class).getAsJsonObject();
        if (index == -1) {
            user.addresses.add(saved);
        } else {
            user.addresses.set(index, saved);
        }
        return addressList(user, "保存成功");
    }

    JsonElement setDefaultAddress(Params p) {
        User user = me(p, true);
        String id = s(p.json(), "addressid");
        JsonObject chosen = null;
        for (JsonObject address : user.addresses) {
            if (s(address, "addressid").equals(id)) {
                chosen = address;
            }
        }
        if (chosen == null) {
            return obj("succ", 1, "msg", "地址不存在");
        }
        for (JsonObject address : user.addresses) {
            address.addProperty("type", address == chosen ? 1 : 0);
        }
        return obj("succ", 0, "msg", "设置成功");
    }

    // ---- cart and orders ----

    JsonElement syncCart(Params p) {
        me(p, true).cart = p.json();
        return obj("succ", 0, "msg", "");
    }

    JsonElement getCart(Params p) {
        User user = me(p, true);
        JsonObject cart = new JsonObject();
        cart.add("shoppinglist", user.cart != null && user.cart.has("shoppinglist") ? user.cart.get("shoppinglist") : new JsonArray());
        return result(shape(cart, ShoppingCart.class), "");
    }

    JsonElement orders(Params p, boolean finished) {
        User user = me(p, true);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject order : user.orders) {
            if (FINISHED.contains(i(order, "statecode")) == finished) {
                found.add(order);
            }
        }
        JsonObject answer = obj("code", 1);
        answer.add("orderlist", shapeAll(page(found, p.page(), i(seed, "orderPagesize")), Order.class));
        return result(shape(answer, OrderList.class), "");
    }

    /**
     * Checks the cart in this order and answers the first failing check: 0 empty cart or unknown
     * address or address out of range, 7 goods off sale (shelvesgoods), 6 prices changed (cart with
     * the server's prices), 101 fee or promotions changed (fee, lra), 21 below the start money
     * (startmoney); else 1 and the order is placed.
     */
    JsonElement saveOrder(Params p) {
        User user = me(p, true);
        JsonObject cart = p.json();
        List<JsonObject> lines = new ArrayList<JsonObject>();
        JsonObject shop = null;
        if (cart.has("shoppinglist") && cart.get("shoppinglist").isJsonArray()) {
            for (JsonElement list : cart.getAsJsonArray("shoppinglist")) {
                JsonObject shoppinglist = list.getAsJsonObject();
                for (JsonElement product : shoppinglist.getAsJsonArray("products")) {
                    if (i(product.getAsJsonObject(), "count") > 0) {
                        lines.add(product.getAsJsonObject());
                        shop = shop(s(shoppinglist, "shopid"));
                    }
                }
            }
        }
        if (shop == null) {
            return orderResult(obj("code", 0), "购物车是空的");
        }
        JsonObject address = null;
        for (JsonObject a : user.addresses) {
            if (s(a, "addressid").equals(s(cart, "addressid"))) {
                address = a;
            }
        }
        if (address == null) {
            return orderResult(obj("code", 0), "请选择收货地址");
        }
        JsonObject gps = address.getAsJsonObject("gps");
        if (distance(d(gps, "latitude"), d(gps, "longitude"), d(shop, "lat"), d(shop, "lng")) > i(shop, "radius")) {
            return orderResult(obj("code", 0), "收货地址不在" + s(shop, "shopname") + "的配送范围内");
        }
        JsonArray offSale = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject product = product(s(line, "pid"));
            if (product == null || !sells(shop, product)) {
                offSale.add(s(line, "pid"));
            }
        }
        if (offSale.size() > 0) {
            JsonObject answer = obj("code", 7);
            answer.add("shelvesgoods", offSale);
            return orderResult(answer, "部分商品已下架，请重新确认");
        }
        boolean changed = false;
        int goods = 0, discount = 0;
        JsonArray barcodes = barcodes(shop, user);
        for (JsonObject line : lines) {
            JsonObject product = product(s(line, "pid"));
            if (i(line, "pprice") != i(product, "pprice")) {
                changed = true;
            }
            // as CartAdapter counts: tag money once, else count × price, less the single-product reds
            JsonObject tag = line.has("discounttag") ? line.getAsJsonObject("discounttag") : null;
            goods += tag != null && tag.has("money") ? Integer.parseInt(s(tag, "money")) : i(line, "count") * i(line, "pprice");
            int used = 0;
            for (JsonObject red : user.reds) {
                if (i(red, "type") == 11 && barcodes.contains(red.get("barcode")) && s(red, "barcode").equals(barcode(line))
                        && (tag == null || !"1".equals(s(tag, "tagid"))) && used < i(line, "count")) {
                    discount += i(red, "money");
                    used++;
                }
            }
        }
        if (changed) {
            JsonObject fresh = cart.deepCopy();
            for (JsonElement list : fresh.getAsJsonArray("shoppinglist")) {
                for (JsonElement line : list.getAsJsonObject().getAsJsonArray("products")) {
                    JsonObject product = product(s(line.getAsJsonObject(), "pid"));
                    if (product != null) {
                        line.getAsJsonObject().addProperty("pprice", i(product, "pprice"));
                    }
                }
            }
            user.cart = fresh;
            JsonObject answer = obj("code", 6);
            answer.add("cart", shape(fresh, ShoppingCart.class));
            return orderResult(answer, "商品价格有变动，请确认后重新下单");
        }
        int fee = i(shop, "runrules");
        int off = 0;
        boolean promotionsOk = i(cart, "fee") == fee;
        if (cart.has("activitylist") && cart.get("activitylist").isJsonArray()) {
            for (JsonElement serial : cart.getAsJsonArray("activitylist")) {
                JsonObject activity = null;
                for (JsonElement a : shop.getAsJsonArray("activities")) {
                    if (s(a.getAsJsonObject(), "serial").equals(serial.getAsString())) {
                        activity = a.getAsJsonObject();
                    }
                }
                if (activity == null || goods < i(activity, "fullMoney")) {
                    promotionsOk = false;
                } else {
                    off += i(activity, "money");
                }
            }
        }
        if (!promotionsOk) {
            JsonObject answer = obj("code", 101, "fee", fee);
            answer.add("lra", shop.get("activities"));
            return orderResult(answer, "配送费或优惠活动有变动，请重新确认");
        }
        if (goods < i(shop, "startmoney")) {
            return orderResult(obj("code", 21, "startmoney", i(shop, "startmoney")),
                    "未达到起送价" + (i(shop, "startmoney") / 100) + "元");
        }
        Date now = new Date();
        String orderid = "JMS" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (++sequence);
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        JsonObject order = obj("orderid", orderid, "statecode", 1, "statedesc", "待配送",
                "total", goods + Math.max(0, fee - off) - discount, "createdate", created);
        order.add("shops", list(shop));
        user.orders.add(0, shape(order, Order.class).getAsJsonObject());
        user.cart = null;
        JsonObject answer = obj("code", 1, "orderid", orderid, "createdate", created, "paymentflag", "0",
                "startservicetime", hours.format(new Date(now.getTime() + 30 * 60000L)),
                "endservicetime", hours.format(new Date(now.getTime() + 60 * 60000L)), "receipt", "0");
        answer.add("runhourlist", shop.get("runhourlist"));
        return orderResult(answer, "下单成功");
    }

    static JsonElement orderResult(JsonObject answer, String msg) {
        return result(shape(answer, SaveOrderResult.class), msg);
    }

    // ---- JSON helpers ----

    static JsonObject result(JsonElement result, String msg) {
        JsonObject answer = new JsonObject();
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The element as the app's model class reads it: fields the model lacks are dropped. */
    static JsonElement shape(JsonElement element, Class<?> model) {
        return GSON.toJsonTree(GSON.fromJson(element, model));
    }

    static JsonArray shapeAll(List<JsonObject> elements, Class<?> model) {
        JsonArray array = new JsonArray();
        for (JsonObject element : elements) {
            array.add(shape(element, model));
        }
        return array;
    }

    JsonArray list(JsonObject shop) {
        JsonArray shops = new JsonArray();
        shops.add(shape(shop, Shop.class));
        return shops;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            object.add((String) pairs[k], GSON.toJsonTree(pairs[k + 1]));
        }
        return object;
    }

    static String s(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int i(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static double d(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }
}
