package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MCQ levels and questions (data/questions.json), shared by every screen that reads them:
 * getQuestionLevelAll2 (the levels, with each level's questions in a parallel "questions" array)
 * and getQuestionAll (question rows). The data keeps each item once: a level's level_number,
 * level_title, level_description, level_icon (a data path), is_premium, status (0 shown);
 * a question's level (the level's number), category_id, subcategory_id, title, options (the
 * right one first, as the app expects), description, year, standard. Answers give the field
 * names that the app's parsers read, with guj_ and hindi_ texts when the data has "guj"/"hindi".
 * getQuizCategoryAll answers the MCQ topic categories (McqMainCat rows: a topic's id is its
 * questions' subcategory_id).
 */
public final class QuestionEndpoints implements Area {

    private static final String[] OPTIONS = {"option_a", "option_b", "option_c", "option_d"};

    private final Users users;
    private final List<JsonObject> levels = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();

    public QuestionEndpoints(Data data) {
        users = data.users;
        JsonObject file = data.read("questions.json");
        for (JsonElement level : file.getAsJsonArray("levels")) {
            levels.add(level.getAsJsonObject());
        }
        for (JsonElement question : file.getAsJsonArray("questions")) {
            questions.add(question.getAsJsonObject());
        }
        for (JsonElement category : file.getAsJsonArray("categories")) {
            categories.add(category.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getQuestionLevelAll2", this::levels);
        routes.put("getQuestionAll", this::questions);
        routes.put("getQuizCategoryAll", this::categories);
    }

    /** The levels that the call's sync params ask for, each with its questions. */
    private JsonObject levels(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        List<JsonObject> selected = Sync.select(call, levels);
        if (selected.isEmpty()) {
            return Json.status(0, "No data found");
        }
        JsonArray results = new JsonArray();
        JsonArray levelQuestions = new JsonArray();
        for (JsonObject level : selected) {
            results.add(level(call, level));
            JsonArray rows = new JsonArray();
            for (JsonObject question : questions) {
                if (question.get("level").equals(level.get("level_number"))) {
                    rows.add(question(question));
                }
            }
            levelQuestions.add(rows);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        answer.add("questions", levelQuestions);
        return answer;
    }

    /** The question rows that the call's sync params ask for. */
    private JsonObject questions(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonObject question : Sync.select(call, questions)) {
            results.add(question(question));
        }
        return results(results);
    }

    /** The topic categories that the call's sync params ask for. */
    private JsonObject categories(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonObject category : Sync.select(call, categories)) {
            JsonObject row = category.deepCopy();
            row.addProperty("category_image", call.url(category.get("category_image").getAsString()));
            results.add(row);
        }
        return results(results);
    }

    /** Status 1 with the rows under "results", or status 0 when there are none. */
    private static JsonObject results(JsonArray results) {
        if (results.size() == 0) {
            return Json.status(0, "No data found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** A level as the level parsers read it: title, description and icon under both spellings they use. */
    private static JsonObject level(Call call, JsonObject level) {
        JsonObject row = level.deepCopy();
        String icon = call.url(level.get("level_icon").getAsString());
        row.addProperty("level_icon", icon);
        row.addProperty("image", icon);
        row.add("title", level.get("level_title"));
        row.add("description", level.get("level_description"));
        for (String language : new String[]{"guj", "hindi"}) {
            row.addProperty(language + "_level_title", translated(level, language, "level_title"));
            row.addProperty(language + "_description", translated(level, language, "level_description"));
        }
        row.addProperty("isTest", "0");
        row.addProperty("isStudy", 0);
        return row;
    }

    /** A question row: its texts, options and translations under the app's names, and its level's premium flag. */
    private JsonObject question(JsonObject question) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "category_id", "subcategory_id", "title", "description", "year", "level",
                "last_updated_date", "status", "standard"}) {
            row.add(field, question.get(field));
        }
        JsonArray options = question.getAsJsonArray("options");
        for (int i = 0; i < OPTIONS.length; i++) {
            row.add(OPTIONS[i], options.get(i));
        }
        for (String language : new String[]{"guj", "hindi"}) {
            row.addProperty(language + "_title", translated(question, language, "title"));
            row.addProperty(language + "_description", translated(question, language, "description"));
            JsonObject texts = question.getAsJsonObject(language);
            for (int i = 0; i < OPTIONS.length; i++) {
                row.addProperty(language + "_" + OPTIONS[i], texts == null ? "" : texts.getAsJsonArray("options").get(i).getAsString());
            }
        }
        row.addProperty("is_premium", levelOf(question).get("is_premium").getAsInt());
        row.addProperty("attended_question", "");
        return row;
    }

    private JsonObject levelOf(JsonObject question) {
        for (JsonObject level : levels) {
            if (level.get("level_number").equals(question.get("level"))) {
                return level;
            }
        }
        throw new IllegalStateException("question " + question.get("id") + " names no level");
    }

    private static String translated(JsonObject item, String language, String field) {
        JsonObject texts = item.getAsJsonObject(language);
        return texts == null ? "" : Users.text(texts, field);
    }
}
