package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The users of stubs/server (data/users.json): id, name, email, mobile_no, status (1 active, 0
 * deactivated), is_premium with expired_date (yyyy-MM-dd), is_course_purchase, and the token and
 * device_id of the last sign-in. Signing in gives a new token, so an older one (another device)
 * names no user any more.
 */
public final class Users {

    private final List<JsonObject> all = new ArrayList<>();

    Users(JsonObject file) {
        for (JsonElement user : file.getAsJsonArray("users")) {
            all.add(user.getAsJsonObject());
        }
    }

    /** The signed-in user of a call's token, or null. */
    public JsonObject byToken(String token) {
        for (JsonObject user : all) {
            if (!token.isEmpty() && token.equals(text(user, "token"))) {
                return user;
            }
        }
        return null;
    }

    /** Finds the user by email, or adds a free one, and signs them in on this device. */
    public JsonObject signIn(String name, String email, String mobile, String deviceId) {
        JsonObject user = null;
        for (JsonObject u : all) {
            if (email.equalsIgnoreCase(text(u, "email"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", all.stream().mapToInt(u -> u.get("id").getAsInt()).max().orElse(0) + 1);
            user.addProperty("email", email);
            user.addProperty("status", 1);
            user.addProperty("is_premium", 0);
            user.addProperty("expired_date", "");
            user.addProperty("is_course_purchase", 0);
            all.add(user);
        }
        user.addProperty("name", name);
        user.addProperty("mobile_no", mobile);
        user.addProperty("device_id", deviceId);
        user.addProperty("token", UUID.randomUUID().toString());
        return user;
    }

    /** Days of premium left (0 when none or expired). */
    public long premiumDaysLeft(JsonObject user) {
        String until = text(user, "expired_date");
        if (user.get("is_premium").getAsInt() != 1 || until.isEmpty()) {
            return 0;
        }
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(until)) + 1);
    }

    public boolean isPremium(JsonObject user) {
        return premiumDaysLeft(user) > 0;
    }

    public long premiumCount() {
        return all.stream().filter(this::isPremium).count();
    }

    /** The user whose mobile_no ends with the same last 10 digits, or null. */
    public JsonObject byMobile(String mobile) {
        String digits = mobile.replaceAll("\\D", "");
        for (JsonObject user : all) {
            String own = text(user, "mobile_no").replaceAll("\\D", "");
            if (digits.length() >= 10 && own.endsWith(digits.substring(digits.length() - 10))) {
                return user;
            }
        }
        return null;
    }

    public static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The user with this email (the store API names users by email), or null. */
    public JsonObject byEmail(String email) {
        for (JsonObject user : all) {
            if (!email.isEmpty() && email.equalsIgnoreCase(text(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    /** The user of an id, or null. */
    public JsonObject byId(int id) {
        for (JsonObject user : all) {
            if (user.get("id").getAsInt() == id) {
                return user;
            }
        }
        return null;
    }
}
