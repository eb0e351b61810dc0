// Stand-in for the app's backend (the real one can't be had): one parsed request (path, query,
// JSON or multipart body, caller) as the handlers see it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");

    final String method;
    final String[] path;
    final Map<String, String> params = new HashMap<String, String>();
    /** Valueless flags such as "populate" or "active&onprocess" are present with "" as value. */
    final Map<String, String> query = new HashMap<String, String>();
    final JsonObject body;
    /** Multipart parts by name (e.g. "profpic", "idCard"). */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final String token;
    /** The user behind X-Access-Token, on the calls that carry it. */
    JsonObject caller;

    Req(HttpExchange x, String root) throws IOException {
        method = x.getRequestMethod();
        token = x.getRequestHeaders().getFirst("X-Access-Token");
        List<String> segments = new ArrayList<String>();
        for (String s : x.getRequestURI().getRawPath().substring(root.length()).split("/")) {
            if (!s.isEmpty()) segments.add(decode(s));
        }
        path = segments.toArray(new String[0]);
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) query.put(decode(pair), "");
                else query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        byte[] data = read(x.getRequestBody());
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            readParts(data, type.substring(type.indexOf("boundary=") + 9));
            body = new JsonObject();
        } else {
            JsonElement e = data.length == 0 ? null : new JsonParser().parse(new String(data, StandardCharsets.UTF_8));
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    String p(String name) {
        return params.get(name);
    }

    String q(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    boolean flag(String name) {
        return query.containsKey(name);
    }

    String b(String name) {
        return Store.str(body, name);
    }

    /**
     * Percent-decoding of the raw (ASCII) URI that keeps '+' as it is: the app's client leaves '+'
     * unencoded in queries, e.g. dept_time=...T07:00:00+07:00.
     */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body; ISO-8859-1 maps bytes 1:1, so binary parts survive. */
    private void readParts(byte[] data, String boundary) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            Matcher m = PART_NAME.matcher(part.substring(0, headEnd));
            if (!m.find()) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
