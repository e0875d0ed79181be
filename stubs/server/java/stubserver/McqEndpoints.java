package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * MCQs (data/mcq.json with the question bank data/questions.json, QuestionBank): the daily
 * levels (getQuestionLevelAll2, AttendedLevel), the questions in each form the app asks for them
 * (getQuestionAll), the topic categories (getQuizSubCategoryAll for the topic list,
 * getQuizCategoryAll for the sync), favourites
 * (mcq_add_favourite, get_mcq_favourite), suggestions (question_suggestion) and progress
 * (user_course_progress). Each user's progress (attended and studied levels, completed
 * questions, favourites) starts from mcq.json and changes in memory, in the file's shared copy.
 */
public final class McqEndpoints implements Area {

    /** Questions of a sub-category come a page at a time (FullMcqQuestionListActivity's pages). */
    static final int PAGE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Users users;
    private final QuestionBank bank;
    private final JsonObject mcq;
    private final List<JsonObject> suggestions = new ArrayList<>();

    /**
     * One user's MCQ state: their entry in mcq.json's progress, the file's shared copy (the search
     * shows the topics' progress from it).
     */
    static final class Progress {
        final JsonObject entry;

        private Progress(JsonObject entry) {
            this.entry = entry;
        }

        /** The user's entry in mcq, a new one for a user that has none. */
        static Progress of(JsonObject mcq, JsonObject user) {
            JsonArray all = mcq.getAsJsonArray("progress");
            for (JsonElement entry : all) {
                if (entry.getAsJsonObject().get("user_id").equals(user.get("id"))) {
                    return new Progress(entry.getAsJsonObject());
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("user_id", user.get("id"));
            for (String list : new String[]{"attended_levels", "studied_levels", "completed_questions", "favourites"}) {
                entry.add(list, new JsonArray());
            }
            all.add(entry);
            return new Progress(entry);
        }

        boolean has(String list, int number) {
            return entry.getAsJsonArray(list).contains(new JsonPrimitive(number));
        }

        void add(String list, int number) {
            if (!has(list, number)) {
                entry.getAsJsonArray(list).add(number);
            }
        }

        List<JsonObject> favourites() {
            List<JsonObject> favourites = new ArrayList<>();
            entry.getAsJsonArray("favourites").forEach(f -> favourites.add(f.getAsJsonObject()));
            return favourites;
        }

        boolean isFavourite(int questionId) {
            return favourites().stream().anyMatch(f -> QuestionBank.number(f, "question_id") == questionId);
        }
    }

    public McqEndpoints(Data data) {
        users = data.users;
        bank = new QuestionBank(data);
        mcq = data.shared("mcq.json");
        for (JsonElement seed : mcq.getAsJsonArray("progress")) {
            JsonArray favourites = seed.getAsJsonObject().getAsJsonArray("favourites");
            for (int i = 0; i < favourites.size(); i++) {
                favourites.get(i).getAsJsonObject().addProperty("id", i + 1);
            }
        }
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getQuestionLevelAll2", this::levels);
        routes.put("getQuestionAll", this::questions);
        routes.put("getQuizSubCategoryAll", this::topics);
        routes.put("getQuizCategoryAll", this::categories);
        routes.put("AttendedLevel", this::attendedLevel);
        routes.put("mcq_add_favourite", this::addFavourite);
        routes.put("get_mcq_favourite", this::favourites);
        routes.put("question_suggestion", this::suggestion);
        routes.put("user_course_progress", this::courseProgress);
    }

    private Progress progressOf(JsonObject user) {
        return Progress.of(mcq, user);
    }

    private JsonObject row(JsonObject question, Progress p) {
        return bank.question(question, "", p.isFavourite(QuestionBank.number(question, "id")));
    }

    /** The levels that the call's sync params ask for, each with the user's marks and, in "questions", its questions. */
    private JsonObject levels(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        Progress p = progressOf(user);
        List<JsonObject> selected = Sync.select(call, bank.levels);
        if (selected.isEmpty()) {
            return Json.status(0, "No data found");
        }
        JsonArray results = new JsonArray();
        JsonArray questions = new JsonArray();
        for (JsonObject level : selected) {
            int number = QuestionBank.number(level, "level_number");
            JsonObject row = QuestionBank.level(call, level);
            row.addProperty("isTest", p.has("attended_levels", number) ? 1 : 0);
            row.addProperty("isStudy", p.has("studied_levels", number) ? 1 : 0);
            results.add(row);
            JsonArray ofLevel = new JsonArray();
            select(q -> QuestionBank.number(q, "level") == number).forEach(q -> ofLevel.add(row(q, p)));
            questions.add(ofLevel);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        answer.add("questions", questions);
        return answer;
    }

    /**
     * Questions by the params the callers send: a level; a sub-category (sub_category_id, or
     * category_id from a scanned code), a page of PAGE at a time (page, default 1) or the first
     * limit of them; otherwise the sync's params (Sync). An exam's questions are TestEndpoints'.
     */
    private JsonObject questions(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        Progress p = progressOf(user);
        String subCategory = !call.param("sub_category_id").isEmpty() ? call.param("sub_category_id") : call.param("category_id");
        List<JsonObject> found;
        if (!call.param("level").isEmpty()) {
            found = select(q -> call.param("level").equals(Users.text(q, "level")));
        } else if (!subCategory.isEmpty()) {
            found = select(q -> subCategory.equals(Users.text(q, "subcategory_id")));
            boolean first = call.param("page").isEmpty() && !call.param("limit").isEmpty();
            int from = first ? 0 : (intParam(call, "page", 1) - 1) * PAGE;
            int to = first ? intParam(call, "limit", PAGE) : from + PAGE;
            found = found.subList(Math.min(Math.max(from, 0), found.size()), Math.min(to, found.size()));
        } else {
            found = Sync.select(call, bank.questions);
        }
        if (found.isEmpty()) {
            return Json.status(0, "No data found");
        }
        JsonArray results = new JsonArray();
        found.forEach(q -> results.add(row(q, p)));
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** The topic categories in their order, each with its question count and the user's progress in it. */
    private JsonObject topics(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        Progress p = progressOf(user);
        JsonArray results = new JsonArray();
        for (JsonObject category : bank.sortedCategories()) {
            JsonObject topic = topic(call, bank, category, p);
            topic.add("short_name", category.get("category_name"));
            results.add(topic);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** The topic categories that the call's sync params ask for, as the sync stores them (McqMainCat). */
    private JsonObject categories(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonObject category : Sync.select(call, bank.categories)) {
            results.add(category(call, category));
        }
        if (results.size() == 0) {
            return Json.status(0, "No data found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** A topic category with its question count and how many of them the user has completed (the topic list, the search). */
    static JsonObject topic(Call call, QuestionBank bank, JsonObject category, Progress p) {
        JsonObject topic = category(call, category);
        String id = Users.text(category, "id");
        List<JsonObject> questions = new ArrayList<>();
        bank.questions.stream().filter(q -> id.equals(Users.text(q, "subcategory_id"))).forEach(questions::add);
        topic.addProperty("questions_count", questions.size());
        topic.addProperty("total_progress", questions.stream()
                .filter(q -> p.has("completed_questions", QuestionBank.number(q, "id"))).count());
        return topic;
    }

    private static JsonObject category(Call call, JsonObject category) {
        JsonObject row = category.deepCopy();
        row.addProperty("category_image", call.url(category.get("category_image").getAsString()));
        return row;
    }

    /** data: [{level_id, attended_level, status}]; status "1" marks the level's test as given. */
    private JsonObject attendedLevel(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray levels;
        try {
            levels = JsonParser.parseString(call.param("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Json.status(0, "data must be a list of attended levels");
        }
        for (JsonElement element : levels) {
            JsonObject level = element.getAsJsonObject();
            if ("1".equals(Users.text(level, "status"))) {
                progressOf(user).add("attended_levels", QuestionBank.number(level, "attended_level"));
            }
        }
        return Json.status(1, "Level saved");
    }

    /** status "1" adds the question to the user's favourites, "0" takes it out. */
    private JsonObject addFavourite(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int questionId = intParam(call, "question_id", 0);
        if (bank.byId(questionId) == null) {
            return Json.status(0, "No such question");
        }
        Progress p = progressOf(user);
        JsonArray favourites = p.entry.getAsJsonArray("favourites");
        p.favourites().stream().filter(f -> QuestionBank.number(f, "question_id") == questionId).forEach(favourites::remove);
        if (!"1".equals(call.param("status"))) {
            return Json.status(1, "Removed from favourites");
        }
        JsonObject favourite = new JsonObject();
        favourite.addProperty("id", p.favourites().stream().mapToInt(f -> QuestionBank.number(f, "id")).max().orElse(0) + 1);
        favourite.addProperty("question_id", questionId);
        favourite.addProperty("created_at", LocalDateTime.now().format(TIME));
        favourites.add(favourite);
        return Json.status(1, "Added to favourites");
    }

    private JsonObject favourites(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray list = new JsonArray();
        for (JsonObject favourite : progressOf(user).favourites()) {
            JsonObject entry = favourite.deepCopy();
            entry.addProperty("title", Users.text(bank.byId(QuestionBank.number(favourite, "question_id")), "title"));
            entry.add("updated_at", favourite.get("created_at"));
            list.add(entry);
        }
        if (list.size() == 0) {
            return Json.status(0, "No favourite MCQs yet");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("Favourite", list);
        return answer;
    }

    /** A suggestion on a question (or, with grammar_id, on a grammar item) is kept for the editors. */
    private JsonObject suggestion(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (call.param("message").trim().isEmpty()) {
            return Json.status(0, "Please write your suggestion");
        }
        JsonObject suggestion = new JsonObject();
        suggestion.add("user_id", user.get("id"));
        for (String name : new String[]{"question_id", "grammar_id", "message"}) {
            suggestion.addProperty(name, call.param(name));
        }
        suggestions.add(suggestion);
        return Json.status(1, "Thank you, your suggestion has been sent");
    }

    /** comp_questions: a topic question the user has seen answered (the topics' total_progress). */
    private JsonObject courseProgress(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        if (!call.param("comp_questions").isEmpty()) {
            progressOf(user).add("completed_questions", intParam(call, "comp_questions", 0));
        }
        return Json.status(1, "Progress saved");
    }

    private List<JsonObject> select(Predicate<JsonObject> wanted) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : bank.questions) {
            if (wanted.test(question)) {
                found.add(question);
            }
        }
        return found;
    }

    private static int intParam(Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.param(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
