package com.ixdetix.english.network;

/**
 * Where the app's backend is. baseUrl and BASE_URL are two names of one value, ending in '/', read
 * from the Java system property english.api.base; by default this machine, where stubs/server
 * answers (README). The store API (api/ApiEndpoints) and the YouTube Data API (VideoApiLoader)
 * are reached under the same base. Tests assign both fields to their server's address.
 */
public class ApiConfig {

    public static final String PROPERTY = "english.api.base";

    public static String baseUrl = withSlash(System.getProperty(PROPERTY, "http://127.0.0.1:8080/"));
    public static String BASE_URL = baseUrl;

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
