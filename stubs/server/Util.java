// Stands in for the app's back end (not rebuilt here): small helpers shared by its areas.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

final class Util {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ROOT);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    private Util() {
    }

    static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    static String day(long millis) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DAY);
    }

    /** {"Result":[...]} */
    static String result(Collection<? extends Map<String, ?>> rows) {
        return Json.obj().with("Result", new Json.Arr(rows)).toString();
    }

    static Json.Obj obj(Map<String, String> map) {
        Json.Obj out = new Json.Obj();
        out.putAll(map);
        return out;
    }

    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static double toDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** "count": "All" or a number. */
    static int limit(String count) {
        int n = toInt(count, -1);
        return n > 0 ? n : Integer.MAX_VALUE;
    }

    static boolean isId(String id) {
        return id != null && !id.isEmpty() && !"0".equals(id) && !"null".equalsIgnoreCase(id);
    }
}
