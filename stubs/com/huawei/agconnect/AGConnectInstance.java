/*
 * initialize replaces any earlier instance, and getInstance returns null until initialize runs.
 * getService gives null for an unregistered service and throws IllegalStateException when the
 * implementation cannot be built through a public no-argument constructor.
 */
package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.core.service.auth.ClientTokenProvider;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppGallery Connect core instance: the app's Context and a registry of
 * services. getService gives the registered implementation: one shared instance for a class
 * marked @Singleton, a new one on each call otherwise.
 */
public class AGConnectInstance {
    private static AGConnectInstance instance;
    private final Context context;
    private final Map<Class<?>, Class<?>> services = new HashMap<>();
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    private AGConnectInstance(Context context) {
        this.context = context.getApplicationContext();
        registerService(CredentialsProvider.class, ClientTokenProvider.class);
    }

    public static synchronized void initialize(Context context) {
        instance = new AGConnectInstance(context);
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void registerService(Class<?> service, Class<?> implementation) {
        services.put(service, implementation);
    }

    public synchronized <T> T getService(Class<T> service) {
        Class<?> implementation = services.get(service);
        if (implementation == null) {
            return null;
        }
        try {
            if (!implementation.isAnnotationPresent(Singleton.class)) {
                return service.cast(implementation.getConstructor().newInstance());
            }
            Object shared = singletons.get(implementation);
            if (shared == null) {
                shared = implementation.getConstructor().newInstance();
                singletons.put(implementation, shared);
            }
            return service.cast(shared);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + implementation, e);
        }
    }
}
