package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The MCQ levels, questions and topic categories (data/questions.json), the one bank that every
 * screen reading them shares. The data keeps each item once: a level's level_number, level_title,
 * level_description, level_icon (a data path), is_premium, status (0 shown); a question's level
 * (its level's number, 0 for a topic's own question), category_id, subcategory_id, title, options
 * (the right one first, as the app expects), description, year, standard, and is_premium where it
 * has no level; a category's id (its questions' subcategory_id), position, category_name,
 * long_name, category_image (a data path), color_code, is_course_free. Rows give the field names
 * that the app's parsers read, each under every spelling they use, with guj_ and hindi_ texts
 * when the data has "guj"/"hindi".
 */
public final class QuestionBank {

    private static final String[] OPTIONS = {"option_a", "option_b", "option_c", "option_d"};

    public final List<JsonObject> levels = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();
    public final List<JsonObject> categories = new ArrayList<>();

    public QuestionBank(Data data) {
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

    /** The topic categories in their order (position). */
    public List<JsonObject> sortedCategories() {
        List<JsonObject> sorted = new ArrayList<>(categories);
        sorted.sort(Comparator.comparingInt(t -> number(t, "position")));
        return sorted;
    }

    public JsonObject byId(int id) {
        for (JsonObject question : questions) {
            if (number(question, "id") == id) {
                return question;
            }
        }
        return null;
    }

    public static int number(JsonObject object, String name) {
        return object.get(name).getAsInt();
    }

    /** A level as the level parsers read it: title, description and icon under both spellings they use. */
    public static JsonObject level(Call call, JsonObject level) {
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
        return row;
    }

    /**
     * A question row: its texts, options and translations under the app's names, its premium flag
     * (its level's, or its own), and the user's answer and favourite mark.
     */
    public JsonObject question(JsonObject question, String answer, boolean favourite) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "category_id", "subcategory_id", "title", "description", "year", "level",
                "last_updated_date", "status", "standard"}) {
            row.add(field, question.get(field));
        }
        row.add("sub_category_id", question.get("subcategory_id"));
        row.add("level_number", question.get("level"));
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
        row.add("is_premium", question.has("is_premium") ? question.get("is_premium") : levelOf(question).get("is_premium"));
        row.addProperty("attended_question", answer);
        row.addProperty("is_favourite", favourite ? 1 : 0);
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
