package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The hub (data/hub.json): the home page's dashboard (dashboard_new) and the search over the
 * catalog's content types (searchData); the video playlists, one video's detail that the hub opens
 * (getVideoPlaylistAll, get_video_detail) and the dashboard's newest videos are VideoEndpoints'.
 * The admin tests, the users' own tests and the points of the tests taken are TestEndpoints'
 * (tests.json, as it changes them). The maintenance state comes from start.json, as verifyDevice
 * answers it.
 */
public final class HubEndpoints implements Area {

    /** The catalog's content types, each with the fields a keyword is looked for in. */
    private static final String[][] SEARCHED = {
            {"grammar_category", "category_name"}, {"grammar_sub_category", "subcategory_name"},
            {"admin_tests", "test_name"}, {"user_tests", "test_name"}, {"video_playlist", "playlist_name"},
            {"question_level", "level_title", "level_description"}, {"examList", "long_name", "short_name"},
            {"questions", "title"}, {"question_category", "category_name"}, {"paper_solutions", "title"},
            {"downloads", "title"}, {"products", "title", "description"},
    };

    private final Users users;
    private final JsonObject hub;
    private final JsonObject tests;
    private final JsonObject maintenance;

    public HubEndpoints(Data data) {
        users = data.users;
        hub = data.read("hub.json");
        tests = data.shared("tests.json");
        maintenance = data.read("start.json").getAsJsonObject("maintenance");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("dashboard_new", this::dashboard);
        routes.put("searchData", this::search);
    }

    /**
     * The home page: the user's test points and average, and the newest tests and topics
     * (VideoEndpoints adds the newest videos).
     */
    private JsonObject dashboard(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int points = 0;
        int scores = 0;
        int taken = 0;
        for (JsonObject attempt : list(tests, "attempts")) {
            if (attempt.get("user_id").equals(user.get("id"))) {
                JsonArray answers = attempt.getAsJsonArray("question_detail");
                int right = 0;
                for (JsonElement answer : answers) {
                    right += answer.getAsJsonObject().get("result").getAsInt() == 3 ? 1 : 0;
                }
                points += attempt.get("point").getAsInt();
                scores += answers.size() == 0 ? 0 : right * 100 / answers.size();
                taken++;
            }
        }
        JsonObject catalog = hub.getAsJsonObject("catalog");
        JsonObject data = new JsonObject();
        data.addProperty("admin_tests_point", String.valueOf(points));
        if (taken > 0) {
            data.addProperty("admin_tests_average_score", String.valueOf(scores / taken));
        } else {
            data.add("admin_tests_average_score", null);
        }
        data.addProperty("paper_solution", String.valueOf(catalog.getAsJsonArray("paper_solutions").size()));
        data.add("latest_grammar_category", catalog.get("grammar_category"));
        data.add("topicwize_mcqs", catalog.get("question_category"));
        data.add("test_quiz", tests.get("admin_tests"));
        JsonObject answer = Json.status(1, "Success");
        answer.add("maintainance_mode", maintenance.get("mode"));
        answer.add("maintainance_detail", maintenance.get("detail"));
        answer.add("data", data);
        return answer;
    }

    /** Every content type's entries whose named fields hold the keyword (the user's own tests only). */
    private JsonObject search(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return Json.status(0, "Please enter something to search");
        }
        JsonObject result = new JsonObject();
        for (String[] type : SEARCHED) {
            JsonArray found = new JsonArray();
            for (JsonObject entry : list(type[0].endsWith("_tests") ? tests : hub.getAsJsonObject("catalog"), type[0])) {
                boolean own = !entry.has("user_id") || entry.get("user_id").equals(user.get("id"));
                for (int i = 1; i < type.length && own; i++) {
                    if (Users.text(entry, type[i]).toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(type[0].equals("question_category") ? withProgress(user, entry) : withUrls(call, entry));
                        break;
                    }
                }
            }
            result.add(type[0], found);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("result", result);
        return answer;
    }

    /** A topic with its question count and how many of them the user has done. */
    private JsonObject withProgress(JsonObject user, JsonObject topic) {
        int done = 0;
        for (JsonObject progress : list(hub, "topic_progress")) {
            if (progress.get("user_id").equals(user.get("id")) && progress.get("category_id").equals(topic.get("id"))) {
                done = progress.get("done").getAsInt();
            }
        }
        JsonObject copy = topic.deepCopy();
        copy.add("questions_count", topic.get("que_count"));
        copy.addProperty("total_progress", done);
        return copy;
    }

    /** A copy whose data paths (files, images) are addresses on this server. */
    private static JsonObject withUrls(Call call, JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        for (String field : new String[]{"file", "featured_image", "gallery_image", "video_thumb"}) {
            if (copy.has(field) && !Users.text(copy, field).isEmpty()) {
                copy.addProperty(field, call.url(Users.text(copy, field)));
            }
        }
        return copy;
    }

    private static List<JsonObject> list(JsonObject from, String name) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement entry : from.getAsJsonArray(name)) {
            entries.add(entry.getAsJsonObject());
        }
        return entries;
    }
}
