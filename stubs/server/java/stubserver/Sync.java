package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app's two ways of asking for rows it keeps locally (each with "id" and "last_updated_date"):
 * new rows, last_id (rows after it) with limit; and changed rows, first_id_block..last_id_block
 * (its local id range) with last_updated_time (its newest local date). A bound of 0 or "" (an
 * empty local table) does not narrow the rows; a limit of 0 takes all.
 */
public final class Sync {

    /** The rows that the call asks for, by id. */
    public static List<JsonObject> select(Call call, List<JsonObject> rows) {
        long after = number(call, "last_id");
        long first = number(call, "first_id_block");
        long last = number(call, "last_id_block");
        String since = call.param("last_updated_time");
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject row : rows) {
            long id = row.get("id").getAsLong();
            if (id > after && (first == 0 || id >= first) && (last == 0 || id <= last)
                    && (since.isEmpty() || since.equals("0") || Users.text(row, "last_updated_date").compareTo(since) > 0)) {
                selected.add(row);
            }
        }
        selected.sort(Comparator.comparingLong(row -> row.get("id").getAsLong()));
        long limit = number(call, "limit");
        return limit > 0 && selected.size() > limit ? selected.subList(0, (int) limit) : selected;
    }

    private static long number(Call call, String name) {
        String value = call.param(name).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
