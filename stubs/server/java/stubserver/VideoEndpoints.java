package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Videos (data/video.json): the premium video categories and their videos (getVideosCategoryAll,
 * get_videos_all, get_video_detail), video favourites (video_add_favourite, get_video_favourite),
 * the YouTube playlists (getVideoPlaylistAll) with a small replacement of the YouTube Data API's
 * "videos" resource (youtube/v3/videos), live classes with their purchase and comments
 * (getlivestreaming, addtransactiondata, getcomment, addcomment), the how-to-use answers
 * (getHowToUse), the latest videos of the hub's dashboard (dashboard_new), and the videos played
 * (user_course_progress with comp_video; its other forms go on to the area registered before).
 * Each user's favourites, watched videos and bought live classes start from video.json and change
 * in memory. Every video file is data/files/lesson.mp4, addressed per video and quality.
 */
public final class VideoEndpoints implements Area {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Users users;
    private final JsonObject video;
    private final Map<Integer, Set<Integer>> favourites;
    private final Map<Integer, Set<Integer>> watched;
    private final Map<Integer, Set<Integer>> liveBought;
    private final List<JsonObject> comments = new ArrayList<>();

    public VideoEndpoints(Data data) {
        users = data.users;
        video = data.read("video.json");
        favourites = perUser("favourites");
        watched = perUser("progress");
        liveBought = perUser("live_purchases");
        video.getAsJsonArray("comments").forEach(c -> comments.add(c.getAsJsonObject()));
    }

    @Override
    public void register(Map<String, Endpoint> routes) {
        routes.put("getVideosCategoryAll", this::categories);
        routes.put("get_videos_all", this::videos);
        routes.put("get_video_detail", this::videoDetail);
        routes.put("video_add_favourite", this::addFavourite);
        routes.put("get_video_favourite", this::favourites);
        routes.put("getVideoPlaylistAll", this::playlists);
        routes.put("youtube/v3/videos", this::youtubeVideos);
        routes.put("getlivestreaming", this::liveClasses);
        routes.put("addtransactiondata", this::buyLiveClass);
        routes.put("getcomment", this::comments);
        routes.put("addcomment", this::addComment);
        routes.put("getHowToUse", this::howToUse);
        Endpoint dashboard = routes.get("dashboard_new");
        routes.put("dashboard_new", call -> withLatestVideos(call, dashboard.answer(call)));
        Endpoint progress = routes.get("user_course_progress");
        routes.put("user_course_progress", call -> (call.param("comp_video").isEmpty() || !call.param("course_id").isEmpty())
                && progress != null ? progress.answer(call) : watch(call));
    }

    private Map<Integer, Set<Integer>> perUser(String name) {
        Map<Integer, Set<Integer>> sets = new HashMap<>();
        for (JsonElement element : video.getAsJsonArray(name)) {
            Set<Integer> ids = new LinkedHashSet<>();
            element.getAsJsonObject().getAsJsonArray("video_ids").forEach(id -> ids.add(id.getAsInt()));
            sets.put(element.getAsJsonObject().get("user_id").getAsInt(), ids);
        }
        return sets;
    }

