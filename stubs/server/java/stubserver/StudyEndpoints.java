package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Study material (data/study.json): grammar categories, sub-categories and lessons
 * (getGrammarCategoryAll, getGrammarSubCategoryList, getGrammarAll, getGrammarList, getGrammar),
 * solved papers by year and exam (getAllyear, getAllexam, getAllpapers), grammar and paper
 * favourites (grammer_add_favourite, get_grammer_favourite, paper_add_favourite,
 * get_paper_favourite), grammar suggestions and grammar/paper progress (the grammar_id form of
 * question_suggestion, the comp_grammer_sub_cat and comp_papper forms of user_course_progress;
 * the other forms are handed on to the area that answers them), exam PDFs (getPdfAll), downloads
 * (getDownloadCategoryAll, getDownloadAll) and the English-Gujarati dictionary
 * (search_dictionary). Each user's favourites and progress start from the file's "users" and
 * change in memory. File names in the data become addresses on this server.
 */
public final class StudyEndpoints implements Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Users users;
    private final JsonObject study;
    private final String created;
    private final String updated;
    private final Map<Integer, State> states = new HashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private int favouriteIds = 0;

    /** One user's progress (sub-categories and exams opened) and favourites (id -> favourite). */
    private static final class State {
        final Set<Integer> grammarProgress = new LinkedHashSet<>();
        final Set<Integer> paperProgress = new LinkedHashSet<>();
        final Map<Integer, JsonObject> grammarFavourites = new LinkedHashMap<>();
        final Map<Integer, JsonObject> paperFavourites = new LinkedHashMap<>();
    }

    public StudyEndpoints(Data data) {
        users = data.users;
        study = data.read("study.json");
        created = study.getAsJsonObject("dates").get("created").getAsString();
        updated = study.getAsJsonObject("dates").get("updated").getAsString();
        for (JsonElement element : study.getAsJsonArray("users")) {
            JsonObject seed = element.getAsJsonObject();
            State state = new State();
            seed.getAsJsonArray("grammar_progress").forEach(id -> state.grammarProgress.add(id.getAsInt()));
            seed.getAsJsonArray("paper_progress").forEach(id -> state.paperProgress.add(id.getAsInt()));
            seed.getAsJsonArray("grammar_favourites").forEach(id -> favourite(state.grammarFavourites, id.getAsInt()));
            seed.getAsJsonArray("paper_favourites").forEach(id -> favourite(state.paperFavourites, id.getAsInt()));
            states.put(seed.get("user_id").getAsInt(), state);
        }
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getGrammarCategoryAll", call -> withUser(call, this::grammarCategories));
        routes.put("getGrammarSubCategoryList", call -> withUser(call, this::grammarSubCategories));
        routes.put("getGrammarAll", call -> withUser(call, this::grammarLessons));
        routes.put("getGrammarList", call -> withUser(call, this::grammarLessons));
        routes.put("getGrammar", call -> withUser(call, this::grammarLesson));
        routes.put("grammer_add_favourite", call -> withUser(call, this::addGrammarFavourite));
        routes.put("get_grammer_favourite", call -> withUser(call, this::grammarFavourites));
        routes.put("getAllyear", call -> withUser(call, this::paperYears));
        routes.put("getAllexam", call -> withUser(call, this::paperExams));
        routes.put("getAllpapers", call -> withUser(call, this::papers));
        routes.put("paper_add_favourite", call -> withUser(call, this::addPaperFavourite));
        routes.put("get_paper_favourite", call -> withUser(call, this::paperFavourites));
        routes.put("getPdfAll", call -> withUser(call, this::pdfs));
        routes.put("getDownloadCategoryAll", call -> withUser(call, this::downloadCategories));
        routes.put("getDownloadAll", call -> withUser(call, this::downloads));
        routes.put("search_dictionary", call -> withUser(call, this::searchDictionary));
        Endpoint suggestion = routes.get("question_suggestion");
        routes.put("question_suggestion", call -> call.param("grammar_id").isEmpty() && suggestion != null
                ? suggestion.answer(call) : withUser(call, this::grammarSuggestion));
        Endpoint progress = routes.get("user_course_progress");
        routes.put("user_course_progress", call -> call.param("comp_grammer_sub_cat").isEmpty()
                && call.param("comp_papper").isEmpty() && progress != null ? progress.answer(call) : withUser(call, this::courseProgress));
    }

    private interface UserEndpoint {
        JsonObject answer(Call call, State state);
    }

    private JsonObject withUser(Call call, UserEndpoint endpoint) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        return endpoint.answer(call, states.computeIfAbsent(user.get("id").getAsInt(), id -> new State()));
    }

    /** The categories by position, each with its sub-category count and how many the user opened. */
    private JsonObject grammarCategories(Call call, State state) {
        JsonArray results = new JsonArray();
        for (JsonObject category : sorted("grammar_categories", c -> true)) {
            JsonObject row = category.deepCopy();
            int id = number(category, "id");
            List<JsonObject> subs = select("grammar_sub_categories", s -> number(s, "category_id") == id);
            row.addProperty("category_image", call.url(text(category, "category_image")));
            row.addProperty("sub_cat_count", subs.size());
            row.addProperty("total_progress", subs.stream().filter(s -> state.grammarProgress.contains(number(s, "id"))).count());
            results.add(row);
        }
        return list("results", results);
    }

    private JsonObject grammarSubCategories(Call call, State state) {
        int categoryId = intParam(call, "category_id");
        JsonArray results = new JsonArray();
        for (JsonObject sub : sorted("grammar_sub_categories", s -> number(s, "category_id") == categoryId)) {
            JsonObject category = select("grammar_categories", c -> number(c, "id") == categoryId).get(0);
            JsonObject row = sub.deepCopy();
            row.addProperty("subcategory_image", call.url(text(category, "category_image")));
            row.add("color_code", category.get("color_code"));
            row.addProperty("last_updated_date", updated);
            row.addProperty("status", 0);
            row.addProperty("is_progress", state.grammarProgress.contains(number(sub, "id")) ? 1 : 0);
            results.add(row);
        }
        return results.size() == 0 ? Json.status(0, "No sub-categories") : list("results", results);
    }

    /** A sub-category's lessons (sub_category_id), or the lessons after last_id (at most limit). */
    private JsonObject grammarLessons(Call call, State state) {
        List<JsonObject> lessons;
        if (!call.param("sub_category_id").isEmpty()) {
            int subId = intParam(call, "sub_category_id");
            lessons = select("grammar", g -> number(g, "sub_category_id") == subId);
        } else {
            int after = intParam(call, "last_id");
            lessons = limited(call, select("grammar", g -> number(g, "id") > after));
        }
        JsonArray results = new JsonArray();
        lessons.forEach(lesson -> results.add(lesson(call, lesson, state)));
        return results.size() == 0 ? Json.status(0, "No grammar found") : list("results", results);
    }

    private JsonObject grammarLesson(Call call, State state) {
        int id = intParam(call, "id");
        JsonArray results = new JsonArray();
        select("grammar", g -> number(g, "id") == id).forEach(lesson -> results.add(lesson(call, lesson, state)));
        return results.size() == 0 ? Json.status(0, "No grammar found") : list("results", results);
    }

    /** status 1 adds the lesson to the user's favourites, 0 takes it out. */
    private JsonObject addGrammarFavourite(Call call, State state) {
        int id = intParam(call, "grammer_id");
        if (select("grammar", g -> number(g, "id") == id).isEmpty()) {
            return Json.status(0, "No such grammar");
        }
        return toggle(state.grammarFavourites, id, call.param("status"));
    }

    private JsonObject grammarFavourites(Call call, State state) {
        JsonArray favourites = new JsonArray();
        for (Map.Entry<Integer, JsonObject> favourite : state.grammarFavourites.entrySet()) {
            JsonObject lesson = select("grammar", g -> number(g, "id") == favourite.getKey()).get(0);
            JsonObject row = favourite.getValue().deepCopy();
            row.add("title", lesson.get("title"));
            row.addProperty("grammer_id", favourite.getKey());
            row.add("updated_at", row.get("created_at"));
            favourites.add(row);
        }
        return favourites.size() == 0 ? Json.status(0, "No favourite grammar") : list("Favourite", favourites);
    }

    /** A suggestion on a grammar lesson, kept for the editors. */
    private JsonObject grammarSuggestion(Call call, State state) {
        if (call.param("message").trim().isEmpty()) {
            return Json.status(0, "Please write your suggestion");
        }
        JsonObject suggestion = new JsonObject();
        suggestion.addProperty("grammar_id", call.param("grammar_id"));
        suggestion.addProperty("message", call.param("message"));
        suggestions.add(suggestion);
        return Json.status(1, "Thank you, your suggestion has been sent");
    }

    /** comp_grammer_sub_cat: a sub-category the user opened; comp_papper: an exam whose paper the user opened. */
    private JsonObject courseProgress(Call call, State state) {
        if (!call.param("comp_grammer_sub_cat").isEmpty()) {
            state.grammarProgress.add(intParam(call, "comp_grammer_sub_cat"));
        }
        if (!call.param("comp_papper").isEmpty()) {
            state.paperProgress.add(intParam(call, "comp_papper"));
        }
        return Json.status(1, "Progress saved");
    }

    /** The years that have papers (newest first), with their paper count and how many the user opened. */
    private JsonObject paperYears(Call call, State state) {
        Map<String, int[]> years = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject paper : select("papers", p -> true)) {
            int[] counts = years.computeIfAbsent(text(paper, "year"), y -> new int[2]);
            counts[0]++;
            counts[1] += state.paperProgress.contains(number(paper, "exam_id")) ? 1 : 0;
        }
        JsonArray data = new JsonArray();
        years.forEach((year, counts) -> {
            JsonObject row = new JsonObject();
            row.addProperty("year", year);
            row.addProperty("total_paper", String.valueOf(counts[0]));
            row.addProperty("total_progress", String.valueOf(counts[1]));
            data.add(row);
        });
        return list("data", data);
    }

    private JsonObject paperExams(Call call, State state) {
        JsonArray data = new JsonArray();
        for (JsonObject paper : select("papers", p -> text(p, "year").equals(call.param("year")))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"exam_id", "exam_name", "exam_title", "is_premium", "is_course_free"}) {
                row.add(field, paper.get(field));
            }
            row.addProperty("is_progress", state.paperProgress.contains(number(paper, "exam_id")) ? 1 : 0);
            data.add(row);
        }
        return data.size() == 0 ? Json.status(0, "No papers for " + call.param("year")) : list("data", data);
    }

    /** The paper of a year and exam (the lists' premium marks gate premium papers in the app). */
    private JsonObject papers(Call call, State state) {
        JsonArray data = new JsonArray();
        for (JsonObject paper : select("papers", p -> text(p, "year").equals(call.param("year"))
                && String.valueOf(number(p, "exam_id")).equals(call.param("exam_id")))) {
            JsonObject row = new JsonObject();
            row.add("id", paper.get("id"));
            row.add("title", paper.get("exam_title"));
            row.addProperty("is_favourite", state.paperFavourites.containsKey(number(paper, "id")) ? 1 : 0);
            row.add("type", paper.get("type"));
            row.addProperty("pdf_url", text(paper, "pdf").isEmpty() ? "" : call.url("files/" + text(paper, "pdf")));
            row.add("content", paper.get("content"));
            data.add(row);
        }
        return data.size() == 0 ? Json.status(0, "No paper found") : list("data", data);
    }

    private JsonObject addPaperFavourite(Call call, State state) {
        int id = intParam(call, "paper_id");
        if (select("papers", p -> number(p, "id") == id).isEmpty()) {
            return Json.status(0, "No such paper");
        }
        return toggle(state.paperFavourites, id, call.param("status"));
    }

    private JsonObject paperFavourites(Call call, State state) {
        JsonArray favourites = new JsonArray();
        for (Map.Entry<Integer, JsonObject> favourite : state.paperFavourites.entrySet()) {
            JsonObject paper = select("papers", p -> number(p, "id") == favourite.getKey()).get(0);
            JsonObject row = new JsonObject();
            row.add("id", paper.get("id"));
            row.add("title", paper.get("exam_title"));
            row.add("created_date", favourite.getValue().get("created_at"));
            row.add("updated_date", favourite.getValue().get("created_at"));
            row.add("year", paper.get("year"));
            row.add("exam_id", paper.get("exam_id"));
            favourites.add(row);
        }
        return favourites.size() == 0 ? Json.status(0, "No favourite papers") : list("Favourite", favourites);
    }

    /** The PDFs that the call's sync params ask for (PdfExamWiseActivity's limit alone: the first ones). */
    private JsonObject pdfs(Call call, State state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pdf : select("pdfs", p -> true)) {
            JsonObject row = pdf.deepCopy();
            row.addProperty("file", call.url("files/" + text(pdf, "file")));
            dated(row);
            rows.add(row);
        }
        JsonArray results = new JsonArray();
        Sync.select(call, rows).forEach(results::add);
        return list("results", results);
    }

    /** The categories that the call's sync params ask for (new ones after last_id, or changed ones in an id block). */
    private JsonObject downloadCategories(Call call, State state) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject category : select("download_categories", c -> true)) {
            JsonObject row = category.deepCopy();
            row.addProperty("status", 0);
            row.addProperty("date_time", created);
            row.addProperty("last_updated_date", updated);
            rows.add(row);
        }
        JsonArray results = new JsonArray();
        Sync.select(call, rows).forEach(results::add);
        return list("results", results);
    }

    private JsonObject downloads(Call call, State state) {
        JsonArray results = new JsonArray();
        for (JsonObject download : limited(call, select("downloads", d -> true))) {
            JsonObject row = download.deepCopy();
            row.addProperty("file", text(download, "file").isEmpty() ? "" : call.url("files/" + text(download, "file")));
            dated(row);
            results.add(row);
        }
        return list("results", results);
    }

    /** Words starting with search_word: English ones for mode E-G, Gujarati ones for G-E. */
    private JsonObject searchDictionary(Call call, State state) {
        String field = call.param("mode").equals("G-E") ? "guj_word" : "eng_word";
        String word = call.param("search_word").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) {
            return Json.status(0, "Type a word to search");
        }
        JsonArray results = new JsonArray();
        select("dictionary", w -> text(w, field).toLowerCase(Locale.ROOT).startsWith(word)).forEach(results::add);
        return results.size() == 0 ? Json.status(0, "No word found") : list("results", results);
    }

    /** A lesson as the grammar screens read it, with the user's favourite mark. */
    private JsonObject lesson(Call call, JsonObject lesson, State state) {
        JsonObject row = lesson.deepCopy();
        int subId = number(lesson, "sub_category_id");
        row.add("category_id", select("grammar_sub_categories", s -> number(s, "id") == subId).get(0).get("category_id"));
        row.addProperty("description", text(lesson, "description").replace("{files}", call.url("files/")));
        row.addProperty("image", call.url("files/chart.png"));
        row.addProperty("is_favourite", state.grammarFavourites.containsKey(number(lesson, "id")) ? 1 : 0);
        row.addProperty("status", 0);
        row.addProperty("created_date", created);
        row.addProperty("last_updated_date", updated);
        return row;
    }

    private JsonObject toggle(Map<Integer, JsonObject> favourites, int id, String status) {
        if (status.equals("1")) {
            if (!favourites.containsKey(id)) {
                favourite(favourites, id);
            }
            return Json.status(1, "Added to favourites");
        }
        if (status.equals("0")) {
            favourites.remove(id);
            return Json.status(1, "Removed from favourites");
        }
        return Json.status(0, "status must be 1 (add) or 0 (remove)");
    }

    private void favourite(Map<Integer, JsonObject> favourites, int id) {
        JsonObject favourite = new JsonObject();
        favourite.addProperty("id", ++favouriteIds);
        favourite.addProperty("created_at", LocalDateTime.now().format(TIME));
        favourites.put(id, favourite);
    }

    private void dated(JsonObject row) {
        row.addProperty("status", 0);
        row.addProperty("created_date", created);
        row.addProperty("last_updated_date", updated);
    }

    private List<JsonObject> select(String list, Predicate<JsonObject> wanted) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : study.getAsJsonArray(list)) {
            if (wanted.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private List<JsonObject> sorted(String list, Predicate<JsonObject> wanted) {
        List<JsonObject> found = select(list, wanted);
        found.sort((a, b) -> Integer.compare(number(a, "position"), number(b, "position")));
        return found;
    }

    private static List<JsonObject> limited(Call call, List<JsonObject> rows) {
        return call.param("limit").isEmpty() ? rows : rows.subList(0, Math.min(rows.size(), intParam(call, "limit")));
    }

    private static JsonObject list(String name, JsonArray rows) {
        JsonObject answer = Json.status(1, "Success");
        answer.add(name, rows);
        return answer;
    }

    private static int number(JsonObject object, String name) {
        return object.get(name).getAsInt();
    }

    private static String text(JsonObject object, String name) {
        return Users.text(object, name);
    }

    private static int intParam(Call call, String name) {
        try {
            return Integer.parseInt(call.param(name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
