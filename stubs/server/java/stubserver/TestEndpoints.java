package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tests, quizzes, exams and points (data/tests.json): the question bank with its sub-categories,
 * the admin tests (with their schedule and timer), the users' own quizzes, and the points of the
 * tests taken. Endpoints: admintest_list, usertest_list, usertest_detail, usertest (create),
 * usertest_update, UserTestDelete, SubCategoryQuestionCount, updateUserPoint, leaderboard,
 * getUserPoint, and getQuestionAll for an exam (param exam).
 * A quiz takes its questions from the chosen sub-categories in the bank's order; a premium admin
 * test opens for premium users only.
 */
public final class TestEndpoints implements Area {

    private final Users users;
    private final JsonArray questions;
    private final JsonArray subCategories;
    private final JsonArray adminTests;
    private final JsonArray userTests;
    private final JsonArray attempts;

    public TestEndpoints(Data data) {
        users = data.users;
        JsonObject tests = data.shared("tests.json"); // the hub shows its tests and points too
        questions = tests.getAsJsonArray("questions");
        subCategories = tests.getAsJsonArray("subcategories");
        adminTests = tests.getAsJsonArray("admin_tests");
        userTests = tests.getAsJsonArray("user_tests");
        attempts = tests.getAsJsonArray("attempts");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("admintest_list", this::adminTestList);
        routes.put("usertest_list", this::userTestList);
        routes.put("usertest_detail", this::testDetail);
        routes.put("usertest", this::createTest);
        routes.put("usertest_update", this::updateTest);
        routes.put("UserTestDelete", this::deleteTest);
        routes.put("SubCategoryQuestionCount", this::subCategoryCounts);
        routes.put("updateUserPoint", this::updatePoints);
        routes.put("leaderboard", this::leaderboard);
        routes.put("getUserPoint", this::userPoints);
        // getQuestionAll has more forms (levels, id ranges, topics) that an area registered
        // before this one answers: this one answers an exam's questions and hands the others on.
        Endpoint other = routes.get("getQuestionAll");
        routes.put("getQuestionAll", call -> other != null && call.param("exam").isEmpty() ? other.answer(call) : examQuestions(call));
    }

