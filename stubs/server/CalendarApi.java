// Stands in for the app's back end (not rebuilt here): the calendar's plain JSON GET URLs
// (…/panchangnew/…): month grids, day panchang, festivals, vrat / muhurt / rahukaal lists and the week strip.
package server;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Answers the calendar's GET paths by treating the segment after /panchangnew/ as the action and
 * the segments after it as a dd-MM-uuuu date or a year. It then builds JSON from per-day values
 * that Panchang computes from the data file's calendar section. Festival dates for a year are
 * found by scanning every day for each festival's masa and tithi, or its sun-sign entry. They are
 * held in a synchronized per-instance cache, keyed by the negated year for the Hindu-only list,
 * which the month grid, day details and rahukaal list reuse. Each 200 reply passes through
 * withBase. A bad date or a year outside 1900–2100 gives 400, an unknown action gives 404, and any
 * verb other than GET or HEAD gives 405.
 */
final class CalendarApi {

    private final BackendServer server;
    private final Json.Obj calendar;
    private final Panchang panchang;
    private final Map<Integer, TreeMap<LocalDate, List<String>>> festivalCache = new java.util.HashMap<>();

    CalendarApi(BackendServer server) {
        this.server = server;
        this.calendar = server.data.obj("calendar");
        this.panchang = new Panchang(calendar);
    }

