// A stand-in for the shop's server (see README): not the real server, a small working replacement for tests and tries.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the shop's server, which can't be had: a small working replacement on this
 * machine. It loads stubs/shop/seed.json and keeps everything the app posts in memory; every
 * answer is computed from the request and that state. Requests are form posts, answers JSON with
 * a string "code". A GET gets the plain image stubs/shop/photo.png for each photo that the seed
 * names, and 404 for any other path.
 */
public class ShopServer {
    /** The shop's state; a test may change it before the app asks. */
    public final JSONObject db;
    private final HttpServer server;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private static final String[] PHOTOS = {"thumb_photo", "photo1", "photo2", "photo3", "photo4", "photo5"};

    public ShopServer(int port) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop/seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ShopServer shop = new ShopServer(Integer.parseInt(args[0]));
        System.out.println("Shop stand-in on http://127.0.0.1:" + shop.port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String answer;
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("GET")) {
            if (isPhoto(path.substring(1))) {
                byte[] photo = Files.readAllBytes(Paths.get("stubs/shop/photo.png"));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, photo.length);
                ex.getResponseBody().write(photo);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
            return;
        }
        try {
            Map<String, String> p = form(ex.getRequestBody());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            answer = route(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), p, base).toString();
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"code\":\"500\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private boolean isPhoto(String path) {
        if (path.isEmpty() || path.equals("null")) {
            return false;
        }
        try {
            for (JSONObject fruit : list("fruits")) {
                for (String key : PHOTOS) {
                    if (fruit.getString(key).equals(path)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject route(String path, Map<String, String> p, String base) throws JSONException {
        String user = p.get("user_id");
        switch (path) {
            case "users/register.json": return register(p.get("phone"));
            case "users/resendCode.json": return resendCode(user);
            case "users/verifyCode.json": return answer(p.get("code") != null && p.get("code").equals(codes.get(user)) ? "200" : "401");
            case "fruits/home.json": return home(toInt(p.get("version")), base);
            case "fruits/getFruitInfo.json": return fruitInfo(p.get("id"), base);
            case "orders/couponVerity.json": return coupon(p.get("code"));
            case "orders/placeNewOrder.json": return placeOrder(p);
            case "orders/myOrders.json": return myOrders(user, base);
            case "reviews/newReviews.json": return newReview(p);
            case "opinions/index.json": return opinions(user);
            case "opinions/newOpinions.json": return newOpinion(p);
            default: return answer("404");
        }
    }

    private JSONObject register(String phone) throws JSONException {
        if (phone == null || phone.isEmpty()) {
            return answer("400");
        }
        JSONObject user = find("users", "phone", phone);
        if (user == null) {
            user = new JSONObject().put("id", nextId("users")).put("phone", phone).put("name", "");
            db.getJSONArray("users").put(user);
        }
        return answer("200").put("data", new JSONObject().put("id", user.getString("id")));
    }

    private JSONObject resendCode(String user) throws JSONException {
        if (find("users", "id", user) == null) {
            return answer("404");
        }
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (code.equals(codes.get(user)));
        codes.put(user, code);
        return answer("200").put("data", new JSONObject().put("vcode", code));
    }

    private JSONObject home(int version, String base) throws JSONException {
        JSONObject answer = answer(version < db.getInt("min_version") ? "426" : "200");
        answer.put("version", new JSONObject().put("app_url", db.getString("app_url")));
        if (answer.getString("code").equals("200")) {
            JSONArray types = new JSONArray();
            for (JSONObject type : list("types")) {
                JSONArray fruits = new JSONArray();
                for (JSONObject fruit : list("fruits")) {
                    if (fruit.getString("fruit_type_id").equals(type.getString("id"))) {
                        fruits.put(fruit(fruit, base));
                    }
                }
                types.put(new JSONObject(type.toString()).put("fruits", fruits));
            }
            answer.put("data", types);
        }
        return answer;
    }

    private JSONObject fruitInfo(String id, String base) throws JSONException {
        JSONObject fruit = find("fruits", "id", id);
        if (fruit == null) {
            return answer("404");
        }
        JSONObject data = fruit(fruit, base);
        JSONObject type = find("types", "id", fruit.getString("fruit_type_id"));
        data.put("fruit_type", new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")));
        data.put("description", fruit.getString("description"));
        JSONArray reviews = new JSONArray();
        for (int i = 0; i < fruit.getJSONArray("reviews").length(); i++) {
            JSONObject review = fruit.getJSONArray("reviews").getJSONObject(i);
            JSONObject user = find("users", "id", review.getString("user_id"));
            reviews.put(new JSONObject(review.toString()).put("user", new JSONObject().put("name", user.getString("name"))));
        }
        return answer("200").put("data", data.put("reviews", reviews));
    }

    /** A fruit as the lists show it: photos as addresses, the rating from its reviews. */
    private JSONObject fruit(JSONObject fruit, String base) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "fruit_type_id", "origin", "size", "price_exact", "price_min", "price_max", "is_exact", "availability"}) {
            out.put(key, fruit.getString(key));
        }
        out.put("fruit_genre", new JSONObject().put("name", fruit.getString("name")));
        for (String key : PHOTOS) {
            String photo = fruit.getString(key);
            out.put(key, photo.isEmpty() || photo.equals("null") ? photo : base + photo.replace(" ", "%20"));
        }
        JSONArray reviews = fruit.getJSONArray("reviews");
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += Double.parseDouble(reviews.getJSONObject(i).getString("rating"));
        }
        out.put("rating", reviews.length() == 0 ? "null" : String.format(Locale.US, "%.1f", sum / reviews.length()));
        out.put("rating_count", String.valueOf(reviews.length()));
        String avail = "null";
        if (!fruit.isNull("avail_in_days")) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, fruit.getInt("avail_in_days"));
            avail = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        }
        return out.put("avail_at", avail);
    }

    private JSONObject coupon(String code) throws JSONException {
        for (JSONObject coupon : list("coupons")) {
            if (coupon.getString("code").equalsIgnoreCase(code)) {
                return answer("200").put("data", new JSONObject(coupon.toString()));
            }
        }
        return answer("404");
    }

    private JSONObject placeOrder(Map<String, String> p) throws JSONException {
        JSONObject fruit = find("fruits", "id", p.get("fruit_id"));
        int quantity = toInt(p.get("quantity"));
        if (fruit == null || find("users", "id", p.get("user_id")) == null || quantity <= 0) {
            return answer("400");
        }
        JSONObject coupon = find("coupons", "id", p.get("coupon_id"));
        int percent = coupon == null ? 0 : coupon.getInt("percentage");
        String price;
        if (fruit.getString("is_exact").equals("1")) {
            price = String.valueOf(cost(fruit, quantity, fruit.getInt("price_exact"), percent));
        } else {
            price = cost(fruit, quantity, fruit.getInt("price_min"), percent) + "-" + cost(fruit, quantity, fruit.getInt("price_max"), percent);
        }
        db.getJSONArray("orders").put(new JSONObject()
                .put("id", nextId("orders")).put("user_id", p.get("user_id")).put("fruit_id", fruit.getString("id"))
                .put("quantity", String.valueOf(quantity)).put("final_price", price).put("approx_price", price)
                .put("coupon_id", coupon == null ? "" : coupon.getString("id"))
                .put("order_date", today()).put("delivery_date", "")
                .put("status", fruit.getString("availability").equals("2") ? "1" : "2")
                .put("address1", p.get("address1")).put("address2", p.get("address2"))
                .put("review", JSONObject.NULL));
        return answer("200");
    }

    /** Kg fruit is priced per kg, the others per hundred pieces; the discount is rounded down. */
    private int cost(JSONObject fruit, int quantity, int unitPrice, int percent) throws JSONException {
        int cost = fruit.getString("fruit_type_id").equals("1") ? quantity * unitPrice : quantity * unitPrice / 100;
        return cost - cost * percent / 100;
    }

    private JSONObject myOrders(String user, String base) throws JSONException {
        JSONArray orders = new JSONArray();
        for (JSONObject order : list("orders")) {
            if (order.getString("user_id").equals(user)) {
                JSONObject out = new JSONObject(order.toString());
                out.put("fruit", fruit(find("fruits", "id", order.getString("fruit_id")), base));
                JSONObject coupon = find("coupons", "id", order.getString("coupon_id"));
                out.put("coupon", coupon == null ? JSONObject.NULL : new JSONObject(coupon.toString()));
                orders.put(out);
            }
        }
        return answer("200").put("data", orders);
    }

    private JSONObject newReview(Map<String, String> p) throws JSONException {
        JSONObject order = find("orders", "id", p.get("order_id"));
        if (order == null || !order.getString("user_id").equals(p.get("user_id")) || !order.getString("status").equals("5")) {
            return answer("400");
        }
        if (!order.isNull("review")) {
            return answer("409");
        }
        order.put("review", new JSONObject().put("rating", p.get("rating")).put("review", p.get("review")));
        // The fruit's reviews write a rating as ".5", "1", "1.5" … "5".
        String rating = p.get("rating").replaceAll("\\.0$", "").replaceAll("^0\\.", ".");
        JSONArray reviews = find("fruits", "id", order.getString("fruit_id")).getJSONArray("reviews");
        int id = 1;
        for (JSONObject fruit : list("fruits")) {
            id += fruit.getJSONArray("reviews").length();
        }
        reviews.put(new JSONObject().put("id", String.valueOf(id)).put("user_id", p.get("user_id"))
                .put("rating", rating).put("review", p.get("review")).put("date", today()));
        return answer("200");
    }

    private JSONObject opinions(String user) throws JSONException {
        int likes = 0, buyers = 0;
        JSONObject mine = null;
        for (JSONObject opinion : list("opinions")) {
            likes += opinion.getString("is_like").equals("1") ? 1 : 0;
            buyers += opinion.getString("fruits").equals("0") ? 0 : 1;
            mine = opinion.getString("user_id").equals(user) ? opinion : mine;
        }
        return answer("200").put("data", new JSONObject()
                .put("total_like", String.valueOf(likes)).put("wants_buy", String.valueOf(buyers))
                .put("is_like", mine == null ? "null" : mine.getString("is_like"))
                .put("fruits", mine == null ? "null" : mine.getString("fruits")));
    }

    private JSONObject newOpinion(Map<String, String> p) throws JSONException {
        if (find("opinions", "user_id", p.get("user_id")) != null) {
            return answer("409");
        }
        db.getJSONArray("opinions").put(new JSONObject()
                .put("user_id", p.get("user_id")).put("is_like", p.get("is_like")).put("fruits", p.get("fruits")));
        return answer("200");
    }

    private static JSONObject answer(String code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private List<JSONObject> list(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = db.getJSONArray(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : list(table)) {
            if (row.getString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private String nextId(String table) throws JSONException {
        int max = 0;
        for (JSONObject row : list(table)) {
            max = Math.max(max, row.getInt("id"));
        }
        return String.valueOf(max + 1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
