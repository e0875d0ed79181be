// Stand-in for PRDownloader's (com.mindorks.android:prdownloader) config: connect and read timeouts in ms.
package com.downloader;

public class PRDownloaderConfig {
    final int connectTimeout;
    final int readTimeout;

    private PRDownloaderConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only timeouts here; the library's builder also sets a user agent and database use.
     */
    public static class Builder {
        int connectTimeout = 20_000;
        int readTimeout = 20_000;

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
