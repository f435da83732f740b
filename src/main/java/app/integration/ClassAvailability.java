/*
 * Answers whether a class can be loaded by name and remembers each answer in a shared map, so
 * repeated probes for one name skip the reflective lookup.
 */
package app.integration;

import java.util.HashMap;

public final class ClassAvailability {

    public static final HashMap CACHE = new HashMap();

    public static boolean isClassAvailable(String className) {
        if (CACHE.containsKey(className)) {
            Boolean cached = (Boolean) CACHE.get(className);
            if (cached != null) {
                return cached.booleanValue();
            }
        }

        try {
            // Class.forName also initializes the class; any error other than
            // ClassNotFoundException propagates and leaves no cache entry.
            Class.forName(className);
            CACHE.put(className, Boolean.TRUE);
            return true;
        } catch (ClassNotFoundException e) {
            CACHE.put(className, Boolean.FALSE);
            return false;
        }
    }
}
