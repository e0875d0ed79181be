// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) Error: why a download failed.
package com.downloader;

import java.util.List;
import java.util.Map;

public class Error {
    private final boolean serverError;
    private final String serverErrorMessage;
    private final Map<String, List<String>> headerFields;
    private final Exception connectionException;

    /** A failed connection: connectionException says why. */
    public Error(Exception connectionException) {
        this(false, null, null, connectionException);
    }

    /** An HTTP error answer; its exception carries the status line, as callers read its message. */
    public Error(String serverErrorMessage, Map<String, List<String>> headerFields, Exception connectionException) {
        this(true, serverErrorMessage, headerFields, connectionException);
    }

    private Error(boolean serverError, String serverErrorMessage, Map<String, List<String>> headerFields, Exception connectionException) {
        this.serverError = serverError;
        this.serverErrorMessage = serverErrorMessage;
        this.headerFields = headerFields;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return !serverError;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
