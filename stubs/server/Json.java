// Stands in for the app's back end (not rebuilt here): a small JSON reader and writer for it,
// so the server needs nothing beyond the JDK.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** A JSON object keeping key order. */
    static final class Obj extends LinkedHashMap<String, Object> {
        Obj with(String key, Object value) {
            put(key, value);
            return this;
        }

        /** The value as text: "" when absent or null; numbers and booleans as written. */
        String str(String key) {
            Object v = get(key);
            if (v == null) {
                return "";
            }
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
                return String.valueOf(((Double) v).longValue());
            }
            return String.valueOf(v);
        }

        int num(String key, int fallback) {
            Object v = get(key);
            if (v instanceof Number) {
                return ((Number) v).intValue();
            }
            return Util.toInt(str(key), fallback);
        }

        boolean bool(String key) {
            Object v = get(key);
            return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(str(key));
        }

        Obj obj(String key) {
            Object v = get(key);
            return v instanceof Obj ? (Obj) v : new Obj();
        }

        Arr arr(String key) {
            Object v = get(key);
            return v instanceof Arr ? (Arr) v : new Arr();
        }

        Obj copy() {
            return (Obj) parse(write(this));
        }

        @Override
        public String toString() {
            return write(this);
        }
    }

    /** A JSON array. */
    static final class Arr extends ArrayList<Object> {
        Arr() {
        }

        Arr(Collection<?> items) {
            super(items);
        }

        List<Obj> objs() {
            List<Obj> out = new ArrayList<>();
            for (Object o : this) {
                if (o instanceof Obj) {
                    out.add((Obj) o);
                }
            }
            return out;
        }

        List<String> strs() {
            List<String> out = new ArrayList<>();
            for (Object o : this) {
                if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
                    out.add(String.valueOf(((Double) o).longValue()));
                } else {
                    out.add(o == null ? "" : String.valueOf(o));
                }
            }
            return out;
        }

        List<Integer> ints() {
            List<Integer> out = new ArrayList<>();
            for (Object o : this) {
                out.add(o instanceof Number ? ((Number) o).intValue() : Util.toInt(String.valueOf(o), 0));
            }
            return out;
        }

        @Override
        public String toString() {
            return write(this);
        }
    }

    static Obj obj() {
        return new Obj();
    }

    // ----- writing -------------------------------------------------------------------------------

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof String) {
            quote((String) value, out);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                quote(String.valueOf(e.getKey()), out);
                out.append(':');
                write(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                write(o, out);
            }
            out.append(']');
        } else if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                out.append((long) d);
            } else {
                out.append(d);
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            quote(String.valueOf(value), out);
        }
    }

    private static void quote(String s, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }

    // ----- reading -------------------------------------------------------------------------------

    /** Parses JSON text (objects become {@link Obj}, arrays {@link Arr}, numbers Double). */
    static Object parse(String text) {
        Reader r = new Reader(text);
        r.space();
        Object value = r.value();
        r.space();
        if (r.pos < text.length()) {
            throw r.error("unexpected text after the value");
        }
        return value;
    }

    static Obj parseObj(String text) {
        Object v = parse(text);
        if (!(v instanceof Obj)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return (Obj) v;
    }

    private static final class Reader {
        final String s;
        int pos;

        Reader(String s) {
            this.s = s;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at " + pos);
        }

        void space() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        Object value() {
            if (pos >= s.length()) {
                throw error("value expected");
            }
            char c = s.charAt(pos);
            if (c == '{') {
                return object();
            }
            if (c == '[') {
                return array();
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw error("value expected");
            }
            try {
                return Double.parseDouble(s.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
        }

        Obj object() {
            Obj out = new Obj();
            pos++;
            space();
            if (pos < s.length() && s.charAt(pos) == '}') {
                pos++;
                return out;
            }
            while (true) {
                space();
                if (pos >= s.length() || s.charAt(pos) != '"') {
                    throw error("key expected");
                }
                String key = string();
                space();
                expect(':');
                space();
                out.put(key, value());
                space();
                if (pos < s.length() && s.charAt(pos) == ',') {
                    pos++;
                    continue;
                }
                expect('}');
                return out;
            }
        }

        Arr array() {
            Arr out = new Arr();
            pos++;
            space();
            if (pos < s.length() && s.charAt(pos) == ']') {
                pos++;
                return out;
            }
            while (true) {
                space();
                out.add(value());
                space();
                if (pos < s.length() && s.charAt(pos) == ',') {
                    pos++;
                    continue;
                }
                expect(']');
                return out;
            }
        }

        void expect(char c) {
            if (pos >= s.length() || s.charAt(pos) != c) {
                throw error("'" + c + "' expected");
            }
            pos++;
        }

        String string() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\') {
                    if (pos >= s.length()) {
                        break;
                    }
                    char n = s.charAt(pos++);
                    switch (n) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u':
                            if (pos + 4 > s.length()) {
                                throw error("bad escape");
                            }
                            out.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: out.append(n);
                    }
                } else {
                    out.append(c);
                }
            }
            throw error("unterminated string");
        }
    }
}
