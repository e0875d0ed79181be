package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * The bookshop (data/store.json). On the main API: getProductAll, getProductCategoryAll,
 * AddToCart (the signed-in user's cart), and the affiliate discount of checkout,
 * verifyAffiliateCode and getAffiliateCommission. On the store API (api/ApiEndpoints,
 * <base>store/StoreAPI/, users named by user_email, answers {success, msg}): checkOrderLimit,
 * getShippingChargeListAll, addOrder, getOrderAll and updateOrder (cancel). Orders and stock
 * change in memory.
 */
public final class StoreEndpoints implements Area {

    private static final String STORE = "store/StoreAPI/";

    private final Users users;
    private final JsonObject store;
    private final Map<String, JsonObject> carts = new HashMap<>();

    public StoreEndpoints(Data data) {
        users = data.users;
        store = data.read("store.json");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getProductAll", this::products);
        routes.put("getProductCategoryAll", this::categories);
        routes.put("AddToCart", this::addToCart);
        routes.put("verifyAffiliateCode", this::verifyAffiliateCode);
        routes.put("getAffiliateCommission", this::affiliateCommission);
        routes.put(STORE + "checkOrderLimit", this::checkOrderLimit);
        routes.put(STORE + "getShippingChargeListAll", this::shippingCharges);
        routes.put(STORE + "addOrder", this::addOrder);
        routes.put(STORE + "getOrderAll", this::orders);
        routes.put(STORE + "updateOrder", this::updateOrder);
    }

    private JsonObject products(Call call) {
        JsonArray results = new JsonArray();
        for (JsonElement item : store.getAsJsonArray("products")) {
            JsonObject product = item.getAsJsonObject().deepCopy();
            product.addProperty("featured_image", call.url(Users.text(product, "featured_image")));
            StringBuilder gallery = new StringBuilder();
            for (String path : Users.text(product, "gallery_image").split(",")) {
                gallery.append(gallery.length() > 0 ? "," : "").append(call.url(path));
            }
            product.addProperty("gallery_image", gallery.toString());
            results.add(product);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    private JsonObject categories(Call call) {
        JsonArray results = new JsonArray();
        for (JsonElement item : store.getAsJsonArray("categories")) {
            JsonObject category = item.getAsJsonObject().deepCopy();
            category.addProperty("category_image", call.url(Users.text(category, "category_image")));
            results.add(category);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** Keeps the user's cart (data = {product_ids {id: qty}, user_email, total_price}). */
    private JsonObject addToCart(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject cart = JsonParser.parseString(call.param("data")).getAsJsonObject().getAsJsonObject("product_ids");
        carts.put(Users.text(user, "id"), cart);
        return Json.status(1, "Cart saved: " + cart.size() + " books");
    }

    private JsonObject verifyAffiliateCode(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        for (JsonElement code : store.getAsJsonArray("affiliate_codes")) {
            if (Users.text(code.getAsJsonObject(), "code").equalsIgnoreCase(call.param("affiliate_code").trim())) {
                return Json.status(1, "Affiliate code applied");
            }
        }
        return Json.status(0, "Invalid affiliate code");
    }

    /** The discount (%) and commission of each kind of purchase made with an affiliate code. */
    private JsonObject affiliateCommission(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", store.get("commissions").deepCopy());
        return answer;
    }

    /** Whether the user may order qty copies: at most the book's order_limit, and what is in stock. */
    private JsonObject checkOrderLimit(Call call) {
        if (users.byEmail(call.param("user_email")) == null) {
            return success(0, "Please sign in again");
        }
        JsonObject product = product(call.param("product_id"));
        if (product == null) {
            return success(0, "No such book");
        }
        int qty = Integer.parseInt(call.param("qty"));
        int limit = product.get("order_limit").getAsInt();
        int stock = product.get("qty").getAsInt();
        if (limit <= 0) {
            return success(0, "This book can't be ordered");
        } else if (qty > limit) {
            return success(0, "You can order at most " + limit + " copies of this book");
        } else if (qty > stock) {
            return success(0, "Only " + stock + " left in stock");
        }
        return success(1, "Available");
    }

    private JsonObject shippingCharges(Call call) {
        JsonObject answer = success(1, "Success");
        answer.add("results", store.get("shipping").deepCopy());
        return answer;
    }

    /** Records a paid order (data = the checkout's JSON) and takes its books from stock. */
    private JsonObject addOrder(Call call) {
        JsonObject data = JsonParser.parseString(call.param("data")).getAsJsonObject();
        String email = Users.text(data, "user_email");
        JsonObject user = users.byEmail(email);
        if (user == null) {
            return success(0, "Please sign in again");
        }
        for (String field : new String[]{"ship_address", "ship_city", "ship_state", "ship_country", "ship_pincode", "transaction_id"}) {
            if (Users.text(data, field).isEmpty()) {
                return success(0, "Missing " + field);
            }
        }
        JsonObject ids = data.getAsJsonObject("product_ids");
        for (Map.Entry<String, JsonElement> line : ids.entrySet()) {
            JsonObject product = product(line.getKey());
            if (product == null || product.get("qty").getAsInt() < line.getValue().getAsInt()) {
                return success(0, "A book of this order is out of stock");
            }
        }
        for (Map.Entry<String, JsonElement> line : ids.entrySet()) {
            JsonObject product = product(line.getKey());
            product.addProperty("qty", String.valueOf(product.get("qty").getAsInt() - line.getValue().getAsInt()));
        }
        JsonArray orders = store.getAsJsonArray("orders");
        int id = 0;
        for (JsonElement order : orders) {
            id = Math.max(id, order.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id + 1));
        order.addProperty("user_email", email);
        order.addProperty("order_date", LocalDate.now().toString());
        order.addProperty("order_status", "0");
        order.addProperty("status", "1");
        order.add("transaction_id", data.get("transaction_id"));
        order.add("product_ids", ids);
        order.addProperty("total_price", Users.text(data, "total_price"));
        for (String field : new String[]{"ship_address", "ship_city", "ship_state", "ship_country", "ship_pincode", "affiliate_code"}) {
            order.addProperty(field, Users.text(data, field));
        }
        order.addProperty("doc_number", "");
        order.addProperty("courier_name", "");
        order.addProperty("link", "");
        orders.add(order);
        carts.remove(Users.text(user, "id"));
        return success(1, "Your order ANGEL-" + (id + 1) + " is placed");
    }

    /** The user's orders, newest first, each with its books (products_info, in product_ids order). */
    private JsonObject orders(Call call) {
        JsonArray results = new JsonArray();
        JsonArray all = store.getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            if (!Users.text(order, "user_email").equalsIgnoreCase(call.param("user_email"))) {
                continue;
            }
            JsonObject shown = order.deepCopy();
            shown.addProperty("product_ids", order.get("product_ids").toString());
            JsonArray books = new JsonArray();
            for (String id : order.getAsJsonObject("product_ids").keySet()) {
                JsonObject book = product(id).deepCopy();
                book.addProperty("featured_image", call.url(Users.text(book, "featured_image")));
                books.add(book);
            }
            shown.add("products_info", books);
            if (!Users.text(order, "link").isEmpty()) {
                shown.addProperty("link", call.url(Users.text(order, "link")));
            }
            results.add(shown);
        }
        JsonObject answer = results.size() > 0 ? Json.status(1, "Success") : Json.status(0, "No orders yet");
        answer.add("results", results);
        return answer;
    }

    /** Cancels an order (order_status 2) with its reason while it is not yet shipped; the books go back to stock. */
    private JsonObject updateOrder(Call call) {
        JsonObject order = null;
        for (JsonElement item : store.getAsJsonArray("orders")) {
            if (Users.text(item.getAsJsonObject(), "id").equals(call.param("id"))) {
                order = item.getAsJsonObject();
            }
        }
        if (order == null) {
            return success(0, "No such order");
        } else if (!call.param("order_status").equals("2") || call.param("reason").trim().isEmpty()) {
            return success(0, "Give the reason for cancelling");
        } else if (!Users.text(order, "order_status").equals("0") || !Users.text(order, "doc_number").isEmpty()) {
            return success(0, "This order is shipped and can't be cancelled");
        }
        order.addProperty("order_status", "2");
        order.addProperty("cancel_reason", call.param("reason"));
        for (Map.Entry<String, JsonElement> line : order.getAsJsonObject("product_ids").entrySet()) {
            JsonObject product = product(line.getKey());
            product.addProperty("qty", String.valueOf(product.get("qty").getAsInt() + line.getValue().getAsInt()));
        }
        return success(1, "Order ANGEL-" + call.param("id") + " cancelled");
    }

    private JsonObject product(String id) {
        for (JsonElement item : store.getAsJsonArray("products")) {
            if (Users.text(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store API's answer shape: {"success": "1" or "0", "msg": text}. */
    private static JsonObject success(int success, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", String.valueOf(success));
        answer.addProperty("msg", msg);
        return answer;
    }
}
