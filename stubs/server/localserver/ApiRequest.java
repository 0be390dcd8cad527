// Part of the local replacement of the app's server (stubs/): one parsed HTTP request.
package localserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonParser;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * What a handler needs of a request: method, path, query and form fields, multipart parts and
 * the {@code authToken} header. The body is read once here.
 */
public final class ApiRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One part of a multipart/form-data body. */
    public static final class Part {
        /**
         * Null when the Content-Disposition header has no name attribute.
         */
        public final String name;
        /**
         * Null for a plain text field; filePart and the form map use this to tell files from
         * fields.
         */
        public final String fileName;
        /**
         * The part's own Content-Type header, or null when the part has none.
         */
        public final String contentType;
        public final byte[] body;

        Part(String name, String fileName, String contentType, byte[] body) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.body = body;
        }

        /** The text of the part; a JSON string (what Retrofit's Gson converter sends for a String @Part) is unquoted. */
        public String text() {
            // The body is always decoded as UTF-8, whatever charset the part declares.
            String s = new String(body, UTF_8);
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).contains("json")
                    && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                try {
                    // Parses a quoted value such as "\"Tom\"" to Tom; if parsing throws, the raw
                    // text with its quotes is returned.
                    return new JsonParser().parse(s).getAsString();
                } catch (RuntimeException ignored) {
                    // not a JSON string after all
                }
            }
            return s;
        }
    }

    public final RecordedRequest raw;
    public final String method;
    public final String path;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final List<Part> parts;
    private final byte[] body;

    ApiRequest(RecordedRequest raw) {
        this.raw = raw;
        // A missing method counts as GET, and the method is upper-cased so handlers compare
        // against one spelling.
        this.method = raw.getMethod() == null ? "GET" : raw.getMethod().toUpperCase(Locale.ROOT);
        String target = raw.getPath() == null ? "/" : raw.getPath();
        int q = target.indexOf('?');
        // For "/app/login?phone=1" the path is "/app/login" and the query map gets phone=1; with
        // no '?' the query map is empty.
        this.path = q < 0 ? target : target.substring(0, q);
        this.query = parseUrlEncoded(q < 0 ? "" : target.substring(q + 1));
        // Reads a clone of okio's buffer, because reading consumes a Buffer and the recorded
        // request's own body would otherwise be left empty.
        this.body = raw.getBody() == null ? new byte[0] : raw.getBody().clone().readByteArray();
        String contentType = raw.getHeader("Content-Type");
        String lower = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        // Matches by prefix, so a type with a charset parameter such as
        // "application/x-www-form-urlencoded; charset=UTF-8" still counts.
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            this.form = parseUrlEncoded(new String(body, UTF_8));
            this.parts = Collections.emptyList();
        } else if (lower.startsWith("multipart/")) {
            // contentType is non-null here because the lower-cased copy started with "multipart/";
            // a missing boundary yields no parts.
            this.parts = parseMultipart(body, boundaryOf(contentType));
            Map<String, String> fields = new LinkedHashMap<>();
            for (Part p : parts) {
                // Only text parts become form fields; if two text parts share a name, the later
                // one wins, unlike url-encoded fields, where the first wins.
                if (p.fileName == null && p.name != null) {
                    fields.put(p.name, p.text());
                }
            }
            this.form = fields;
        } else {
            this.form = Collections.emptyMap();
            this.parts = Collections.emptyList();
        }
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    /** A form field (url-encoded body or a text part of a multipart body), or null. */
    public String form(String name) {
        return form.get(name);
    }

    /** A form field, else a query parameter of that name (some POSTs carry @Query values). */
    public String param(String name) {
        String v = form.get(name);
        // A form value takes precedence, so a name sent both in the body and in the query resolves
        // to the body's value.
        return v != null ? v : query.get(name);
    }

    public int intParam(String name, int fallback) {
        String v = param(name);
        if (v == null) {
            return fallback;
        }
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12; "abc", "" or a number
            // beyond int range gives the fallback.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public Map<String, String> formFields() {
        return Collections.unmodifiableMap(form);
    }

    public List<Part> parts() {
        return Collections.unmodifiableList(parts);
    }

    /** The first part that carries a file (a file name), or null. */
    public Part filePart() {
        // Parts keep body order, so with several uploads only the earliest is returned.
        for (Part p : parts) {
            if (p.fileName != null) {
                return p;
            }
        }
        return null;
    }

    public String header(String name) {
        return raw.getHeader(name);
    }

    /**
     * What the app sends as its token: the {@code authToken} header, or a multipart part of that
     * name (updateUserInfoWithText sends it so). Null when absent or empty.
     */
    public String token() {
        String t = raw.getHeader("authToken");
        if (t == null || t.isEmpty()) {
            // Falls back to the form map, which holds url-encoded fields and multipart text parts.
            t = form.get("authToken");
        }
        // A token of only spaces counts as absent; any other token is returned trimmed.
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }

    public byte[] body() {
        return body;
    }

    // ---- parsing ----

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        // "a=1&a=2&b" gives {a=1, b=""}: a pair without '=' gets an empty value, and a repeated
        // key keeps its first value.
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!out.containsKey(k)) {
                out.put(k, v);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException, and then the undecoded text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundaryOf(String contentType) {
        // For "multipart/form-data; boundary=\"xyz\"" this returns xyz without the quotes; the
        // parameter name is matched case-insensitively.
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        if (boundary == null) {
            return out;
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        // Any preamble before the first delimiter is skipped; a body without a delimiter gives an
        // empty list.
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delimiter, start);
            // An unclosed last part, with no following delimiter, is dropped.
            if (next < 0) {
                break;
            }
            int end = next;
            // the CRLF before the next delimiter belongs to the delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            // A part whose header block does not end inside its own range is skipped, not kept as
            // an empty part.
            Part part = parsePart(body, start, end);
            if (part != null) {
                out.add(part);
            }
            pos = next;
        }
        return out;
    }

    private static Part parsePart(byte[] body, int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(UTF_8);
        // The search can run past end into a later part, so the headerEnd > end check rejects that
        // match.
        int headerEnd = indexOf(body, sep, start);
        if (headerEnd < 0 || headerEnd > end) {
            return null;
        }
        String headers = new String(body, start, headerEnd - start, UTF_8);
        String name = null;
        String fileName = null;
        String type = null;
        // Header lines without a colon are ignored; header names are compared case-insensitively.
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                // attribute compares the whole key, so looking up "name" does not match the
                // "filename" attribute.
                name = attribute(value, "name");
                fileName = attribute(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        int bodyStart = headerEnd + sep.length;
        // Math.max keeps a part whose headers reach its end from producing a negative array size;
        // its content is then empty.
        byte[] content = new byte[Math.max(0, end - bodyStart)];
        System.arraycopy(body, bodyStart, content, 0, content.length);
        return new Part(name, fileName, type, content);
    }

    private static String attribute(String disposition, String attr) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            // eq > 0 skips the bare "form-data" token and any piece that starts with '='.
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