    BackendServer.Response handle(BackendServer.Request request, String lowerPath) {
        if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
            return BackendServer.Response.text(405, "text/plain; charset=utf-8", "The calendar URLs take GET");
        }
        String tail = lowerPath.substring(lowerPath.indexOf("/panchangnew/") + "/panchangnew/".length());
        String[] parts = (tail + "/ ").split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        try {
            switch (parts[0]) {
                case "getpanchangdata":
                    return json(monthGrid(date(parts[1])));
                case "getpanchangdetailsbydate":
                    return json(dayDetails(date(parts[1])));
                case "getallfestival":
                    return json(festivals(year(parts[1]), false));
                case "getallfestivalhindu":
                    return json(festivals(year(parts[1]), true));
                case "getvratmuhurt":
                    return json(vratMuhurt(parts[1], year(parts.length > 2 ? parts[2] : "")));
                case "getweekdatadynamic":
                    return json(weekData());
                default:
                    return BackendServer.Response.notFound(request.path);
            }
        } catch (DateTimeParseException | NumberFormatException e) {
            return BackendServer.Response.text(400, "application/json; charset=utf-8",
                    Json.obj().with("error", "bad date or year: " + e.getMessage()).toString());
        }
    }

    private BackendServer.Response json(Json.Obj body) {
        String text = server.withBase(body.toString());
        return new BackendServer.Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static final java.time.format.DateTimeFormatter STRICT_DAY =
            java.time.format.DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(java.time.format.ResolverStyle.STRICT);

    private static LocalDate date(String text) {
        return LocalDate.parse(text, STRICT_DAY);
    }

    private int year(String text) {
        if (text.isEmpty()) {
            return LocalDate.now(server.clock).getYear();
        }
        int y = Integer.parseInt(text);
        if (y < 1900 || y > 2100) {
            throw new NumberFormatException("year out of range " + y);
        }
        return y;
    }

    private static String dd(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    private static String hindiDigits(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) ('०' + (c - '0')) : c);
        }
        return out.toString();
    }

    // ----- festivals -------------------------------------------------------------------------------

    /** The tithis a day holds: the one at sunrise and any that begins and ends before the next sunrise. */
    private Set<Integer> tithisOf(LocalDate date) {
        int t0 = panchang.day(date).tithi;
        int t1 = panchang.day(date.plusDays(1)).tithi;
        Set<Integer> out = new LinkedHashSet<>();
        out.add(t0);
        for (int t = (t0 + 1) % 30; t1 != t0 && t != t1; t = (t + 1) % 30) {
            out.add(t);
        }
        return out;
    }

    /** date -> names of the festivals (hindu) or also the fixed holidays (all) of a year. */
    private synchronized TreeMap<LocalDate, List<String>> festivalDays(int year, boolean hinduOnly) {
        int key = hinduOnly ? -year : year;
        TreeMap<LocalDate, List<String>> cached = festivalCache.get(key);
        if (cached != null) {
            return cached;
        }
        TreeMap<LocalDate, List<String>> out = new TreeMap<>();
        for (Json.Obj f : calendar.arr("festivals").objs()) {
            for (LocalDate x = LocalDate.of(year, 1, 1); x.getYear() == year; x = x.plusDays(1)) {
                Panchang.Day day = panchang.day(x);
                boolean match;
                if (f.containsKey("solarSign")) {
                    // the sun enters the sign between this sunrise and the next
                    match = day.sunSign != f.num("solarSign", -1) && panchang.day(x.plusDays(1)).sunSign == f.num("solarSign", -1);
                } else {
                    int t = f.num("tithi", -1);
                    // a tithi that begins after the day's new moon belongs to the next month
                    int masa = t < day.tithi ? (day.masa + 1) % 12 : day.masa;
                    match = masa == f.num("masa", -1) && tithisOf(x).contains(t);
                }
                if (match) {
                    out.computeIfAbsent(x, k -> new ArrayList<>()).add(f.str("name"));
                    break;
                }
            }
        }
        if (!hinduOnly) {
            for (Json.Obj h : calendar.arr("holidays").objs()) {
                LocalDate x = LocalDate.of(year, h.num("month", 1), h.num("day", 1));
                out.computeIfAbsent(x, k -> new ArrayList<>()).add(h.str("name"));
            }
        }
        festivalCache.put(key, out);
        return out;
    }

    private String festivalOn(LocalDate date) {
        List<String> names = festivalDays(date.getYear(), false).get(date);
        return names == null ? "" : String.join(", ", names);
    }

    private Json.Arr years(int requested) {
        Set<Integer> years = new java.util.TreeSet<>();
        int now = LocalDate.now(server.clock).getYear();
        for (int y = now - 1; y <= now + 2; y++) {
            years.add(y);
        }
        years.add(requested);
        Json.Arr out = new Json.Arr();
        for (int y : years) {
            out.add(Json.obj().with("yearNumber", String.valueOf(y)));
        }
        return out;
    }

    private Json.Obj eventRow(LocalDate x, String name, int year) {
        Panchang.Day day = panchang.day(x);
        return Json.obj().with("hindiEventName", name).with("hindiDay", panchang.weekday(x))
                .with("hindiDate", panchang.name("masas", day.masa) + " " + panchang.paksha(day) + " " + panchang.tithiName(day))
                .with("eventDate", x.format(Util.DAY)).with("dayNumber", dd(x.getDayOfMonth()))
                .with("hindiDayNumber", hindiDigits(String.valueOf(x.getDayOfMonth())))
                .with("monthNumber", dd(x.getMonthValue())).with("yearNumber", String.valueOf(x.getYear()))
                .with("monthName", panchang.month(x)).with("muhurt", panchang.tithiName(day))
                .with("nakshtra", panchang.name("nakshatras", day.nakshatra)).with("currentYear", String.valueOf(year));
    }

    private Json.Obj festivals(int year, boolean hinduOnly) {
        Json.Arr rows = new Json.Arr();
        int month = 0;
        for (Map.Entry<LocalDate, List<String>> e : festivalDays(year, hinduOnly).entrySet()) {
            LocalDate x = e.getKey();
            if (x.getMonthValue() != month) {
                month = x.getMonthValue();
                rows.add(Json.obj().with("hindiEventName", null).with("hindiDay", "").with("hindiDate", "")
                        .with("eventDate", "").with("dayNumber", "").with("hindiDayNumber", "")
                        .with("monthNumber", dd(month)).with("yearNumber", String.valueOf(year))
                        .with("monthName", panchang.month(x) + " " + year).with("muhurt", "").with("nakshtra", "")
                        .with("currentYear", String.valueOf(year)));
            }
            for (String name : e.getValue()) {
                rows.add(eventRow(x, name, year));
            }
        }
        return Json.obj().with("Year", years(year)).with("Result", rows);
    }

    // ----- vrat, muhurt, rahukaal ------------------------------------------------------------------

    /** Chaturmas: from Devshayani Ekadashi (Ashadha shukla 11) up to Devuthani Ekadashi (Kartika shukla 11). */
    private static boolean chaturmas(Panchang.Day day) {
        return (day.masa == 3 && day.tithi >= 10) || day.masa == 4 || day.masa == 5 || day.masa == 6
                || (day.masa == 7 && day.tithi < 10);
    }

    private Json.Obj vratMuhurt(String mode, int year) {
        String m = mode.toLowerCase(Locale.ROOT);
        Json.Arr rows = new Json.Arr();
        for (LocalDate x = LocalDate.of(year, 1, 1); x.getYear() == year; x = x.plusDays(1)) {
            Panchang.Day day = panchang.day(x);
            if (m.startsWith("rahu")) {
                rows.add(eventRow(x, festivalOn(x), year).with("eventType", "rahukaal")
                        .with("muhurt", "राहुकाल " + panchang.rahukaal(day))
                        .with("chandrodayTithi", panchang.tithiName(day)));
            } else if (m.startsWith("muhurt")) {
                for (Json.Obj t : calendar.arr("muhurts").objs()) {
                    if (t.arr("nakshatras").ints().contains(day.nakshatra)
                            && !t.arr("avoidTithis").ints().contains(day.tithi)
                            && !(t.bool("avoidChaturmas") && chaturmas(day))
                            && !t.arr("avoidSunSigns").ints().contains(day.sunSign)) {
                        rows.add(eventRow(x, t.str("name"), year).with("eventType", t.str("eventType"))
                                .with("muhurt", Panchang.hm(day.sunriseMin + 30) + " - " + Panchang.hm(day.sunsetMin - 30))
                                .with("chandrodayTithi", panchang.tithiName(day)));
                    }
                }
            } else {
                Set<Integer> tithis = tithisOf(x);
                for (Json.Obj v : calendar.arr("vrats").objs()) {
                    for (int t : v.arr("tithis").ints()) {
                        if (tithis.contains(t)) {
                            rows.add(eventRow(x, v.str("name"), year).with("eventType", "vrat")
                                    .with("muhurt", "सूर्योदय " + Panchang.hm(day.sunriseMin))
                                    .with("chandrodayTithi", panchang.name("tithis", t)));
                            break;
                        }
                    }
                }
            }
        }
        return Json.obj().with("Year", years(year)).with("Result", rows);
    }

    // ----- month grid, day, week strip ----------------------------------------------------------

    private Json.Obj cell(LocalDate x, int row) {
        Panchang.Day day = panchang.day(x);
        return Json.obj().with("dayNumber", dd(x.getDayOfMonth()))
                .with("hinduDayNumber", hindiDigits(String.valueOf(day.tithi % 15 + 1)))
                .with("paksh", panchang.paksha(day)).with("tithi", panchang.tithiName(day))
                .with("nakshtra", panchang.name("nakshatras", day.nakshatra))
                .with("sunrise", Panchang.hm(day.sunriseMin)).with("sunset", Panchang.hm(day.sunsetMin))
                .with("isAmavasyaPoornima", day.tithi == 14 || day.tithi == 29 ? "true" : "false")
                .with("festivalName", festivalOn(x)).with("rowNumber", String.valueOf(row))
                .with("monthNumber", dd(x.getMonthValue())).with("yearNumber", String.valueOf(x.getYear()));
    }

    private static Json.Obj emptyCell(Object dayNumber, int row, LocalDate month) {
        return Json.obj().with("dayNumber", dayNumber).with("hinduDayNumber", "").with("paksh", "").with("tithi", "")
                .with("nakshtra", "").with("sunrise", "").with("sunset", "").with("isAmavasyaPoornima", "false")
                .with("festivalName", "").with("rowNumber", String.valueOf(row))
                .with("monthNumber", dd(month.getMonthValue())).with("yearNumber", String.valueOf(month.getYear()));
    }

    /** Seven weekday header cells (Sunday first), then one column of seven cells per week, padding cells with a null dayNumber. */
    private Json.Obj monthGrid(LocalDate date) {
        LocalDate first = date.withDayOfMonth(1);
        LocalDate last = date.with(TemporalAdjusters.lastDayOfMonth());
        Json.Arr rows = new Json.Arr();
        for (int i = 0; i < 7; i++) {
            rows.add(emptyCell("", 0, first));
        }
        LocalDate start = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDate end = last.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        int week = 1;
        for (LocalDate x = start; !x.isAfter(end); x = x.plusDays(1)) {
            rows.add(x.getMonthValue() == first.getMonthValue() ? cell(x, week) : emptyCell(null, week, first));
            if (x.getDayOfWeek() == DayOfWeek.SATURDAY) {
                week++;
            }
        }
        Set<String> masas = new LinkedHashSet<>();
        for (LocalDate x = first; !x.isAfter(last); x = x.plusDays(1)) {
            masas.add(panchang.name("masas", panchang.day(x).masa));
        }
        String monthName = String.join(" - ", masas) + " " + panchang.day(last).samvat;
        return Json.obj().with("MonthName", monthName).with("Result", rows);
    }

    private Json.Obj dayDetails(LocalDate date) {
        Panchang.Day day = panchang.day(date);
        int length = (day.sunsetMin - day.sunriseMin) / 4;
        List<String> prahars = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            prahars.add(panchang.name("prahars", i) + " " + Panchang.hm(day.sunriseMin + i * length)
                    + "-" + Panchang.hm(day.sunriseMin + (i + 1) * length));
        }
        // the next solar and the next lunar eclipse on or after the day ("-" beyond the data)
        Map<String, String> nextEclipse = new java.util.HashMap<>(Map.of("solar", "-", "lunar", "-"));
        for (Json.Obj e : calendar.arr("eclipses").objs()) {
            LocalDate at = LocalDate.parse(e.str("date"));
            if ("-".equals(nextEclipse.get(e.str("type"))) && !at.isBefore(date)) {
                nextEclipse.put(e.str("type"), at.format(Util.DAY));
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("date", date.format(Util.DAY));
        out.put("VaraLabelStr", panchang.weekday(date));
        out.put("SunriseLabelStr", Panchang.hm(day.sunriseMin));
        out.put("SunsetLabelStr", Panchang.hm(day.sunsetMin));
        out.put("SunSignLabelStr", panchang.name("rashis", day.sunSign));
        out.put("MoonriseLabelStr", Panchang.hm(day.moonriseMin));
        out.put("MoonsetLabelStr", Panchang.hm(day.moonsetMin));
        out.put("MoonSignLabelStr", panchang.name("rashis", day.moonSign));
        out.put("PakshaLabelStr", panchang.paksha(day));
        out.put("TithiLabelStr", panchang.tithiName(day));
        out.put("MasaLabelStr", panchang.name("masas", day.masa));
        out.put("NakshatraLabelBtnStr", panchang.name("nakshatras", day.nakshatra));
        out.put("YogaLabelBtnStr", panchang.name("yogas", day.yoga));
        out.put("KaranaLabelBtnStr", panchang.name("karanas", day.karana));
        out.put("RituLabelStr", panchang.name("ritus", day.masa / 2));
        out.put("SamvatLabelStr", String.valueOf(day.samvat));
        out.put("SolarEclipseLabelStr", nextEclipse.get("solar"));
        out.put("LunarEclipseLabelStr", nextEclipse.get("lunar"));
        out.put("PraharLabelStr", String.join(", ", prahars));
        out.put("MuhurtaLabelStr", "अभिजित " + panchang.abhijit(day) + ", राहुकाल " + panchang.rahukaal(day));
        out.put("FestivalLabelStr", festivalOn(date));
        return Util.obj(out);
    }

    /** The strip of days (this week and the next, Sunday first) with the calendar hub's images. */
    private Json.Obj weekData() {
        LocalDate today = LocalDate.now(server.clock);
        Panchang.Day day = panchang.day(today);
        Json.Obj out = Json.obj().with("dateheader", panchang.weekday(today) + ", " + today.getDayOfMonth() + " "
                + panchang.month(today) + " " + today.getYear() + " | " + panchang.paksha(day) + " " + panchang.tithiName(day));
        for (Map.Entry<String, Object> e : calendar.obj("weekDataImages").entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
        Json.Arr rows = new Json.Arr();
        LocalDate start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        for (int i = 0; i < 14; i++) {
            LocalDate x = start.plusDays(i);
            rows.add(Json.obj().with("date", dd(x.getDayOfMonth())).with("day", panchang.weekday(x))
                    .with("tag", x.format(Util.DAY)));
        }
        out.put("Result", rows);
        return out;
    }
}