    private static Set<Integer> of(Map<Integer, Set<Integer>> sets, JsonObject user) {
        return sets.computeIfAbsent(user.get("id").getAsInt(), id -> new LinkedHashSet<>());
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> all = new ArrayList<>();
        video.getAsJsonArray(name).forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    private JsonObject videoById(int id) {
        return list("videos").stream().filter(v -> v.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    private JsonObject category(int categoryId) {
        return list("categories").stream().filter(c -> c.get("id").getAsInt() == categoryId).findFirst().orElse(null);
    }

    /** The categories (at most limit, by position) with the user's watched count of their videos. */
    private JsonObject categories(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        list("categories").stream().sorted(Comparator.comparingInt(c -> c.get("position").getAsInt()))
                .limit(number(call.param("limit"), Integer.MAX_VALUE)).forEach(category -> {
                    JsonObject row = category.deepCopy();
                    int id = category.get("id").getAsInt();
                    long count = list("videos").stream().filter(v -> v.get("category_id").getAsInt() == id).count();
                    long seen = list("videos").stream().filter(v -> v.get("category_id").getAsInt() == id
                            && of(watched, user).contains(v.get("id").getAsInt())).count();
                    row.addProperty("video_count", count);
                    row.addProperty("total_progress", seen);
                    results.add(row);
                });
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** A video as the lists read it; idKey names its id ("id", or "video_id" in favourites). */
    private JsonObject videoRow(Call call, JsonObject user, JsonObject v, String idKey) {
        JsonObject row = new JsonObject();
        int id = v.get("id").getAsInt();
        row.addProperty(idKey, id);
        for (String field : new String[]{"category_id", "title", "description", "status", "duration", "file_size",
                "is_premium", "is_course_free", "created_at", "updated_at"}) {
            row.add(field, v.get(field));
        }
        row.add("category_name", category(v.get("category_id").getAsInt()).get("category_name"));
        row.addProperty("video_thumb", call.url("files/video_thumb.png?video=" + id));
        row.addProperty("is_favourite", of(favourites, user).contains(id) ? 1 : 0);
        row.addProperty("is_progress", of(watched, user).contains(id) ? 1 : 0);
        JsonArray details = new JsonArray();
        for (JsonElement quality : v.getAsJsonArray("qualities")) {
            JsonObject detail = new JsonObject();
            detail.addProperty("file_url", call.url("files/lesson.mp4?video=" + id + "&quality=" + quality.getAsString()));
            detail.add("pixels", quality);
            detail.add("bitrate", video.getAsJsonObject("bitrates").get(quality.getAsString()));
            details.add(detail);
        }
        row.addProperty("file", details.get(0).getAsJsonObject().get("file_url").getAsString());
        row.add("video_details", details);
        return row;
    }

    /**
     * The videos of category_id (free and premium: the app gates premium ones), or without a
     * category those of the shown categories (status 0) whose is_premium equals the param (the
     * free video tab sends 0).
     */
    private JsonObject videos(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int category = number(call.param("category_id"), -1);
        int premium = number(call.param("is_premium"), 0);
        JsonArray results = new JsonArray();
        for (JsonObject v : list("videos")) {
            if (category >= 0 ? v.get("category_id").getAsInt() == category : v.get("is_premium").getAsInt() == premium
                    && category(v.get("category_id").getAsInt()).get("status").getAsInt() == 0) {
                results.add(videoRow(call, user, v, "id"));
            }
        }
        if (results.size() == 0) {
            return Json.status(0, "No videos found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /** One video by id (a scanned code's video), or status 0 when there is none. */
    private JsonObject videoDetail(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonObject v = videoById(number(call.param("id"), -1));
        if (v == null) {
            return Json.status(0, "Video not found");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", videoRow(call, user, v, "id"));
        return answer;
    }

    /** status "1" adds the video to the user's favourites, "0" removes it. */
    private JsonObject addFavourite(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int id = number(call.param("video_id"), -1);
        if (videoById(id) == null) {
            return Json.status(0, "Video not found");
        }
        if ("1".equals(call.param("status"))) {
            of(favourites, user).add(id);
            return Json.status(1, "Added to favourites");
        }
        of(favourites, user).remove(id);
        return Json.status(1, "Removed from favourites");
    }

    /** The hub's dashboard, its latest_videos the three newest videos of this catalog. */
    private JsonObject withLatestVideos(Call call, JsonObject dashboard) {
        JsonObject user = users.byToken(call.token);
        if (user == null || !dashboard.has("data")) {
            return dashboard;
        }
        JsonArray latest = new JsonArray();
        list("videos").stream().sorted(Comparator.comparing((JsonObject v) -> v.get("created_at").getAsString()).reversed())
                .limit(3).forEach(v -> latest.add(videoRow(call, user, v, "id")));
        dashboard.getAsJsonObject("data").add("latest_videos", latest);
        return dashboard;
    }

    /** A video played from a list (user_course_progress with comp_video) counts as watched in its category. */
    private JsonObject watch(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int id = number(call.param("comp_video"), -1);
        if (videoById(id) == null) {
            return Json.status(0, "Video not found");
        }
        of(watched, user).add(id);
        return Json.status(1, "Progress saved");
    }

    private JsonObject favourites(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray rows = new JsonArray();
        for (int id : of(favourites, user)) {
            rows.add(videoRow(call, user, videoById(id), "video_id"));
        }
        if (rows.size() == 0) {
            return Json.status(0, "No favourite videos");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("Favourite", rows);
        return answer;
    }

    /** The playlists of the asked premium kind (is_premium), by position, at most limit. */
    private JsonObject playlists(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        list("playlists").stream().filter(p -> p.get("is_premium").getAsString().equals(call.param("is_premium").trim()))
                .sorted(Comparator.comparingInt(p -> p.get("position").getAsInt()))
                .limit(number(call.param("limit"), Integer.MAX_VALUE)).forEach(results::add);
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }

    /**
     * The YouTube Data API's videos.list, as far as the app asks it: the videos named by id (a
     * comma list; unknown ids are left out) with the parts that part names (snippet, statistics),
     * cut down to the fields param when there is one. A call without a key is refused.
     */
    private JsonObject youtubeVideos(Call call) {
        // Any non-empty key is accepted here, whereas YouTube rejects a key it does not recognise.
        if (call.param("key").isEmpty() || call.param("part").isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", call.param("key").isEmpty() ? "No API key" : "Required parameter: part");
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            return answer;
        }
        // Part values other than snippet and statistics, such as contentDetails, are accepted but
        // add nothing to the item, whereas YouTube returns those parts.
        Set<String> parts = new LinkedHashSet<>(List.of(call.param("part").split(",")));
        Map<String, JsonObject> catalogue = new LinkedHashMap<>();
        list("youtube").forEach(v -> catalogue.put(v.get("id").getAsString(), v));
        JsonArray items = new JsonArray();
        for (String id : call.param("id").split(",")) {
            JsonObject known = catalogue.get(id.trim());
            if (known == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            // Items here carry no etag, unlike the items YouTube returns.
            item.addProperty("kind", "youtube#video");
            item.add("id", known.get("id"));
            if (parts.contains("snippet")) {
                JsonObject snippet = new JsonObject();
                // The snippet holds only these four fields plus thumbnails, whereas YouTube's
                // snippet also has publishedAt, channelTitle and liveBroadcastContent, among
                // others.
                for (String field : new String[]{"channelId", "title", "description", "categoryId"}) {
                    snippet.add(field, known.get(field));
                }
                JsonObject thumbnails = new JsonObject();
                int[][] sizes = {{120, 90}, {320, 180}, {480, 360}};
                String[] names = {"default", "medium", "high"};
                for (int i = 0; i < names.length; i++) {
                    JsonObject thumbnail = new JsonObject();
                    thumbnail.addProperty("url", call.url("files/video_thumb.png?youtube=" + id.trim() + "&size=" + names[i]));
                    thumbnail.addProperty("width", sizes[i][0]);
                    thumbnail.addProperty("height", sizes[i][1]);
                    thumbnails.add(names[i], thumbnail);
                }
                snippet.add("thumbnails", thumbnails);
                item.add("snippet", snippet);
            }
            if (parts.contains("statistics")) {
                JsonObject statistics = new JsonObject();
                // Only viewCount is given, whereas YouTube's statistics also hold likeCount and
                // favoriteCount, and commentCount where comments are enabled.
                statistics.add("viewCount", known.get("viewCount"));
                item.add("statistics", statistics);
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        // The list response here has no etag or pageInfo, unlike YouTube's videoListResponse,
        // which sends pageInfo with totalResults and resultsPerPage.
        answer.addProperty("kind", "youtube#videoListResponse");
        answer.add("items", items);
        return call.param("fields").isEmpty() ? answer : select(answer, call.param("fields"));
    }

    /** The YouTube "fields" filter: a,b(c,d) keeps a and b's c and d (in arrays, of each element). */
    static JsonObject select(JsonObject from, String fields) {
        // Only commas and parentheses are parsed. YouTube's fields syntax also accepts a/b paths
        // and the * wildcard, which this parser takes as plain names; they match no key and are
        // dropped. For example, fields=items/id gives an empty object here instead of each item's
        // id.
        JsonObject kept = new JsonObject();
        int i = 0;
        while (i < fields.length()) {
            int end = i;
            while (end < fields.length() && fields.charAt(end) != ',' && fields.charAt(end) != '(') {
                end++;
            }
            String name = fields.substring(i, end).trim();
            String inner = null;
            if (end < fields.length() && fields.charAt(end) == '(') {
                int depth = 1;
                int close = end + 1;
                while (depth > 0) {
                    depth += fields.charAt(close) == '(' ? 1 : fields.charAt(close) == ')' ? -1 : 0;
                    close++;
                }
                inner = fields.substring(end + 1, close - 1);
                end = close;
            }
            JsonElement value = from.get(name);
            if (value != null) {
                kept.add(name, inner == null ? value : selectIn(value, inner));
            }
            i = end + 1;
        }
        return kept;
    }

    private static JsonElement selectIn(JsonElement value, String fields) {
        if (value.isJsonArray()) {
            JsonArray each = new JsonArray();
            value.getAsJsonArray().forEach(e -> each.add(selectIn(e, fields)));
            return each;
        }
        return value.isJsonObject() ? select(value.getAsJsonObject(), fields) : value;
    }

    /** The live classes; status "1" for a class this user bought (a free one has price "0"). */
    private JsonObject liveClasses(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        JsonArray data = new JsonArray();
        for (JsonObject live : list("live")) {
            JsonObject row = live.deepCopy();
            row.addProperty("url", call.url("files/lesson.mp4?live=" + live.get("id").getAsInt()));
            row.addProperty("status", of(liveBought, user).contains(live.get("id").getAsInt()) ? "1" : "0");
            data.add(row);
        }
        if (data.size() == 0) {
            return Json.status(0, "No live classes");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", data);
        return answer;
    }

    /** A live class paid for (after the payment, with its transaction id): the user has bought it. */
    private JsonObject buyLiveClass(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int id = number(call.param("video_id"), -1);
        boolean known = list("live").stream().anyMatch(l -> l.get("id").getAsInt() == id);
        if (!known || call.param("transaction_id").isEmpty()) {
            return Json.status(0, "Payment not recorded");
        }
        of(liveBought, user).add(id);
        return Json.status(1, "Payment recorded");
    }

    /** The comments of a live class after lastcomment_id; status 0 when there are none yet. */
    private JsonObject comments(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        int id = number(call.param("video_id"), -1);
        int after = number(call.param("lastcomment_id"), 0);
        JsonArray data = new JsonArray();
        for (JsonObject comment : comments) {
            if (comment.get("video_id").getAsInt() == id && comment.get("comment_id").getAsInt() > after) {
                JsonObject row = comment.deepCopy();
                row.add("updated_at", comment.get("created_at"));
                data.add(row);
            }
        }
        if (data.size() == 0) {
            return Json.status(0, "No new comments");
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject addComment(Call call) {
        JsonObject user = users.byToken(call.token);
        if (user == null) {
            return Json.sessionExpired();
        }
        int id = number(call.param("video_id"), -1);
        if (call.param("comment").trim().isEmpty() || list("live").stream().noneMatch(l -> l.get("id").getAsInt() == id)) {
            return Json.status(0, "Comment not added");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", comments.stream().mapToInt(c -> c.get("comment_id").getAsInt()).max().orElse(0) + 1);
        comment.addProperty("video_id", id);
        comment.add("user_id", user.get("id"));
        comment.add("username", user.get("name"));
        comment.addProperty("comment", call.param("comment"));
        comment.addProperty("created_at", LocalDateTime.now().format(TIME));
        comments.add(comment);
        return Json.status(1, "Comment added");
    }

    /** The questions with their numbered answers. */
    private JsonObject howToUse(Call call) {
        if (users.byToken(call.token) == null) {
            return Json.sessionExpired();
        }
        JsonArray results = new JsonArray();
        int answerId = 0;
        for (JsonObject question : list("how_to_use")) {
            JsonObject row = new JsonObject();
            row.add("question_id", question.get("question_id"));
            row.add("question", question.get("question"));
            JsonArray answers = new JsonArray();
            for (JsonElement text : question.getAsJsonArray("answers")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", ++answerId);
                answer.add("question_id", question.get("question_id"));
                answer.add("answer", text);
                answers.add(answer);
            }
            row.add("answer", answers);
            results.add(row);
        }
        JsonObject answer = Json.status(1, "Success");
        answer.add("results", results);
        return answer;
    }
}
