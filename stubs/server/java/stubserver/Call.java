package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to stubs/server: its params (query string and form body together) and the token
 * that the app sends in the "Token" header.
 */
public final class Call {

    public final String method;
    public final String token;
    private final Map<String, String> params = new HashMap<>();
    private final String base;

    Call(HttpExchange exchange) {
        method = exchange.getRequestMethod();
        String header = exchange.getRequestHeaders().getFirst("Token");
        token = header == null ? "" : header;
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The param's value, "" when it was not sent. */
    public String param(String name) {
        return params.getOrDefault(name, "");
    }

    /** An address on this server for a path in the data (e.g. "files/appTone.wav"). */
    public String url(String path) {
        return base + path;
    }
}
