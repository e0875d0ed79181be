package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;

/**
 * The affiliate programme (data/affiliate.json): a premium user asks to join with a payout
 * (Paytm) number (status "0" requested, "1" approved, "2" declined); an approved affiliate sees
 * their code, the month's commission totals by state and changes the payout number. Commissions
 * are dated in months before the current one (months_ago). The rates (getAffiliateCommission) and
 * the check of a code at checkout are StoreEndpoints'.
 */
public final class AffiliateEndpoints implements Area {

    private final Users users;
    private final JsonObject affiliate;
    private final JsonArray affiliates;

    public AffiliateEndpoints(Data data) {
        users = data.users;
        affiliate = data.read("affiliate.json");
        affiliates = affiliate.getAsJsonArray("affiliates");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getAfiiliateDetail", this::detail);
        routes.put("BecomeAffiliate", this::become);
        routes.put("AffiliateTotalCommission", this::totals);
        routes.put("updatePaytmNumber", this::updateNumber);
    }

    private JsonObject detail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject record = recordOf(user);
        if (record == null) {
            return Json.status(0, "No affiliate request yet");
        }
        JsonObject data = record.deepCopy();
        data.remove("user_id");
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject become(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (!users.isPremium(user)) {
            return Json.status(0, "The affiliate programme is for premium members");
        }
        if (recordOf(user) != null) {
            return Json.status(0, "Your request is already sent");
        }
        String mobile = call.param("paytm_mobile_number").trim();
        if (!mobile.matches("\\d{10}")) {
            return Json.status(0, "Please give a 10-digit Paytm number");
        }
        JsonObject record = new JsonObject();
        record.add("user_id", user.get("id"));
        record.addProperty("affilaite_status", "0");
        record.addProperty("paytm_mobile", mobile);
        record.addProperty("affiliate_code", Users.text(user, "name").split(" ")[0].toUpperCase(Locale.ROOT) + Users.text(user, "id"));
        affiliates.add(record);
        return Json.status(1, "Request sent");
    }

    /** Sums of the approved affiliate's commissions in month_year ("M-YYYY") by state. */
    private JsonObject totals(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject record = recordOf(user);
        if (record == null || !"1".equals(Users.text(record, "affilaite_status"))) {
            return Json.status(0, "You are not an affiliate yet");
        }
        YearMonth month;
        try {
            month = YearMonth.parse(call.param("month_year").trim(), DateTimeFormatter.ofPattern("M-yyyy"));
        } catch (DateTimeParseException e) {
            return Json.status(0, "Unknown month " + call.param("month_year"));
        }
        long monthsAgo = ChronoUnit.MONTHS.between(month, YearMonth.now());
        long pending = 0;
        long paid = 0;
        long failed = 0;
        boolean any = false;
        for (JsonElement element : affiliate.getAsJsonArray("commissions")) {
            JsonObject commission = element.getAsJsonObject();
            if (commission.get("user_id").equals(user.get("id")) && commission.get("months_ago").getAsLong() == monthsAgo) {
                any = true;
                long amount = commission.get("amount").getAsLong();
                String state = commission.get("status").getAsString();
                pending += state.equals("pending") ? amount : 0;
                paid += state.equals("paid") ? amount : 0;
                failed += state.equals("failed") ? amount : 0;
            }
        }
        if (!any) {
            return Json.status(0, "No commission in " + call.param("month_year"));
        }
        JsonObject answer = Json.status(1, "Success");
        answer.addProperty("pending_amount", String.valueOf(pending));
        answer.addProperty("paid_amount", String.valueOf(paid));
        answer.addProperty("failed_amount", String.valueOf(failed));
        return answer;
    }

    private JsonObject updateNumber(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject record = recordOf(user);
        String mobile = call.param("paytm_mobile_number").trim();
        if (record == null || !mobile.matches("\\d{10}")) {
            return Json.status(0, record == null ? "You are not an affiliate yet" : "Please give a 10-digit Paytm number");
        }
        record.addProperty("paytm_mobile", mobile);
        return Json.status(1, "Paytm number updated");
    }

    private JsonObject recordOf(JsonObject user) {
        for (JsonElement record : affiliates) {
            if (record.getAsJsonObject().get("user_id").equals(user.get("id"))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
