// Stand-in for the GreenApple shop's REST server (ConstValue.BaseApi): answers the calls in Network/*.java under /api/,
// serves /pic/NAME.png and /app.apk, keeps its state in memory and loads its catalogue from stubs/shop-data.json.
// Run from the repo root: java -cp <gson-2.8.9.jar> stubs/java/stubserver/ShopServer.java [port]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ShopServer {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class Place { String id, name, pic, city_id; List<Place> subcategories, cities; }
    static class Product { String id, subcat_id, name, description; long price; int discount, stock, hits, sold; boolean vip; List<String> photos; }
    static class Slide { String pic, product_id; }
    static class Data { String app_version; List<Place> categories, provinces, regions; List<Product> products; List<Slide> slider; List<JsonObject> comments; }
    static class Customer {
        String first_name, last_name, phone, email, password, gcm_code, token, code;
        boolean verified;
        Map<String, Integer> cart = new LinkedHashMap<>();
        List<String> favorites = new ArrayList<>();
        List<JsonObject> addresses = new ArrayList<>(), bills = new ArrayList<>();
    }
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String error) { super(error); this.status = status; }
    }

    final Gson gson = new Gson();
    final Data data;
    final Map<String, Customer> byPhone = new HashMap<>(), byToken = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    final Random random = new Random();
    HttpServer server;
    String base;
    boolean down;
    int addressSeq, failing;

    ShopServer() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(new File("stubs/shop-data.json").toPath()), StandardCharsets.UTF_8), Data.class);
    }

    public static ShopServer start(int port) throws IOException {
        final ShopServer s = new ShopServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GreenApple stand-in shop at http://127.0.0.1:" + s.port() + " (run the app with -Dgreenapple.api=http://127.0.0.1:" + s.port() + ")");
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The last code "sent" by SMS to this mobile, or null. */
    public synchronized String smsCode(String mobile) { return sms.get(mobile); }

    /** Adds a verified customer and answers the token the app sends for them. */
    public synchronized String addCustomer(String firstName, String lastName, String mobile, String password) {
        Customer c = new Customer();
        c.first_name = firstName; c.last_name = lastName; c.phone = mobile; c.password = password; c.verified = true;
        return add(c).token;
    }

    public synchronized int stock(String productId) { return product(productId).stock; }

    public synchronized void setStock(String productId, int stock) { product(productId).stock = stock; }

    /** While down, every call is dropped unanswered, as when the shop cannot be reached. */
    public synchronized void setDown(boolean down) { this.down = down; }

    /** While not 0, every api call answers this status and an error, as when the shop has trouble. */
    public synchronized void setFailing(int status) { this.failing = status; }

    public synchronized List<JsonObject> complaints() { return new ArrayList<>(complaints); }

    /** Every request line that reached the server: method and URI, as proxies and access logs record them. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The product's comments as products/comment answers them, newest first. */
    public synchronized List<JsonObject> comments(String productId) { return commentsOf(product(productId)); }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), body = read(ex.getRequestBody());
        if (down) {
            ex.close();
            return;
        }
        System.out.println("-> " + method + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        requests.add(method + " " + ex.getRequestURI());
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        File apk = new File("stubs/app.apk");
        // Every /pic/ path gets the same fixed image bytes, whatever name it asks for.
        if (path.startsWith("/pic/")) {
            out = PNG;
            type = "image/png";
        } else if (path.equals("/app.apk") && apk.isFile()) {
            out = Files.readAllBytes(apk.toPath());
            type = "application/vnd.android.package-archive";
        } else {
            JsonElement answer;
            try {
                if (!path.startsWith("/api/")) throw new Fail(404, "یافت نشد");
                if (failing != 0) throw new Fail(failing, "خطای سرور");
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) q.putAll(query(body));
                answer = api(method, path.substring(5), q, body, ex.getRequestHeaders().getFirst("Authorization"));
            } catch (Fail f) {
                status = f.status;
                answer = obj("error", f.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                answer = obj("error", e.toString());
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        String text = type.startsWith("application/json") ? new String(out, StandardCharsets.UTF_8) : "(" + out.length + " bytes)";
        System.out.println("<- " + status + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    JsonElement api(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "POST users": return register(gson.fromJson(body, Customer.class));
            case "POST users/verify-mobile": {
                Customer c = signIn(q);
                if (c.code == null || !c.code.equals(q.get("verify_code"))) throw new Fail(401, "کد احراز هویت اشتباه است");
                c.verified = true;
                c.code = null;
                return json(c, true);
            }
            case "POST users/login": {
                Customer c = signIn(q);
                if (q.get("gcm_code") != null) c.gcm_code = q.get("gcm_code");
                return json(c, true);
            }
            case "PUT send-reset-link": return json(sendCode(known(q.get("mobile"))), false);
            case "PUT change-password": {
                Customer c = known(q.get("mobile"));
                if (c.code == null || !c.code.equals(q.get("verify_forget_password_token"))) throw new Fail(401, "کد احراز هویت اشتباه است");
                c.password = need(q, "password");
                c.code = null;
                c.verified = true; // the code reached this mobile
                if (q.get("gcm_code") != null) c.gcm_code = q.get("gcm_code");
                return json(c, true);
            }
            case "POST user/edit": {
                Customer c = auth(auth);
                c.first_name = need(q, "first_name");
                c.last_name = need(q, "last_name");
                return json(c, true);
            }
            case "GET main-page": {
                JsonArray slider = new JsonArray();
                for (Slide s : data.slider) slider.add(obj("pic", pic(s.pic), "product_id", s.product_id));
                return obj("newest_products", products(page(byType("showNewest"), q)),
                        "most_purchased_products", products(page(byType("showMostBuy"), q)),
                        "most_visited_products", products(page(byType("showMostVisited"), q)),
                        "vip_products", products(page(byType("showVip_products"), q)), "slider", slider);
            }
            case "GET products":
            case "GET products-by-category": {
                String sub = q.get("subcategory"), cat = q.get("category");
                List<Product> l = byType(q.get("type"));
                for (Product p : new ArrayList<>(l))
                    if (sub != null && !sub.equals(p.subcat_id) || cat != null && !cat.equals(categoryOf(p).id)) l.remove(p);
                return products(page(l, q));
            }
            case "GET product/show-product": return json(product(q.get("productId")));
            case "GET product/search": {
                String title = q.get("title"), sub = q.get("subcat");
                long from = q.get("costFrom") == null ? 0 : Long.parseLong(q.get("costFrom"));
                long to = q.get("costTo") == null ? Long.MAX_VALUE : Long.parseLong(q.get("costTo"));
                List<Product> l = byType("showNewest");
                for (Product p : new ArrayList<>(l))
                    if (title != null && !p.name.contains(title) || sub != null && !sub.equals(p.subcat_id) || price(p) < from || price(p) > to) l.remove(p);
                return products(page(l, q));
            }
            case "GET category/get-all": return places(data.categories);
            case "GET SubCategory/get-all": return places(find(data.categories, q.get("categoryId"), "دسته بندی یافت نشد").subcategories);
            case "POST products/similar/favorites": {
                Customer c = auth == null ? null : auth(auth);
                Product p = product(q.get("product_id"));
                p.hits++;
                String sub = q.get("subcat_id") != null ? q.get("subcat_id") : p.subcat_id;
                List<Product> similar = byType("showNewest");
                for (Product s : new ArrayList<>(similar)) if (s == p || !s.subcat_id.equals(sub)) similar.remove(s);
                return obj("is_fav", c != null && c.favorites.contains(p.id) ? "1" : "0", "similar_products", products(similar));
            }
            case "POST products/add-to-favorites": {
                Customer c = auth(auth);
                Product p = product(q.get("productId"));
                boolean was = c.favorites.remove(p.id);
                if (!was) c.favorites.add(0, p.id);
                return obj("message", was ? "yes" : "no");
            }
            case "GET users/show-favorite": {
                List<Product> l = new ArrayList<>();
                for (String id : auth(auth).favorites) l.add(product(id));
                return products(page(l, q));
            }
            case "GET products/comment": return gson.toJsonTree(page(commentsOf(product(q.get("productId"))), q));
            case "GET products/commentCount": return obj("commentCount", commentsOf(product(q.get("productId"))).size());
            case "POST comment/create": {
                Customer c = auth(auth);
                Product p = product(q.get("productId"));
                String parent = q.get("parent_comment_id");
                if (parent != null && comment(parent, p) == null) throw new Fail(404, "نظر مورد نظر یافت نشد");
                data.comments.add(obj("id", data.comments.size() + 1, "product_id", p.id, "parent_comment_id", parent, "user_first_name", c.first_name,
                        "user_last_name", c.last_name, "comment", need(q, "comment"), "created_at", now()));
                return json(p);
            }
            case "POST carts": {
                Customer c = auth(auth);
                Product p = product(q.get("productId"));
                int n = (c.cart.containsKey(p.id) ? c.cart.get(p.id) : 0) + 1;
                if (n > p.stock) throw new Fail(402, "تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.");
                c.cart.put(p.id, n);
                return cart(c);
            }
            case "POST carts/decrease": {
                Customer c = auth(auth);
                Integer n = c.cart.get(q.get("productId"));
                if (n == null) throw new Fail(404, "این محصول در سبد خرید نیست");
                if (n > 1) c.cart.put(q.get("productId"), n - 1); else c.cart.remove(q.get("productId"));
                return cart(c);
            }
            case "DELETE carts/delete": {
                Customer c = auth(auth);
                if (c.cart.remove(q.get("product_id")) == null) throw new Fail(404, "این محصول در سبد خرید نیست");
                return cart(c);
            }
            case "POST carts/user-cart": return cart(auth(auth));
            case "POST bill/save": return bill(auth(auth), body, true);
            case "POST pay/show-error": return bill(auth(auth), body, false);
            case "GET bill/show": return gson.toJsonTree(page(auth(auth).bills, q));
            case "GET users/addresses": return obj("status", "200", "entire", obj("addresses", gson.toJsonTree(auth(auth).addresses)));
            case "POST addresses": {
                Customer c = auth(auth);
                c.addresses.add(address(String.valueOf(addressSeq + 1), body));
                addressSeq++;
                return obj("status", "200");
            }
            case "GET province": return places(data.provinces);
            case "GET city": return places(find(data.provinces, q.get("provinceId"), "استان یافت نشد").cities);
            case "GET regions": return places(data.regions);
            case "POST complaints": {
                JsonObject o = obj("full_name", need(q, "full_name"), "mobile", need(q, "mobile"), "email", q.get("email"), "body", need(q, "body"), "created_at", now());
                complaints.add(o);
                return o;
            }
            case "GET setting/app/version": return obj("app_version", data.app_version);
        }
        if (path.startsWith("addresses/") && (method.equals("PUT") || method.equals("DELETE"))) {
            String id = path.substring("addresses/".length());
            List<JsonObject> own = auth(auth).addresses;
            for (int i = 0; i < own.size(); i++)
                if (own.get(i).get("address_id").getAsString().equals(id)) {
                    if (method.equals("PUT")) own.set(i, address(id, body)); else own.remove(i);
                    return obj("status", "200");
                }
            throw new Fail(404, "آدرس مورد نظر یافت نشد");
        }
        throw new Fail(404, "یافت نشد: " + method + " " + path);
    }

    // accounts

    JsonElement register(Customer c) {
        if (c == null || empty(c.first_name) || empty(c.last_name) || empty(c.phone) || empty(c.password)) throw new Fail(422, "نام، نام خانوادگی، شماره همراه و کلمه عبور لازم است");
        if (byPhone.containsKey(c.phone)) throw new Fail(422, "شماره همراه وارد شده در دیتابیس موجود می باشد");
        for (Customer o : byPhone.values()) if (!empty(c.email) && c.email.equalsIgnoreCase(o.email)) throw new Fail(422, "ایمیل وارد شده در دیتابیس موجود می باشد");
        c.verified = false;
        return json(sendCode(add(c)), false);
    }

    Customer add(Customer c) {
        c.token = UUID.randomUUID().toString();
        byPhone.put(c.phone, c);
        byToken.put(c.token, c);
        return c;
    }

    Customer sendCode(Customer c) {
        // The code is only printed and kept in sms for smsCode to read; no text message leaves
        // this process.
        c.code = String.format("%05d", random.nextInt(100000));
        sms.put(c.phone, c.code);
        System.out.println("SMS to " + c.phone + ": code " + c.code);
        return c;
    }

    Customer known(String mobile) {
        Customer c = mobile == null ? null : byPhone.get(mobile);
        if (c == null) throw new Fail(404, "شماره مورد نظر یافت نشد.");
        return c;
    }

    Customer signIn(Map<String, String> q) {
        Customer c = q.get("mobile") == null ? null : byPhone.get(q.get("mobile"));
        if (c == null || !c.password.equals(q.get("password"))) throw new Fail(401, "شماره همراه یا کلمه عبور اشتباه است");
        return c;
    }

    Customer auth(String header) {
        Customer c = header != null && header.startsWith("Bearer ") ? byToken.get(header.substring(7)) : null;
        if (c == null || !c.verified) throw new Fail(401, "لطفا ابتدا وارد حساب کاربری خود شوید");
        return c;
    }

    JsonObject json(Customer c, boolean withToken) {
        return obj("first_name", c.first_name, "last_name", c.last_name, "phone", c.phone, "email", c.email,
                "is_varryfy", c.verified ? "1" : "0", "token", withToken ? c.token : null);
    }

    // catalogue

    Product product(String id) {
        for (Product p : data.products) if (p.id.equals(id)) return p;
        throw new Fail(404, "محصول مورد نظر یافت نشد");
    }

    Place categoryOf(Product p) {
        for (Place c : data.categories) for (Place s : c.subcategories) if (s.id.equals(p.subcat_id)) return c;
        throw new IllegalStateException("no category for product " + p.id);
    }

    /** The products of a list type: newest first (the data file lists them oldest first), ties kept in that order. */
    List<Product> byType(String type) {
        List<Product> l = new ArrayList<>(data.products);
        Collections.reverse(l);
        if ("showVip_products".equals(type)) l.removeIf(p -> !p.vip);
        else if ("showMostBuy".equals(type)) l.sort((a, b) -> b.sold - a.sold);
        else if ("showMostVisited".equals(type)) l.sort((a, b) -> b.hits - a.hits);
        else if (!"showNewest".equals(type)) throw new Fail(422, "نوع فهرست نامعتبر است: " + type);
        return l;
    }

    static long price(Product p) { return p.price - p.price * p.discount / 100; }

    JsonObject json(Product p) {
        return obj("id", p.id, "subcat_id", p.subcat_id, "name", p.name, "price", p.price, "discount", p.discount,
                "hits", p.hits, "description", p.description, "photos", photos(p));
    }

    JsonArray photos(Product p) {
        JsonArray a = new JsonArray();
        for (String name : p.photos) a.add(obj("name", pic(name)));
        return a;
    }

    JsonArray products(List<Product> l) {
        JsonArray a = new JsonArray();
        for (Product p : l) a.add(json(p));
        return a;
    }

    JsonArray places(List<Place> l) {
        JsonArray a = new JsonArray();
        for (Place p : l) a.add(obj("id", p.id, "name", p.name, "pic", p.pic == null ? null : pic(p.pic)));
        return a;
    }

    static Place find(List<Place> l, String id, String error) {
        for (Place p : l) if (p.id.equals(id)) return p;
        throw new Fail(404, error);
    }

    String pic(String name) { return base + "/pic/" + name + ".png"; }

    JsonObject comment(String id, Product p) {
        for (JsonObject c : data.comments)
            if (c.get("id").getAsString().equals(id) && c.get("product_id").getAsString().equals(p.id)) return c;
        return null;
    }

    List<JsonObject> commentsOf(Product p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : data.comments) {
            if (!c.get("product_id").getAsString().equals(p.id)) continue;
            JsonObject o = c.deepCopy();
            o.remove("product_id");
            if (c.has("parent_comment_id")) o.addProperty("response_comment", comment(c.get("parent_comment_id").getAsString(), p).get("comment").getAsString());
            l.add(0, o);
        }
        return l;
    }

    // cart, bills, addresses

    JsonArray cart(Customer c) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : c.cart.entrySet()) {
            JsonObject o = json(product(e.getKey()));
            o.addProperty("cart_quantity", String.valueOf(e.getValue()));
            a.add(o);
        }
        return a;
    }

    JsonObject bill(Customer c, String body, boolean save) {
        if (c.cart.isEmpty()) throw new Fail(404, "هیچ محصولی در سبد خرید شما نمی باشد.");
        JsonObject in = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        JsonObject address = null;
        for (JsonObject a : c.addresses) if (a.get("address_id").equals(in.get("address_id"))) address = a;
        if (address == null) throw new Fail(406, "آدرس انتخاب شده از آدرس های شما نیست.");
        String payType = in.has("pay_type") ? in.get("pay_type").getAsString() : null;
        if (!Arrays.asList("venal", "cheque", "online").contains(payType)) throw new Fail(422, "نحوه پرداخت نامعتبر است");
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Integer> e : c.cart.entrySet()) {
            Product p = product(e.getKey());
            if (e.getValue() > p.stock) throw new Fail(406, "موجودی " + p.name + " کمتر از تعداد درخواستی است.");
            items.add(obj("product_name", p.name, "price", p.price, "discount", p.discount, "quantity", e.getValue(),
                    "total_price", price(p) * e.getValue(), "photos", photos(p)));
        }
        Place region = find(data.regions, address.get("region_id").getAsString(), "منطقه یافت نشد");
        String city = null;
        for (Place province : data.provinces) for (Place x : province.cities) if (x.id.equals(region.city_id)) city = x.name;
        JsonObject b = obj("status", "bought", "pay_type", payType, "description", in.get("description"), "address_id", address.get("address_id"),
                "region_id", region.id, "address", address.get("address"), "city_name", city, "region_name", region.name,
                "user_first_name", c.first_name, "user_last_name", c.last_name, "created_at", now(), "bill_items", items);
        if (save) {
            for (Map.Entry<String, Integer> e : c.cart.entrySet()) {
                product(e.getKey()).stock -= e.getValue();
                product(e.getKey()).sold += e.getValue();
            }
            c.cart.clear();
            c.bills.add(0, b);
        }
        return b;
    }

    JsonObject address(String id, String body) {
        JsonObject in = gson.fromJson(body, JsonObject.class);
        if (in == null || !in.has("address") || in.get("address").getAsString().trim().isEmpty()) throw new Fail(422, "آدرس لازم است");
        Place region = find(data.regions, in.has("region_id") ? in.get("region_id").getAsString() : null, "منطقه یافت نشد");
        return obj("address_id", id, "region_id", region.id, "region_name", region.name, "address", in.get("address"),
                "postal_code", in.get("postal_code"), "phone_number", in.get("phone_number"));
    }

    // plumbing

    /** An object of these names and values; strings for plain values (the models' fields are strings), null values left out. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object v = namesAndValues[i + 1];
            if (v instanceof JsonElement) o.add((String) namesAndValues[i], (JsonElement) v);
            else if (v != null) o.addProperty((String) namesAndValues[i], String.valueOf(v));
        }
        return o;
    }

    static <T> List<T> page(List<T> l, Map<String, String> q) {
        int from = Math.min(Math.max(number(q.get("offset"), 0), 0), l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + Math.max(number(q.get("limit"), 10), 0), l.size())));
    }

    static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(422, "عدد نامعتبر: " + s);
        }
    }

    static String need(Map<String, String> q, String name) {
        if (empty(q.get(name))) throw new Fail(422, name + " لازم است");
        return q.get(name);
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
