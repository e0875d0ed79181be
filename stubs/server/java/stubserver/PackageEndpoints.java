package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Course packages and subscriptions (data/packages.json): the package list (course_list_new, all
 * or the user's own), a package with its tests, video categories, papers, grammar lessons and
 * topic MCQ categories and the user's progress in each (course_detail), a category's videos
 * (course_video_detail), the package-form of user_course_progress (course_id with comp_grammer,
 * comp_papper, comp_test, comp_questions or comp_video; every call is then handed on to the area
 * registered before it), the free/premium comparison (getPackage), and what a payment or a code
 * activates: a package (course_transaction), premium (update_subscription), its renewal
 * (update_renewal_subscription) and a secret code (verifySecretCode, each code once). The rates of
 * getAffiliateCommission called with an affiliate_code (GetVideoSubscription's check) come only
 * for a code that verifyAffiliateCode knows. Papers and grammar lessons are study.json's,
 * question counts questions.json's, the plans' days start.json's.
 * Purchases, progress, payments and used codes change in memory.
 */
public final class PackageEndpoints implements Area {

    private static final String NO_DATE = "0000-00-00 00:00:00";

    private final Users users;
    private final JsonObject packages;
    private final JsonObject study;
    private final JsonObject questions;
    private final JsonObject start;
    /** user id -> course id -> the purchase's last day (yyyy-MM-dd). */
    private final Map<Integer, Map<Integer, String>> purchases = new HashMap<>();
    /** "user:course" -> "kind:id" of what the user opened in the course. */
    private final Map<String, Set<String>> progress = new HashMap<>();
    private final Set<String> payments = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();

    public PackageEndpoints(Data data) {
        users = data.users;
        packages = data.read("packages.json");
        study = data.read("study.json");
        questions = data.read("questions.json");
        start = data.read("start.json");
        for (JsonElement element : packages.getAsJsonArray("purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            purchases.computeIfAbsent(number(purchase, "user_id"), id -> new HashMap<>())
                    .put(number(purchase, "course_id"), text(purchase, "expiry_date"));
        }
        for (JsonElement element : packages.getAsJsonArray("progress")) {
            JsonObject seed = element.getAsJsonObject();
            Set<String> done = progress.computeIfAbsent(number(seed, "user_id") + ":" + number(seed, "course_id"), key -> new LinkedHashSet<>());
            seed.getAsJsonArray("done").forEach(item -> done.add(item.getAsString()));
        }
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("course_list_new", this::courseList);
        routes.put("course_detail", this::courseDetail);
        routes.put("course_video_detail", this::courseVideos);
        routes.put("getPackage", this::access);
        routes.put("course_transaction", this::buyCourse);
        routes.put("update_subscription", call -> subscribe(call, "subscription", false));
        routes.put("update_renewal_subscription", call -> subscribe(call, "renewal", true));
        routes.put("verifySecretCode", this::secretCode);
        Endpoint rates = routes.get("getAffiliateCommission");
        Endpoint verify = routes.get("verifyAffiliateCode");
        routes.put("getAffiliateCommission", call -> {
            JsonObject check = call.param("affiliate_code").isEmpty() ? null : verify.answer(call);
            return check == null || check.get("status").getAsInt() == 1 ? rates.answer(call) : check;
        });
        Endpoint earlier = routes.get("user_course_progress");
        routes.put("user_course_progress", call -> {
            JsonObject answer = courseProgress(call);
            return answer.get("status").getAsInt() == 1 && earlier != null ? earlier.answer(call) : answer;
        });
    }

    /** Page `page` (10 a page) of the packages of course_type; purchased_only 1: the user's own. */
    private JsonObject courseList(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        boolean own = "1".equals(call.param("purchased_only"));
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray data = new JsonArray();
        int index = 0;
        for (JsonElement element : packages.getAsJsonArray("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (text(course, "course_type").equals(call.param("course_type")) && (!own || expiry(user, course) != null)
                    && index++ / 10 == page - 1) {
                data.add(summary(user, course));
            }
        }
        if (data.size() == 0) {
            return Json.status(0, own ? "You have not bought a package yet" : "No packages found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject courseDetail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject course = course(call.param("course_id"));
        if (course == null) {
            return Json.status(0, "Package not found");
        }
        Set<String> done = done(user, number(course, "id"));
        JsonObject detail = summary(user, course);
        JsonArray tests = new JsonArray();
        for (JsonElement element : course.getAsJsonArray("user_tests")) {
            JsonObject test = element.getAsJsonObject().deepCopy();
            test.addProperty("is_progress", done.contains("test:" + number(test, "id")) ? 1 : 0);
            tests.add(test);
        }
        detail.add("user_tests", tests);
        JsonArray videos = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("video_categories")) {
            JsonObject category = find(packages, "video_categories", "id", id.getAsInt());
            JsonObject row = new JsonObject();
            row.add("id", category.get("id"));
            row.add("category_name", category.get("category_name"));
            row.addProperty("video_count", category.getAsJsonArray("videos").size());
            int watched = 0;
            for (JsonElement video : category.getAsJsonArray("videos")) {
                watched += done.contains("video:" + number(video.getAsJsonObject(), "id")) ? 1 : 0;
            }
            row.addProperty("total_progress", watched);
            videos.add(row);
        }
        detail.add("videos", videos);
        JsonArray papers = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("papers")) {
            JsonObject paper = find(study, "papers", "exam_id", id.getAsInt());
            JsonObject row = new JsonObject();
            row.add("id", paper.get("exam_id"));
            row.add("name", paper.get("exam_title"));
            row.add("year", paper.get("year"));
            row.add("is_premium", paper.get("is_premium"));
            row.addProperty("is_progress", done.contains("papper:" + id.getAsInt()) ? 1 : 0);
            papers.add(row);
        }
        detail.add("papers", papers);
        JsonArray grammar = new JsonArray();
        for (JsonElement id : course.getAsJsonArray("grammar")) {
            JsonObject lesson = find(study, "grammar", "id", id.getAsInt());
            JsonObject sub = find(study, "grammar_sub_categories", "id", number(lesson, "sub_category_id"));
            JsonObject category = find(study, "grammar_categories", "id", number(sub, "category_id"));
            JsonObject row = new JsonObject();
            row.add("title", lesson.get("title"));
            row.addProperty("image", call.url(text(category, "category_image")));
            row.add("category_id", lesson.get("id"));
            row.add("details", lesson.get("description"));
            row.addProperty("ids_for_api", lesson.get("id").getAsString());
            row.addProperty("is_progress", done.contains("grammer:" + id.getAsInt()) ? 1 : 0);
            grammar.add(row);
        }
        detail.add("grammar", grammar);
        JsonArray topics = new JsonArray();
        for (JsonElement element : course.getAsJsonArray("question_categories")) {
            JsonObject topic = element.getAsJsonObject().deepCopy();
            int count = 0;
            int attempted = 0;
            for (JsonElement question : questions.getAsJsonArray("questions")) {
                if (number(question.getAsJsonObject(), "subcategory_id") == number(topic, "sub_category_id")) {
                    count++;
                    attempted += done.contains("questions:" + number(question.getAsJsonObject(), "id")) ? 1 : 0;
                }
            }
            topic.addProperty("questions_count", count);
            topic.addProperty("total_progress", attempted);
            topics.add(topic);
        }
        detail.add("question_categories", topics);
        JsonObject answer = Json.status(1, "Success");
        answer.add("course_detail", detail);
        return answer;
    }

    /** The videos of a package's category, with the user's watched marks. */
    private JsonObject courseVideos(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject course = course(call.param("course_id"));
        JsonObject category = null;
        for (JsonElement id : course == null ? new JsonArray() : course.getAsJsonArray("video_categories")) {
            if (id.getAsString().equals(call.param("category_id").trim())) {
                category = find(packages, "video_categories", "id", id.getAsInt());
            }
        }
        if (category == null) {
            return Json.status(0, "No videos found");
        }
        Set<String> done = done(user, number(course, "id"));
        JsonObject dates = packages.getAsJsonObject("dates");
        JsonArray rows = new JsonArray();
        for (JsonElement element : category.getAsJsonArray("videos")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            int id = number(row, "id");
            row.add("category_id", category.get("id"));
            row.add("category_name", category.get("category_name"));
            row.addProperty("status", 0);
            row.addProperty("file", call.url(text(packages, "video_file")) + "?video=" + id);
            row.addProperty("video_thumb", call.url(text(packages, "video_thumb")));
            row.add("created_at", dates.get("created"));
            row.add("updated_at", dates.get("updated"));
            row.addProperty("is_favourite", 0);
            row.addProperty("is_progress", done.contains("video:" + id) ? 1 : 0);
            JsonArray qualities = new JsonArray();
            for (String pixels : new String[]{"360", "720"}) {
                JsonObject quality = new JsonObject();
                quality.addProperty("file_url", call.url(text(packages, "video_file")) + "?video=" + id + "&p=" + pixels);
                quality.addProperty("pixels", pixels);
                quality.addProperty("bitrate", pixels.equals("360") ? "500" : "1500");
                qualities.add(quality);
            }
            row.add("video_details", qualities);
            rows.add(row);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("course_video_detail", rows);
        return answer;
    }

    /** A package-form progress call (course_id and one comp_ item) marks that item opened; other forms pass. */
    private JsonObject courseProgress(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (!call.param("course_id").isEmpty()) {
            for (String kind : new String[]{"grammer", "papper", "test", "questions", "video"}) {
                if (!call.param("comp_" + kind).isEmpty()) {
                    done(user, Integer.parseInt(call.param("course_id"))).add(kind + ":" + call.param("comp_" + kind).trim());
                }
            }
        }
        return Json.status(1, "Progress saved");
    }

    private JsonObject access(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("items", packages.get("access"));
        return answer;
    }

    /** A paid package: the user has it for its expiry_day days from today. */
    private JsonObject buyCourse(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject course = course(call.param("course_id"));
        if (course == null) {
            return Json.status(0, "Package not found");
        }
        if (!newPayment(call)) {
            return Json.status(0, "Payment not verified");
        }
        purchases.computeIfAbsent(number(user, "id"), id -> new HashMap<>())
                .put(number(course, "id"), LocalDate.now().plusDays(number(course, "expiry_day") - 1).toString());
        user.addProperty("is_course_purchase", 1);
        return Json.status(1, "Package activated");
    }

    /** A paid plan (start.json's subscription or renewal): premium for its no_of_days more. */
    private JsonObject subscribe(Call call, String plan, boolean renewal) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (!newPayment(call)) {
            return Json.status(0, "Payment not verified");
        }
        premium(user, Integer.parseInt(text(start.getAsJsonObject(plan), "no_of_days")));
        return Json.status(1, renewal ? "Subscription renewed" : "Subscription activated");
    }

    /** A secret code makes the user premium for its days; each code works once. */
    private JsonObject secretCode(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        String code = call.param("secret_code").trim().toUpperCase();
        for (JsonElement element : packages.getAsJsonArray("secret_codes")) {
            JsonObject secret = element.getAsJsonObject();
            if (text(secret, "code").equals(code)) {
                if (!usedCodes.add(code)) {
                    return Json.status(0, "This code has already been used");
                }
                premium(user, number(secret, "days"));
                return Json.status(1, "Code accepted");
            }
        }
        return Json.status(0, "Invalid secret code");
    }

    /** A payment activates once: its transaction id must be new. */
    private boolean newPayment(Call call) {
        String id = call.param("transaction_id").trim();
        return !id.isEmpty() && payments.add(id);
    }

    /** Premium for days more, counted from the end of the premium the user still has, or from today. */
    private void premium(JsonObject user, int days) {
        LocalDate from = LocalDate.now();
        if (users.isPremium(user)) {
            from = LocalDate.parse(text(user, "expired_date")).plusDays(1);
        }
        user.addProperty("is_premium", 1);
        user.addProperty("expired_date", from.plusDays(days - 1).toString());
    }

    /** A package as the lists show it, with the user's purchase: is_purchased, is_expired, its last day. */
    private JsonObject summary(JsonObject user, JsonObject course) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "name", "description", "course_type", "price", "sell_price", "expiry_day"}) {
            row.add(field, course.get(field));
        }
        String until = expiry(user, course);
        boolean expired = until != null && LocalDate.parse(until).isBefore(LocalDate.now());
        row.addProperty("is_purchased", until != null ? 1 : 0);
        row.addProperty("is_expired", expired ? 1 : 0);
        row.addProperty("expiry_date", until != null ? until + " 23:59:59" : NO_DATE);
        row.addProperty("remaining_days", until == null || expired ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(until)) + 1);
        return row;
    }

    private String expiry(JsonObject user, JsonObject course) {
        return purchases.getOrDefault(number(user, "id"), new HashMap<>()).get(number(course, "id"));
    }

    private Set<String> done(JsonObject user, int courseId) {
        return progress.computeIfAbsent(number(user, "id") + ":" + courseId, key -> new LinkedHashSet<>());
    }

    private JsonObject course(String id) {
        for (JsonElement element : packages.getAsJsonArray("courses")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonObject file, String list, String field, int value) {
        for (JsonElement element : file.getAsJsonArray(list)) {
            if (number(element.getAsJsonObject(), field) == value) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException(list + " has no " + field + " " + value);
    }

    private static int number(JsonObject object, String name) {
        return object.get(name).getAsInt();
    }

    private static String text(JsonObject object, String name) {
        return Users.text(object, name);
    }
}
