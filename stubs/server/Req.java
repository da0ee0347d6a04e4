// Stands in for the app's back end (not rebuilt here): reads the JSON text the app sends.
package server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The request JSON of one web method. The app builds it by string concatenation, so it may be
 * broken (an unquoted empty user id gives {@code "userId":,}; a name with a quote breaks the
 * string): such text is read field by field. Keys match ignoring case; values are trimmed.
 */
final class Req {

    private static final Pattern FIELD = Pattern.compile(
            "\"([A-Za-z_0-9]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]]*)");

    final String raw;
    private final Map<String, Object> values = new LinkedHashMap<>();

    Req(String raw) {
        this.raw = raw == null ? "" : raw;
        Json.Obj object = null;
        try {
            object = Json.parseObj(this.raw);
        } catch (Exception e) {
            // read field by field below
        }
        if (object != null) {
            for (Map.Entry<String, Object> e : object.entrySet()) {
                values.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        } else {
            Matcher m = FIELD.matcher(this.raw);
            while (m.find()) {
                String key = m.group(1).toLowerCase(Locale.ROOT);
                String value = m.group(3) != null ? unescape(m.group(3)) : m.group(2).trim();
                if (!values.containsKey(key)) {
                    values.put(key, value);
                }
            }
        }
    }

    /** The field as text ("" when absent or JSON null), trimmed. */
    String get(String key) {
        Object value = values.get(key.toLowerCase(Locale.ROOT));
        if (value == null) {
            return "";
        }
        String text = (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value)).trim();
        return "null".equals(text) ? "" : text;
    }

    /** The first non-empty field among the names. */
    String first(String... keys) {
        for (String key : keys) {
            String v = get(key);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    boolean has(String key) {
        return !get(key).isEmpty();
    }

    /** A JSON array field, also when the rest of the text is broken. */
    Json.Arr array(String key) {
        Object value = values.get(key.toLowerCase(Locale.ROOT));
        if (value instanceof Json.Arr) {
            return (Json.Arr) value;
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[", Pattern.CASE_INSENSITIVE).matcher(raw);
        if (m.find()) {
            int start = m.end() - 1;
            int depth = 0;
            boolean inString = false;
            for (int i = start; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (inString) {
                    if (c == '\\') {
                        i++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '[') {
                    depth++;
                } else if (c == ']' && --depth == 0) {
                    try {
                        Object parsed = Json.parse(raw.substring(start, i + 1));
                        return parsed instanceof Json.Arr ? (Json.Arr) parsed : new Json.Arr();
                    } catch (Exception e) {
                        return new Json.Arr();
                    }
                }
            }
        }
        return new Json.Arr();
    }

    /** The user id the app sends (quoted or not, under userId or userID). */
    String userId() {
        return first("userId", "CUST_ID");
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                switch (n) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (i + 4 < s.length()) {
                            try {
                                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                                i += 4;
                                break;
                            } catch (NumberFormatException e) {
                                // fall through to keep the text
                            }
                        }
                        out.append(n);
                        break;
                    default: out.append(n);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
