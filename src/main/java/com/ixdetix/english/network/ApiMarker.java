package com.ixdetix.english.network;

/** The app's API as a service interface (ServiceLocator.getClient().create); it declares no calls. */
public interface ApiMarker {
}
