/*
 * Creates each manager once, through its public no-argument constructor, then reuses it.
 */
package com.pdragon.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the framework's manager registry: one instance of each manager class.
 */
public class DBTClient {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
