// Stand-in for play-services-base's Api (taken out of the build with Google Sign-In, which is not rebuilt
// here): names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
