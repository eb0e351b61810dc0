// Stand-in for the app's backend (the real one can't be had): maps "METHOD path" patterns to the
// handler methods marked with @Route.
package server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A pattern is "GET user/{id}": literal segments and {name} parameters. When several patterns
 * match, the one with a literal at the first position where they differ wins, so "user/count"
 * beats "user/{id}" and "huntride/match/search" beats "huntride/match/{huntride_id}".
 */
final class Router {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Route {
        String[] value();

        /** True for the calls the app sends without X-Access-Token. */
        boolean open() default false;
    }

    /** What a handler returns when it sets more than the result. */
    static final class Reply {
        final Object result;
        final String message;
        String token;
        byte[] bytes;
        String type = "image/jpeg";

        Reply(Object result, String message) {
            this.result = result;
            this.message = message;
        }
    }

    static final class Entry {
        final String method;
        final String[] segments;
        final Object target;
        final Method handler;
        final boolean open;

        Entry(String method, String[] segments, Object target, Method handler, boolean open) {
            this.method = method;
            this.segments = segments;
            this.target = target;
            this.handler = handler;
            this.open = open;
        }

        /** '0' for a literal segment, '1' for a parameter: the smaller string is the more literal route. */
        String rank() {
            StringBuilder b = new StringBuilder();
            for (String s : segments) b.append(s.startsWith("{") ? '1' : '0');
            return b.toString();
        }
    }

    private final List<Entry> routes = new ArrayList<Entry>();

    void add(Object target) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            Route r = m.getAnnotation(Route.class);
            if (r == null) continue;
            m.setAccessible(true);
            for (String pattern : r.value()) {
                String[] parts = pattern.split(" ", 2);
                routes.add(new Entry(parts[0], parts[1].split("/"), target, m, r.open()));
            }
        }
    }

    /** The best route for the path, its parameters put into params; null when none matches. */
    Entry match(String method, String[] path, Map<String, String> params) {
        Entry best = null;
        for (Entry e : routes) {
            if (e.method.equals(method) && e.segments.length == path.length && fits(e, path)
                    && (best == null || e.rank().compareTo(best.rank()) < 0)) best = e;
        }
        if (best != null) {
            for (int i = 0; i < path.length; i++) {
                String s = best.segments[i];
                if (s.startsWith("{")) params.put(s.substring(1, s.length() - 1), path[i]);
            }
        }
        return best;
    }

    private static boolean fits(Entry e, String[] path) {
        for (int i = 0; i < path.length; i++) {
            if (!e.segments[i].startsWith("{") && !e.segments[i].equals(path[i])) return false;
        }
        return true;
    }
}