    /** The admin tests with their schedule; is_progress is 1 for a test the user has taken. */
    private JsonObject adminTestList(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : adminTests) {
            JsonObject test = element.getAsJsonObject();
            JsonObject row = fields(test, "id", "test_name", "test_start_time", "test_end_time", "last_updated_date",
                    "is_premium", "is_course_free");
            row.addProperty("duration", test.get("test_time_minute").getAsString() + " min");
            row.addProperty("is_progress", attempt(user, test.get("id").getAsInt()) == null ? 0 : 1);
            results.add(row);
        }
        return list(results, "No test found");
    }

    private JsonObject userTestList(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : userTests) {
            JsonObject test = element.getAsJsonObject();
            if (test.get("user_id").equals(user.get("id"))) {
                results.add(fields(test, "id", "test_name", "last_updated_date"));
            }
        }
        return list(results, "You have not created a test yet");
    }

    /** A test with its questions: an admin test (premium ones for premium users), or the user's own quiz. */
    private JsonObject testDetail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject test = find(adminTests, call.param("test_id"));
        if (test == null) {
            test = ownTest(user, call.param("test_id"));
        }
        if (test == null) {
            return Json.status(0, "Test not found");
        }
        if ("1".equals(Users.text(test, "is_premium")) && !users.isPremium(user)) {
            return Json.status(0, "This test is only for premium users");
        }
        JsonObject results = fields(test, "id", "test_name", "no_of_question", "marking");
        for (String name : new String[]{"test_start_time", "test_end_time", "is_premium"}) {
            results.addProperty(name, Users.text(test, name));
        }
        results.addProperty("test_time_minute", test.has("test_time_minute") ? Users.text(test, "test_time_minute") : "0");
        results.addProperty("test_time_second", test.has("test_time_second") ? Users.text(test, "test_time_second") : "0");
        JsonArray list = new JsonArray();
        for (JsonElement id : test.getAsJsonArray("questions")) {
            list.add(question(find(questions, id.getAsString())));
        }
        results.add("question_list", list);
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    private JsonObject createTest(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject test = new JsonObject();
        int id = 100;
        for (JsonElement other : userTests) {
            id = Math.max(id, other.getAsJsonObject().get("id").getAsInt());
        }
        test.addProperty("id", id + 1);
        test.add("user_id", user.get("id"));
        String refused = fill(test, call);
        if (refused != null) {
            return Json.status(0, refused);
        }
        userTests.add(test);
        JsonObject answer = Json.status(1, "Test created successfully");
        answer.addProperty("id", String.valueOf(id + 1));
        return answer;
    }

    private JsonObject updateTest(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject test = ownTest(user, call.param("test_id"));
        if (test == null) {
            return Json.status(0, "Test not found");
        }
        JsonObject changed = test.deepCopy();
        String refused = fill(changed, call);
        if (refused != null) {
            return Json.status(0, refused);
        }
        for (String name : changed.keySet()) {
            test.add(name, changed.get(name));
        }
        return Json.status(1, "Test updated successfully");
    }

    private JsonObject deleteTest(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject test = ownTest(user, call.param("test_id"));
        if (test == null) {
            return Json.status(0, "Test not found");
        }
        userTests.remove(test);
        return Json.status(1, "Test deleted successfully");
    }

    /**
     * Sets a quiz from the form (test_name, subcategory_id as "4,9", no_of_question, marking): its
     * questions are the first no_of_question of the chosen sub-categories. Returns why the form is
     * refused, or null.
     */
    private String fill(JsonObject test, Call call) {
        String name = call.param("test_name").trim();
        List<String> chosen = Arrays.asList(call.param("subcategory_id").split(","));
        if (name.isEmpty() || call.param("subcategory_id").isEmpty()) {
            return "Test name and at least one category are required";
        }
        int count;
        try {
            count = Integer.parseInt(call.param("no_of_question"));
            Integer.parseInt(call.param("marking"));
        } catch (NumberFormatException e) {
            return "Number of questions and marking must be numbers";
        }
        JsonArray picked = new JsonArray();
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (picked.size() < count && chosen.contains(Users.text(question, "subcategory_id"))) {
                picked.add(question.get("id"));
            }
        }
        if (picked.size() == 0) {
            return "The chosen categories have no questions";
        }
        test.addProperty("test_name", name);
        test.addProperty("subcategory_id", call.param("subcategory_id"));
        test.addProperty("no_of_question", String.valueOf(count));
        test.addProperty("marking", call.param("marking"));
        test.addProperty("last_updated_date", LocalDate.now().toString());
        test.add("questions", picked);
        return null;
    }

    private JsonObject subCategoryCounts(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : subCategories) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement question : questions) {
                count += Users.text(question.getAsJsonObject(), "subcategory_id").equals(Users.text(row, "id")) ? 1 : 0;
            }
            row.addProperty("question_count", count);
            results.add(row);
        }
        return list(results, "No category found");
    }

    /** The points of a test taken (point, test_id, question_detail [{question_id, result 3 right / 0 wrong}]): a retake replaces them. */
    private JsonObject updatePoints(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject taken = new JsonObject();
        try {
            taken.add("user_id", user.get("id"));
            taken.addProperty("test_id", Integer.parseInt(call.param("test_id")));
            taken.addProperty("point", Integer.parseInt(call.param("point")));
            taken.add("question_detail", JsonParser.parseString(call.param("question_detail")).getAsJsonArray());
        } catch (RuntimeException e) {
            return Json.status(0, "point, test_id and question_detail are required");
        }
        attempts.remove(attempt(user, taken.get("test_id").getAsInt()));
        attempts.add(taken);
        return Json.status(1, "Points updated");
    }

    /** Users ranked by the points of all their tests, best first. */
    private JsonObject leaderboard(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        Map<Integer, Integer> points = new TreeMap<>();
        for (JsonElement element : attempts) {
            JsonObject taken = element.getAsJsonObject();
            points.merge(taken.get("user_id").getAsInt(), taken.get("point").getAsInt(), Integer::sum);
        }
        List<JsonObject> ranked = new ArrayList<>();
        points.forEach((id, total) -> {
            JsonObject row = new JsonObject();
            row.addProperty("name", Users.text(users.byId(id), "name"));
            row.addProperty("points", String.valueOf(total));
            row.addProperty("profile_photo", Users.text(users.byId(id), "profile_photo"));
            ranked.add(row);
        });
        ranked.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray results = new JsonArray();
        ranked.forEach(results::add);
        return list(results, "No one has taken a test yet");
    }

    /** The user's right answers ("score") and answered questions ("total") per exam (a question's year). */
    private JsonObject userPoints(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        Map<String, Integer> score = new TreeMap<>();
        Map<String, Integer> total = new TreeMap<>();
        for (JsonElement element : attempts) {
            JsonObject taken = element.getAsJsonObject();
            if (!taken.get("user_id").equals(user.get("id"))) {
                continue;
            }
            for (JsonElement detail : taken.getAsJsonArray("question_detail")) {
                JsonObject question = find(questions, Users.text(detail.getAsJsonObject(), "question_id"));
                if (question != null) {
                    String exam = Users.text(question, "year");
                    total.merge(exam, 1, Integer::sum);
                    score.merge(exam, detail.getAsJsonObject().get("result").getAsInt() == 3 ? 1 : 0, Integer::sum);
                }
            }
        }
        if (total.isEmpty()) {
            return Json.status(0, "No points yet");
        }
        JsonObject answer = Json.status(1, "Success");
        JsonObject scores = new JsonObject();
        score.forEach(scores::addProperty);
        JsonObject totals = new JsonObject();
        total.forEach(totals::addProperty);
        answer.add("score", scores);
        answer.add("total", totals);
        return answer;
    }

    /** The questions of an exam: those whose year (e.g. "GPSC_2020") holds its short name. */
    private JsonObject examQuestions(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        String exam = call.param("exam").trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (!exam.isEmpty() && Users.text(question, "year").toLowerCase(Locale.ROOT).contains(exam)) {
                JsonObject row = question(question);
                row.addProperty("attended_question", "");
                results.add(row);
            }
        }
        return list(results, "No questions found");
    }

    /** A bank question in the app's shape (options[0] is the right answer, as the app grades). */
    private static JsonObject question(JsonObject question) {
        JsonObject row = fields(question, "id", "category_id", "subcategory_id", "title", "description", "year", "level", "is_premium");
        row.addProperty("guj_title", Users.text(question, "guj_title"));
        row.addProperty("hindi_title", "");
        row.addProperty("guj_description", "");
        row.addProperty("hindi_description", "");
        row.addProperty("last_updated_date", "2024-01-01");
        row.addProperty("status", "0");
        JsonArray options = question.getAsJsonArray("options");
        JsonArray gujOptions = question.getAsJsonArray("guj_options");
        for (int i = 0; i < 4; i++) {
            String letter = String.valueOf((char) ('a' + i));
            row.add("option_" + letter, options.get(i));
            row.addProperty("guj_option_" + letter, gujOptions == null ? "" : gujOptions.get(i).getAsString());
            row.addProperty("hindi_option_" + letter, "");
        }
        return row;
    }

    private JsonObject attempt(JsonObject user, int testId) {
        for (JsonElement element : attempts) {
            JsonObject taken = element.getAsJsonObject();
            if (taken.get("user_id").equals(user.get("id")) && taken.get("test_id").getAsInt() == testId) {
                return taken;
            }
        }
        return null;
    }

    private JsonObject ownTest(JsonObject user, String id) {
        JsonObject test = find(userTests, id);
        return test != null && test.get("user_id").equals(user.get("id")) ? test : null;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (Users.text(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject fields(JsonObject from, String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            row.add(name, from.get(name));
        }
        return row;
    }

    private static JsonObject list(JsonArray results, String empty) {
        if (results.size() == 0) {
            return Json.status(0, empty);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }
}
