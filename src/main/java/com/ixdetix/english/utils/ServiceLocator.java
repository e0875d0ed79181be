package com.ixdetix.english.utils;

import java.lang.reflect.Proxy;

/** Hands out the app's API service objects: getClient().create(type) for a service interface. */
public class ServiceLocator {

    private static final ServiceLocator client = new ServiceLocator();

    public static ServiceLocator getClient() {
        return client;
    }

    /** An object of the service interface; the interfaces declare no calls yet. */
    public <T> T create(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    throw new UnsupportedOperationException(service.getSimpleName() + "." + method.getName());
                }));
    }
}
