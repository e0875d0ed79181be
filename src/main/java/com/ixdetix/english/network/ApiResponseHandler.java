package com.ixdetix.english.network;

/**
 * Receives the answers of ApiClient's requests on the main thread, keyed by the caller's request
 * code. body is the raw response text, or the error text when success is false.
 */
public interface ApiResponseHandler {

    void deliverResult(int requestCode, boolean success, String body);

    /** For ApiClient.sendRequestWithTagAsync: tag is the caller's last argument, handed back. */
    void deliverResultWithTag(int requestCode, boolean success, String body, String tag);
}
