package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * Start-up and sign-in (data/start.json): userlogin, and the splash chain verifyDevice,
 * GetUserDetail, get_renewal_detail, getAllads; the premium offer getsubscription_detail, the
 * app version check appVersionInfo, and the profile's ProfileUpdate.
 */
public final class StartEndpoints implements Area {

    private final Users users;
    private final JsonObject start;
    private final Map<String, byte[]> uploads;

    public StartEndpoints(Data data) {
        users = data.users;
        start = data.read("start.json");
        uploads = data.uploads;
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("userlogin", this::userLogin);
        routes.put("verifyDevice", this::verifyDevice);
        routes.put("GetUserDetail", this::userDetail);
        routes.put("get_renewal_detail", this::renewalDetail);
        routes.put("getAllads", this::ads);
        routes.put("getsubscription_detail", this::subscriptionDetail);
        routes.put("appVersionInfo", this::appVersion);
        routes.put("ProfileUpdate", this::profileUpdate);
    }

    /** Signs in (a new email becomes a free user) and hands out the token for later calls. */
    private JsonObject userLogin(Call call) {
        if (call.param("email").isEmpty() || call.param("mobile_no").isEmpty()) {
            return Json.status(0, "Name, email and mobile number are required");
        }
        JsonObject user = users.signIn(call.param("name"), call.param("email"), call.param("mobile_no"), call.param("device_id"));
        if (user.get("status").getAsInt() != 1) {
            return Json.status(0, "Your account is deactivated");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[]{"id", "name", "email", "mobile_no"}) {
            data.add(field, user.get(field));
        }
        data.addProperty("is_premium", users.isPremium(user) ? 1 : 0);
        JsonObject answer = Json.status(1, "Login successful");
        answer.addProperty("Token", Users.text(user, "token"));
        answer.add("data", data);
        return answer;
    }

    /** Status 1 only for the device and account that signed in last with this token. */
    private JsonObject verifyDevice(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null || !call.param("email").equalsIgnoreCase(Users.text(user, "email"))
                || !call.param("device_id").equals(Users.text(user, "device_id"))) {
            return Json.status(0, "You are logged in on another device");
        }
        JsonObject maintenance = start.getAsJsonObject("maintenance");
        JsonObject answer = Json.status(1, "Device verified");
        answer.add("maintainance_mode", maintenance.get("mode"));
        answer.add("maintainance_detail", maintenance.get("detail"));
        return answer;
    }

    private JsonObject userDetail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject result = start.getAsJsonObject("globals").deepCopy();
        result.add("status", user.get("status"));
        result.add("is_course_purchase", user.get("is_course_purchase"));
        JsonObject answer = Json.status(1, "Success");
        answer.add("result", result);
        return answer;
    }

    /** The renewal offer shows once a premium user has renewal.window_days or fewer days left. */
    private JsonObject renewalDetail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject renewal = start.getAsJsonObject("renewal");
        long left = users.premiumDaysLeft(user);
        boolean offer = user.get("is_premium").getAsInt() == 1 && left <= renewal.get("window_days").getAsLong();
        JsonObject answer = Json.status(1, "Success");
        answer.addProperty("remaining_day", String.valueOf(left));
        answer.addProperty("show_renewal", offer ? 1 : 0);
        answer.add("data", prices(renewal, "renewal_price", "renewal_sell_price", "no_of_days", "discount_price"));
        return answer;
    }

    /**
     * Parsed with model.ApiResponse: the ad set-up, the app's texts and the user's premium state.
     * The full-screen ad (custom_ads show_ads) is for free users: premium users get show_ads 0.
     */
    private JsonObject ads(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject ads = start.getAsJsonObject("ads");
        JsonObject answer = Json.status(1, ads.get("message").getAsString());
        answer.addProperty("is_premium", users.isPremium(user) ? 1 : 0);
        answer.addProperty("expired_date", Users.text(user, "expired_date"));
        answer.add("ads", withUrls(call, ads.get("ads"), "ads_url"));
        answer.add("settings", ads.get("settings"));
        JsonElement customAds = withUrls(call, ads.get("custom_ads"), "image");
        for (JsonElement ad : customAds.getAsJsonArray()) {
            if (users.isPremium(user)) {
                ad.getAsJsonObject().addProperty("show_ads", 0);
            }
        }
        answer.add("custom_ads", customAds);
        answer.add("ad_ids", ads.get("ad_ids"));
        return answer;
    }

    private JsonObject subscriptionDetail(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonObject subscription = start.getAsJsonObject("subscription");
        JsonObject benefits = new JsonObject();
        benefits.add("key_benefit_of_premium_user", subscription.get("key_benefit_of_premium_user"));
        benefits.addProperty("total_premium_user", users.premiumCount());
        JsonObject data = prices(subscription, "price", "sell_price", "no_of_days", "discount_price");
        JsonObject renewal = start.getAsJsonObject("renewal");
        data.add("renewal_price", renewal.get("renewal_price"));
        data.add("renewal_sell_price", renewal.get("renewal_sell_price"));
        JsonObject answer = Json.status(1, "Success");
        answer.add("keybenifits", benefits);
        answer.add("data", data);
        return answer;
    }

    private JsonObject appVersion(Call call) {
        JsonObject version = start.getAsJsonObject("app_version").deepCopy();
        version.addProperty("sound_file", call.url(version.get("sound_file").getAsString()));
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", version);
        return answer;
    }

    /**
     * Saves the signed-in user's name and mobile number and, when one is sent (Base64 JPEG), the
     * new photo, served at files/uploads/profile_<id>.jpg; answers the photo's address.
     */
    private JsonObject profileUpdate(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (call.param("name").trim().isEmpty() || call.param("mobile_number").trim().isEmpty()) {
            return Json.status(0, "Name and mobile number are required");
        }
        user.addProperty("name", call.param("name").trim());
        user.addProperty("mobile_no", call.param("mobile_number").trim());
        if (!call.param("profile_photo").isEmpty()) {
            String path = "uploads/profile_" + user.get("id").getAsString() + ".jpg";
            uploads.put(path, Base64.getMimeDecoder().decode(call.param("profile_photo")));
            user.addProperty("profile_photo", call.url("files/" + path));
        }
        JsonObject result = new JsonObject();
        result.addProperty("profile_photo", Users.text(user, "profile_photo"));
        JsonObject answer = Json.status(1, "Profile updated");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject prices(JsonObject from, String... names) {
        JsonObject prices = new JsonObject();
        for (String name : names) {
            prices.add(name, from.get(name));
        }
        return prices;
    }

    /** The entries with their data path in field made an address on this server. */
    private static JsonElement withUrls(Call call, JsonElement entries, String field) {
        JsonElement copy = entries.deepCopy();
        for (JsonElement entry : copy.getAsJsonArray()) {
            JsonObject object = entry.getAsJsonObject();
            object.addProperty(field, call.url(object.get(field).getAsString()));
        }
        return copy;
    }
}
