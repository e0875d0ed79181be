package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The MCQ question bank (data/questions.json), read by every area that sends questions. A stored
 * question holds only its filled fields; row() gives the app's full question row: every text
 * field (empty when not stored), the sub-category and the level under both spellings that its
 * readers use, and the user's state (attended_question, is_favourite). The right answer is
 * always option_a.
 */
public final class QuestionBank {

    private static final String[] TEXTS = {"title", "guj_title", "hindi_title", "option_a", "guj_option_a",
            "hindi_option_a", "option_b", "guj_option_b", "hindi_option_b", "option_c", "guj_option_c",
            "hindi_option_c", "option_d", "guj_option_d", "hindi_option_d", "description", "guj_description",
            "hindi_description", "year", "standard", "last_updated_date"};

    public final List<JsonObject> questions = new ArrayList<>();

    public QuestionBank(Data data) {
        for (JsonElement question : data.read("questions.json").getAsJsonArray("questions")) {
            questions.add(question.getAsJsonObject());
        }
    }

    public JsonObject byId(int id) {
        for (JsonObject question : questions) {
            if (question.get("id").getAsInt() == id) {
                return question;
            }
        }
        return null;
    }

    public static int number(JsonObject object, String name) {
        return object.get(name).getAsInt();
    }

    /** The question as the app stores it, with the user's answer and favourite mark. */
    public static JsonObject row(JsonObject question, String answer, boolean favourite) {
        JsonObject row = new JsonObject();
        for (String name : new String[]{"id", "category_id", "subcategory_id", "level", "is_premium", "status"}) {
            row.add(name, question.get(name));
        }
        row.add("sub_category_id", question.get("subcategory_id"));
        row.add("level_number", question.get("level"));
        for (String name : TEXTS) {
            row.addProperty(name, Users.text(question, name));
        }
        row.addProperty("attended_question", answer);
        row.addProperty("is_favourite", favourite ? 1 : 0);
        return row;
    }
}
