package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's messages (data/messages.json: id, title, description (HTML), image (a data path or
 * ""), created_date, last_updated_date, status): getMessageAll, new or changed ones as the
 * app's sync params ask.
 */
public final class MessageEndpoints implements Area {

    private final Users users;
    private final List<JsonObject> messages = new ArrayList<>();

    public MessageEndpoints(Data data) {
        users = data.users;
        for (JsonElement message : data.read("messages.json").getAsJsonArray("messages")) {
            messages.add(message.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getMessageAll", this::messages);
    }

    private JsonObject messages(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        for (JsonObject message : Sync.select(call, messages)) {
            JsonObject row = message.deepCopy();
            String image = message.get("image").getAsString();
            row.addProperty("image", image.isEmpty() ? "" : call.url(image));
            results.add(row);
        }
        if (results.size() == 0) {
            return Json.status(0, "No data found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }
}
