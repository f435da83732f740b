/*
 * Wraps one container object chosen at construction, and removes routes from it under the holder's
 * monitor when that container is a set.
 */
package util2;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;

import okhttp3.Route;

public class RouteHolder {
    // Holds a Stack, a LinkedHashSet or a byte array, depending on the constructor used.
    public final Object container;

    public RouteHolder(byte[] bytes) {
        this.container = bytes;
    }

    // Kind 2 creates a set; any other kind creates a stack.
    public RouteHolder(int kind) {
        if (kind != 2) {
            container = new Stack<>();
            return;
        }
        container = new LinkedHashSet<>();
    }

    /**
     * Synchronized on the holder; the cast needs a holder built with kind 2, since a stack or byte
     * array fails it.
     */
    public final synchronized void removeRoute(Route route) {
        ((Set) container).remove(route);
    }
}
