package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The forums (data/forum.json): categories, questions with their answers (author's name and photo
 * as they were when posted). Lists are newest first and paged by the id of the last question shown
 * (last_id 0: the first page) and limit; a signed-in user posts questions and answers and deletes
 * their own.
 */
public final class ForumEndpoints implements Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Users users;
    private final JsonArray categories;
    private final JsonArray questions;

    public ForumEndpoints(Data data) {
        users = data.users;
        JsonObject forum = data.read("forum.json");
        categories = forum.getAsJsonArray("categories");
        questions = forum.getAsJsonArray("questions");
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getForumCategoryAll", this::categories);
        routes.put("getForumQuestionAll", call -> page(call, false));
        routes.put("getMyForumQuestionAll", call -> page(call, true));
        routes.put("addForumQueston", this::addQuestion);
        routes.put("getForumDetail", this::detail);
        routes.put("addForumAnswer", this::addAnswer);
        routes.put("ForumQuestionDelete", this::deleteQuestion);
        routes.put("ForumAnswerDelete", this::deleteAnswer);
    }

    private JsonObject categories(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", categories);
        return answer;
    }

    /** Questions older than last_id (all when 0), newest first, at most limit; mine: the user's own. */
    private JsonObject page(Call call, boolean mine) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int lastId = number(call.param("last_id"));
        int limit = call.param("limit").isEmpty() ? 50 : number(call.param("limit"));
        JsonArray results = new JsonArray();
        for (int i = questions.size() - 1; i >= 0 && results.size() < limit; i--) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if ((lastId == 0 || id(question) < lastId) && (!mine || question.get("user_id").equals(user.get("id")))) {
                results.add(summary(question));
            }
        }
        if (results.size() == 0) {
            return Json.status(0, "No questions found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    private JsonObject addQuestion(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        String text = call.param("question").trim();
        JsonObject category = find(categories, "id", call.param("question_category"));
        if (text.isEmpty()) {
            return Json.status(0, "Please write your question");
        }
        if (category == null) {
            return Json.status(0, "Please choose a category");
        }
        JsonObject question = new JsonObject();
        question.addProperty("id", nextId(questions, "id"));
        question.add("category_id", category.get("id"));
        question.add("user_id", user.get("id"));
        question.add("username", user.get("name"));
        question.addProperty("profile_photo", Users.text(user, "profile_photo"));
        question.addProperty("question", text);
        question.addProperty("date_time", LocalDateTime.now().format(TIME));
        question.add("answers", new JsonArray());
        questions.add(question);
        return Json.status(1, "Your question is posted in " + category.get("category_name").getAsString());
    }

    private JsonObject detail(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonObject question = find(questions, "id", call.param("question_id"));
        if (question == null) {
            return Json.status(0, "This question was deleted");
        }
        JsonObject results = summary(question);
        JsonArray answers = new JsonArray();
        for (JsonElement element : question.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject().deepCopy();
            answer.add("question_id", question.get("id"));
            answer.addProperty("profile_photo", Users.text(answer, "profile_photo"));
            answer.add("last_updated_date", answer.get("date_time"));
            answers.add(answer);
        }
        results.add("answerdata", answers);
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    private JsonObject addAnswer(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject question = find(questions, "id", call.param("question"));
        String text = call.param("answer").trim();
        if (question == null || text.isEmpty()) {
            return Json.status(0, question == null ? "This question was deleted" : "Please write your answer");
        }
        JsonArray answers = question.getAsJsonArray("answers");
        JsonObject answer = new JsonObject();
        int next = 1;
        for (JsonElement each : questions) {
            next = Math.max(next, nextId(each.getAsJsonObject().getAsJsonArray("answers"), "answer_id"));
        }
        answer.addProperty("answer_id", next);
        answer.add("user_id", user.get("id"));
        answer.add("username", user.get("name"));
        answer.addProperty("profile_photo", Users.text(user, "profile_photo"));
        answer.addProperty("answer", text);
        answer.addProperty("date_time", LocalDateTime.now().format(TIME));
        answers.add(answer);
        return Json.status(1, "Your answer is posted");
    }

    private JsonObject deleteQuestion(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject question = find(questions, "id", call.param("question_id"));
        if (question == null || !question.get("user_id").equals(user.get("id"))) {
            return Json.status(0, "You can delete only your own question");
        }
        questions.remove(question);
        return Json.status(1, "Question deleted");
    }

    private JsonObject deleteAnswer(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        for (JsonElement question : questions) {
            JsonArray answers = question.getAsJsonObject().getAsJsonArray("answers");
            JsonObject answer = find(answers, "answer_id", call.param("answer_id"));
            if (answer != null && answer.get("user_id").equals(user.get("id"))) {
                answers.remove(answer);
                return Json.status(1, "Answer deleted");
            }
        }
        return Json.status(0, "You can delete only your own answer");
    }

    /** A question as the lists show it: author, category, answer count. */
    private JsonObject summary(JsonObject question) {
        JsonObject summary = new JsonObject();
        for (String field : new String[]{"id", "category_id", "user_id", "username", "question", "date_time"}) {
            summary.add(field, question.get(field));
        }
        summary.add("last_updated_date", question.get("date_time"));
        summary.addProperty("answercount", question.getAsJsonArray("answers").size());
        summary.add("category_name", find(categories, "id", question.get("category_id").getAsString()).get("category_name"));
        summary.addProperty("profile_photo", Users.text(question, "profile_photo"));
        return summary;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value.trim())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items, String field) {
        int max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, item.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private static int id(JsonObject question) {
        return question.get("id").getAsInt();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
