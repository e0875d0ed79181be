package stubserver;

import com.google.gson.JsonObject;

/** One endpoint: the JSON answer to a call (status 1 ok, 2 session expired, other with msg). */
public interface Endpoint {

    JsonObject answer(Call call);
}
