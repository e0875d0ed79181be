package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The hub: the home page's dashboard (dashboard_new) and the search over the
 * content types (searchData); the video playlists, one video's detail that the hub opens
 * (getVideoPlaylistAll, get_video_detail) and the dashboard's newest videos are VideoEndpoints'.
 * The search and the dashboard show each content type from the area whose screens open it: the
 * admin tests, the users' own tests and the points of the tests taken are TestEndpoints'
 * (tests.json, as it changes them), grammar, exams, papers and downloads StudyEndpoints'
 * (study.json), playlists VideoEndpoints' (video.json), books StoreEndpoints' (store.json, as
 * orders change its stock), the question levels, questions and topics the question bank's
 * (questions.json, QuestionBank), with each user's favourites and topic progress McqEndpoints'
 * (mcq.json, as it changes them). The maintenance state comes from start.json, as verifyDevice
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
    private final QuestionBank bank;
    private final JsonObject mcq;
    private final JsonObject tests;
    private final JsonObject study;
    private final JsonObject video;
    private final JsonObject store;
    private final JsonObject maintenance;

    public HubEndpoints(Data data) {
        users = data.users;
        bank = new QuestionBank(data);
        mcq = data.shared("mcq.json");
        tests = data.shared("tests.json");
        study = data.read("study.json");
        video = data.read("video.json");
        store = data.shared("store.json");
        maintenance = data.read("start.json").getAsJsonObject("maintenance");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("dashboard_new", this::dashboard);
        routes.put("searchData", this::search);
    }

    /**
     * The home page: the user's test points and average, the newest tests and the topics in their
     * order with their question counts (VideoEndpoints adds the newest videos).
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
        JsonArray grammar = new JsonArray();
        for (JsonObject category : list(study, "grammar_categories")) {
            JsonObject row = category.deepCopy();
            row.addProperty("is_image", category.get("id").getAsInt() == 42 ? 1 : 0); // GrammarFragment's picture category
            grammar.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("admin_tests_point", String.valueOf(points));
        if (taken > 0) {
            data.addProperty("admin_tests_average_score", String.valueOf(scores / taken));
        } else {
            data.add("admin_tests_average_score", null);
        }
        data.addProperty("paper_solution", String.valueOf(study.getAsJsonArray("papers").size()));
        data.add("latest_grammar_category", grammar);
        JsonArray topics = topics(call, McqEndpoints.Progress.of(mcq, user));
        topics.forEach(topic -> topic.getAsJsonObject().add("que_count", topic.getAsJsonObject().get("questions_count")));
        data.add("topicwize_mcqs", topics);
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
        JsonObject catalog = catalog(call, McqEndpoints.Progress.of(mcq, user));
        JsonObject result = new JsonObject();
        for (String[] type : SEARCHED) {
            JsonArray found = new JsonArray();
            for (JsonObject entry : list(catalog, type[0])) {
                boolean own = !entry.has("user_id") || entry.get("user_id").equals(user.get("id"));
                for (int i = 1; i < type.length && own; i++) {
                    if (Users.text(entry, type[i]).toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(entry);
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

    /**
     * Every content type's entries from the area that owns them, under the names that SearchActivity
     * reads, with file names as addresses on this server, and the user's favourites and topic progress.
     */
    private JsonObject catalog(Call call, McqEndpoints.Progress progress) {
        JsonObject catalog = new JsonObject();
        JsonArray levels = new JsonArray();
        bank.levels.forEach(level -> levels.add(QuestionBank.level(call, level)));
        catalog.add("question_level", levels);
        JsonArray questions = new JsonArray();
        for (JsonObject question : bank.questions) {
            // Only the levels' questions, which the app stores at sign-in and opens a hit from; the
            // hit's row shows its description, the question's text.
            if (QuestionBank.number(question, "level") > 0) {
                JsonObject row = bank.question(question, "", progress.isFavourite(QuestionBank.number(question, "id")));
                row.add("description", question.get("title"));
                questions.add(row);
            }
        }
        catalog.add("questions", questions);
        catalog.add("question_category", topics(call, progress));
        catalog.add("grammar_category", study.get("grammar_categories"));
        catalog.add("grammar_sub_category", study.get("grammar_sub_categories"));
        catalog.add("admin_tests", tests.get("admin_tests"));
        catalog.add("user_tests", tests.get("user_tests"));
        catalog.add("video_playlist", video.get("playlists"));
        JsonArray exams = new JsonArray();
        JsonArray papers = new JsonArray();
        Set<String> examIds = new HashSet<>();
        for (JsonObject paper : list(study, "papers")) {
            if (examIds.add(Users.text(paper, "exam_id"))) {
                JsonObject exam = new JsonObject();
                exam.add("id", paper.get("exam_id"));
                exam.add("short_name", paper.get("exam_name"));
                exam.add("long_name", paper.get("exam_title"));
                exams.add(exam);
            }
            JsonObject solution = new JsonObject();
            solution.add("id", paper.get("exam_id")); // PaperYearAdapter opens a paper by its id as the exam's, and its year
            solution.add("title", paper.get("exam_title"));
            solution.add("exam_id", paper.get("exam_id"));
            solution.add("description", paper.get("exam_name"));
            solution.add("is_premium", paper.get("is_premium"));
            solution.add("year", paper.get("year"));
            papers.add(solution);
        }
        catalog.add("examList", exams);
        catalog.add("paper_solutions", papers);
        JsonArray downloads = new JsonArray();
        for (JsonObject download : list(study, "downloads")) {
            JsonObject row = download.deepCopy();
            row.addProperty("file", Users.text(download, "file").isEmpty() ? "" : call.url("files/" + Users.text(download, "file")));
            downloads.add(row);
        }
        catalog.add("downloads", downloads);
        JsonArray products = new JsonArray();
        list(store, "products").forEach(product -> products.add(StoreEndpoints.shown(call, product)));
        catalog.add("products", products);
        return catalog;
    }

    /** The topics in their order, with their question counts and the user's progress. */
    private JsonArray topics(Call call, McqEndpoints.Progress progress) {
        JsonArray topics = new JsonArray();
        bank.sortedCategories().forEach(category -> topics.add(McqEndpoints.topic(call, bank, category, progress)));
        return topics;
    }

    private static List<JsonObject> list(JsonObject from, String name) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement entry : from.getAsJsonArray(name)) {
            entries.add(entry.getAsJsonObject());
        }
        return entries;
    }
}
