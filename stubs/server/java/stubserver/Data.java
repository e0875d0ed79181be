package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The data folder of stubs/server: stubs/server/data (from the project folder), or the folder
 * that the system property english.stub.data names. users.json holds the users, which every area
 * shares; each area reads its own file, and an area that answers from another's data and state
 * takes that file's shared copy.
 */
public final class Data {

    public static final String PROPERTY = "english.stub.data";

    public final Users users;
    /** Files that users sent (a profile photo, ...), served at files/<path> like the data's files. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> shared = new HashMap<>();
    private final Path dir;

    Data(Path dir) {
        this.dir = dir;
        users = new Users(read("users.json"));
    }

    public static Path defaultDir() {
        return Paths.get(System.getProperty(PROPERTY, "stubs/server/data"));
    }

    /** A data file, parsed fresh (each area keeps and changes its own copy). */
    public JsonObject read(String file) {
        try (Reader in = Files.newBufferedReader(dir.resolve(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A data file, parsed once for every area that asks: one area's changes are the others' state. */
    public JsonObject shared(String file) {
        return shared.computeIfAbsent(file, this::read);
    }
}
