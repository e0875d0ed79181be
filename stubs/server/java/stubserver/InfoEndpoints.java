package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The information pages and the forms sent to the team (data/info.json): getAboutUs, getFaqs,
 * getBusinessEnquiry; sendContactUs and sendBusinessEnquiry (each field required, kept in memory);
 * InviteUser (a friend's mobile number, refused when it is not a number or already a user's).
 */
public final class InfoEndpoints implements Area {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final Users users;
    private final JsonObject info;
    private final JsonArray received = new JsonArray();

    public InfoEndpoints(Data data) {
        users = data.users;
        info = data.read("info.json");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getAboutUs", call -> page(info.getAsJsonObject("about")));
        routes.put("getFaqs", this::faqs);
        routes.put("getBusinessEnquiry", call -> users.byToken(call.token) == null ? Json.sessionExpired()
                : page(info.getAsJsonObject("business")));
        routes.put("sendContactUs", this::contactUs);
        routes.put("sendBusinessEnquiry", this::businessEnquiry);
        routes.put("InviteUser", this::invite);
    }

    private static JsonObject page(JsonObject page) {
        JsonObject answer = Json.status(1, "Success");
        answer.add("title", page.get("title"));
        answer.add("content", page.get("content"));
        return answer;
    }

    private JsonObject faqs(Call call) {
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", info.get("faqs"));
        return answer;
    }

    private JsonObject contactUs(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        String missing = missing(call, "name", "email", "subject", "message");
        if (missing != null) {
            return Json.status(0, "Please fill in the " + missing);
        }
        if (!call.param("email").trim().matches(EMAIL)) {
            return Json.status(0, "Please give a valid email address");
        }
        boolean known = false;
        for (JsonElement subject : info.getAsJsonArray("contact_subjects")) {
            known |= subject.getAsString().equals(call.param("subject"));
        }
        if (!known) {
            return Json.status(0, "Please choose a subject");
        }
        keep(user, "contact", call, "name", "email", "subject", "message");
        return Json.status(1, "Thank you " + call.param("name").trim() + ", we will answer at " + call.param("email").trim());
    }

    private JsonObject businessEnquiry(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        String[] fields = {"name", "email", "mobile", "institute_name", "city_name", "requirement"};
        String missing = missing(call, fields);
        if (missing != null) {
            return Json.status(0, "Please fill in the " + missing.replace('_', ' '));
        }
        if (call.param("mobile").replaceAll("\\D", "").length() < 10) {
            return Json.status(0, "Please give a valid mobile number");
        }
        keep(user, "business", call, fields);
        return Json.status(1, "Thank you, we will call " + call.param("institute_name").trim() + " soon");
    }

    private JsonObject invite(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (call.param("to_mobile").replaceAll("\\D", "").length() < 10) {
            return Json.status(0, "Not a valid mobile number: " + call.param("to_mobile"));
        }
        JsonObject friend = users.byMobile(call.param("to_mobile"));
        if (friend != null) {
            return Json.status(0, Users.text(friend, "name") + " already uses the app");
        }
        keep(user, "invite", call, "to_mobile");
        return Json.status(1, "Invitation recorded");
    }

    /** The first of the fields that was not sent or is blank, or null. */
    private static String missing(Call call, String... fields) {
        for (String field : fields) {
            if (call.param(field).trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    /** Keeps what a user sent (a message, an enquiry, an invitation) for the server's life. */
    private void keep(JsonObject user, String kind, Call call, String... fields) {
        JsonObject entry = new JsonObject();
        entry.addProperty("kind", kind);
        entry.add("user_id", user.get("id"));
        for (String field : fields) {
            entry.addProperty(field, call.param(field).trim());
        }
        received.add(entry);
    }
}
