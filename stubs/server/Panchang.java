// Stands in for the app's back end (not rebuilt here): the panchang of a day, worked out from mean
// sun and moon positions (a few arc-minutes to a degree off, enough for a calendar stand-in) and the
// names in the data file.
package server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Panchang {

    /** Everything the calendar pages show for one day (at sunrise at the data file's location). */
    static final class Day {
        LocalDate date;
        int tithi;          // 0..29: 0-14 shukla pratipada..purnima, 15-29 krishna pratipada..amavasya
        int nakshatra;      // 0..26
        int yoga;           // 0..26
        int karana;         // index into the data file's karanas
        int sunSign;        // 0..11, sidereal
        int moonSign;       // 0..11, sidereal
        int masa;           // 0..11 from Chaitra (amanta)
        int sunriseMin;     // minutes after local midnight
        int sunsetMin;
        int moonriseMin;
        int moonsetMin;
        int samvat;         // Vikram samvat
    }

    private final Json.Obj names;
    private final double latitude;
    private final double longitude;
    private final int utcOffsetMinutes;
    private final Map<LocalDate, Day> cache = new HashMap<>();
    private final Map<Integer, LocalDate> newYear = new HashMap<>();

    Panchang(Json.Obj calendar) {
        this.names = calendar;
        Json.Obj location = calendar.obj("location");
        this.latitude = Util.toDouble(location.str("latitude"), 28.61);
        this.longitude = Util.toDouble(location.str("longitude"), 77.21);
        this.utcOffsetMinutes = location.num("utcOffsetMinutes", 330);
    }

    String name(String list, int index) {
        List<String> values = names.arr(list).strs();
        return values.isEmpty() ? "" : values.get(((index % values.size()) + values.size()) % values.size());
    }

    // ----- astronomy -------------------------------------------------------------------------------

    private static double norm(double degrees) {
        double d = degrees % 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    /** Days from J2000.0 (2000-01-01 12:00 UT) for a local day at the given local minutes. */
    private double days(LocalDate date, int localMinutes) {
        double utMinutes = localMinutes - utcOffsetMinutes;
        return date.toEpochDay() - 10957.5 + utMinutes / 1440.0;
    }

    /** The sun's tropical longitude. */
    private static double sunLongitude(double d) {
        double l = 280.460 + 0.9856474 * d;
        double g = 357.528 + 0.9856003 * d;
        return norm(l + 1.915 * sin(g) + 0.020 * sin(2 * g));
    }

    /** The moon's tropical longitude from its main periodic terms. */
    private static double moonLongitude(double d) {
        double l = 218.316 + 13.176396 * d;
        double m = 134.963 + 13.064993 * d;
        double ms = 357.528 + 0.9856003 * d;
        double dd = l - (280.460 + 0.9856474 * d);
        return norm(l + 6.289 * sin(m) + 1.274 * sin(2 * dd - m) + 0.658 * sin(2 * dd) - 0.186 * sin(ms)
                - 0.059 * sin(2 * dd - 2 * m) - 0.057 * sin(2 * dd - ms - m) + 0.053 * sin(2 * dd + m));
    }

    /** The Lahiri ayanamsa, near enough. */
    private static double ayanamsa(double d) {
        return 23.853 + 0.0139667 * d / 365.25;
    }

    private static double elongation(double d) {
        return norm(moonLongitude(d) - sunLongitude(d));
    }

    /** Sunrise and sunset in local minutes (the sunrise equation, with refraction). */
    private int[] sunTimes(LocalDate date) {
        double n = Math.ceil(date.toEpochDay() - 10957.5 - 0.0009 - longitude / 360.0);
        double jStar = n + 0.0009 - longitude / 360.0;
        double m = norm(357.5291 + 0.98560028 * jStar);
        double c = 1.9148 * sin(m) + 0.0200 * sin(2 * m) + 0.0003 * sin(3 * m);
        double lambda = norm(m + c + 180 + 102.9372);
        double transit = jStar + 0.0053 * sin(m) - 0.0069 * sin(2 * lambda);
        double decl = Math.asin(sin(lambda) * sin(23.44));
        double cosW = (sin(-0.833) - Math.sin(Math.toRadians(latitude)) * Math.sin(decl))
                / (Math.cos(Math.toRadians(latitude)) * Math.cos(decl));
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        int rise = localMinutes(transit - w / 360.0, date);
        int set = localMinutes(transit + w / 360.0, date);
        return new int[]{rise, set};
    }

    /** Days from J2000.0 (noon-based) to minutes after local midnight of the date. */
    private int localMinutes(double j2000Days, LocalDate date) {
        double utMinutesFromMidnightOfDate = (j2000Days - (date.toEpochDay() - 10957.5)) * 1440.0;
        int local = (int) Math.round(utMinutesFromMidnightOfDate + utcOffsetMinutes);
        return ((local % 1440) + 1440) % 1440;
    }

    // ----- the day ---------------------------------------------------------------------------------

    synchronized Day day(LocalDate date) {
        Day cached = cache.get(date);
        if (cached != null) {
            return cached;
        }
        Day day = new Day();
        day.date = date;
        int[] sun = sunTimes(date);
        day.sunriseMin = sun[0];
        day.sunsetMin = sun[1];
        double d = days(date, day.sunriseMin);
        double elong = elongation(d);
        double aya = ayanamsa(d);
        double sunSid = norm(sunLongitude(d) - aya);
        double moonSid = norm(moonLongitude(d) - aya);
        day.tithi = (int) (elong / 12.0);
        day.nakshatra = (int) (moonSid / (360.0 / 27));
        day.yoga = (int) (norm(sunSid + moonSid) / (360.0 / 27));
        int half = (int) (elong / 6.0);
        day.karana = half == 0 ? 0 : half >= 57 ? half - 57 + 8 : 1 + (half - 1) % 7;
        day.sunSign = (int) (sunSid / 30.0);
        day.moonSign = (int) (moonSid / 30.0);
        double sinceNewMoon = elong / 12.190749;
        double newMoon = d - sinceNewMoon;
        int signAtNewMoon = (int) (norm(sunLongitude(newMoon) - ayanamsa(newMoon)) / 30.0);
        day.masa = (signAtNewMoon + 1) % 12;
        int lag = (int) Math.round(elong / 360.0 * 1440 * 0.9836);
        day.moonriseMin = (day.sunriseMin + lag) % 1440;
        day.moonsetMin = (day.sunsetMin + lag) % 1440;
        cache.put(date, day);
        day.samvat = date.getYear() + (date.isBefore(newYear(date.getYear())) ? 56 : 57);
        return day;
    }

    /** Chaitra shukla pratipada of a year: the first day after the March/April new moon in Chaitra. */
    private LocalDate newYear(int year) {
        LocalDate known = newYear.get(year);
        if (known != null) {
            return known;
        }
        LocalDate found = LocalDate.of(year, 4, 30);
        for (LocalDate x = LocalDate.of(year, 3, 1); x.isBefore(LocalDate.of(year, 4, 30)); x = x.plusDays(1)) {
            double d = days(x, 360);
            double elong = elongation(d);
            int signAtNewMoon = (int) (norm(sunLongitude(d - elong / 12.190749) - ayanamsa(d - elong / 12.190749)) / 30.0);
            if ((int) (elong / 12.0) == 0 && (signAtNewMoon + 1) % 12 == 0) {
                found = x;
                break;
            }
        }
        newYear.put(year, found);
        return found;
    }

    // ----- texts -----------------------------------------------------------------------------------

    static String hm(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return LocalTime.of(m / 60, m % 60).toString();
    }

    String tithiName(Day day) {
        return name("tithis", day.tithi);
    }

    String paksha(Day day) {
        return name("pakshas", day.tithi < 15 ? 0 : 1);
    }

    /** The Hindi weekday. */
    String weekday(LocalDate date) {
        return name("hindiWeekdays", date.getDayOfWeek().getValue() - 1);
    }

    /** The Hindi name of the Gregorian month. */
    String month(LocalDate date) {
        return name("hindiMonths", date.getMonthValue() - 1);
    }

    /** Rahukaal: one of the eight parts of the daylight, by weekday. */
    String rahukaal(Day day) {
        int[] part = {1, 6, 4, 5, 3, 2, 7}; // Monday..Sunday, 0-based part index
        int length = (day.sunsetMin - day.sunriseMin) / 8;
        int start = day.sunriseMin + part[day.date.getDayOfWeek().getValue() - 1] * length;
        return hm(start) + " - " + hm(start + length);
    }

    /** Abhijit muhurt: the eighth of fifteen parts of the daylight. */
    String abhijit(Day day) {
        int part = (day.sunsetMin - day.sunriseMin) / 15;
        int start = day.sunriseMin + 7 * part;
        return hm(start) + " - " + hm(start + part);
    }
}
