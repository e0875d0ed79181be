package stubserver;

import com.google.gson.JsonObject;

/** The answers' common shape: {"status": n, "msg": text}, with status 1 ok, 2 session expired. */
public final class Json {

    public static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** For a call whose token names no signed-in user: the app sends the user to sign in. */
    public static JsonObject sessionExpired() {
        return status(2, "Session expired, please sign in again");
    }
}
