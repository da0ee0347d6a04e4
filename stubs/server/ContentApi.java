// Stands in for the app's back end (not rebuilt here): content lists, favourites, notifications,
// horoscopes, analytics, live viewers and the home screen's REST content list.
package server;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentApi {

    /** Every field a content row may be read for, with the value it has when the data file gives none. */
    private static final String[][] SONG_DEFAULTS = {
            {"artistName", ""}, {"lyristName", ""}, {"ringtonePath", ""}, {"description", ""},
            {"isFree", "free"}, {"contentHow", ""}, {"yearComposed", ""}, {"isForHome", "true"},
            {"paytmCashback", "0"}, {"mannatOf", "0"}, {"disclamerImage", ""}, {"disclamerTime", "0"},
            {"freeVideoSec", "0"}, {"freeVideoSecMode", "single"}, {"templeLiveURL", ""}, {"templeLiveFree", "free"},
            {"howitsurl", ""}, {"offerSubsText", ""}, {"playerSubsText", ""}, {"songPath", ""}, {"picturePath", ""}};

    private final BackendServer server;
    private final Data data;
    private final State state;

    ContentApi(BackendServer server) {
        this.server = server;
        this.data = server.data;
        this.state = server.state;
    }

    void register(Map<String, BackendServer.SoapMethod> m) {
        m.put("wsAppCategory", this::categories);
        m.put("wsAppGodBanner_DevotionalNew", this::banners);
        m.put("wsGetSubCategoryDataWithContent", this::categoryWithContent);
        m.put("wsAppCategoryWiseSongListOptimized", r -> songList(r, r.get("categoryId"), ""));
        m.put("wsAppSubCategoryWiseSongListOptimized", r -> songList(r, r.get("categoryId"), r.get("subCategoryId")));
        m.put("wsDev_GetContentTypeWise", r -> songList(r, r.get("categoryId"), r.get("subCategoryId")));
        m.put("wsSongGetDataForUser", this::songDetails);
        m.put("wsSongAddInFavourite", this::setFavourite);
        m.put("wsUserFavouriteList", this::favourites);
        m.put("wsAppDataForNotification_New", this::notificationTarget);
        m.put("wsAppDataForNotification_Devotional", this::notificationTarget);
        m.put("wsDev_UserPushMessage", this::pushMessages);
        m.put("wsGetHoroscopeType", this::horoscopeTypes);
        m.put("wsGetHoroscopeDetails", this::horoscopeDetails);
        m.put("wsAddContentAnalytics", this::analytics);
        m.put("wsDev_GetLiveUserCount", this::liveUserCount);
    }

    // ----- rows ------------------------------------------------------------------------------------

    /** One content row with every field the screens read; Favorite and Rating are the user's and the ratings'. */
    Json.Obj song(Json.Obj item, String userId) {
        Json.Obj row = item.copy();
        for (String[] d : SONG_DEFAULTS) {
            if (!row.containsKey(d[0])) {
                row.put(d[0], d[1]);
            }
        }
        Json.Obj sub = data.subCategory(item.str("subCategoryId"));
        String categoryId = sub == null ? "" : sub.str("categoryId");
        Json.Obj category = data.category(categoryId);
        row.put("categoryId", categoryId);
        row.put("categoryName", category == null ? "" : category.str("categoryName"));
        row.put("subCategoryName", sub == null ? "" : sub.str("subCategoryName"));
        row.put("subCategoryType", sub == null ? "" : sub.str("subCategoryType"));
        if (!row.containsKey("displayType")) {
            row.put("displayType", sub == null ? "Default" : sub.str("subCategoryType"));
        }
        if (!row.containsKey("composerName")) {
            row.put("composerName", row.str("subCategoryName"));
        }
        boolean favourite;
        synchronized (state) {
            favourite = Util.isId(userId) && state.favouritesOf(userId).contains(item.str("songId"));
        }
        row.put("Favorite", favourite ? "true" : "false");
        String rating = averageRating("Content", item.str("songId"));
        row.put("Rating", rating);
        row.put("rating", rating);
        row.remove("liveViewers");
        return row;
    }

    /** The mean of the data file's and the users' ratings of a product or content, "0" when none. */
    String averageRating(String type, String productId) {
        List<String> values = new ArrayList<>();
        for (Json.Obj r : data.list("ratings")) {
            if (r.str("ratingType").equalsIgnoreCase(type) && r.str("productId").equals(productId)) {
                values.add(r.str("rating"));
            }
        }
        synchronized (state) {
            for (State.Rating r : state.ratings) {
                if (r.ratingType.equalsIgnoreCase(type) && r.productId.equals(productId)) {
                    values.add(r.rating);
                }
            }
        }
        double sum = 0;
        int n = 0;
        for (String v : values) {
            double d = Util.toDouble(v, -1);
            if (d >= 0) {
                sum += d;
                n++;
            }
        }
        if (n == 0) {
            return "0";
        }
        return String.format(Locale.ROOT, "%.1f", sum / n);
    }

    private static boolean typeMatches(String requested, String actual) {
        String q = requested.toLowerCase(Locale.ROOT);
        String a = actual.toLowerCase(Locale.ROOT);
        if (q.isEmpty() || q.equals("default") || q.equals("all") || q.equals(a)) {
            return true;
        }
        if (q.equals("video")) {
            return a.equals("live stream") || a.equals("vr");
        }
        if (q.equals("wallpaper") || q.equals("image")) {
            return a.equals("wallpaper") || a.equals("image");
        }
        return false;
    }

    // ----- methods ---------------------------------------------------------------------------------

    private String categories(Req r) {
        String request = r.get("categoryRequest").toLowerCase(Locale.ROOT);
        String mode = "";
        for (Json.Obj c : data.list("categories")) {
            String m = c.str("categoryMode").toLowerCase(Locale.ROOT);
            if (!m.isEmpty() && request.contains(m)) {
                mode = m;
            }
        }
        List<Json.Obj> rows = new ArrayList<>();
        for (Json.Obj c : data.list("categories")) {
            if (c.bool("hidden") || (!mode.isEmpty() && !c.str("categoryMode").equalsIgnoreCase(mode))) {
                continue;
            }
            rows.add(Json.obj().with("version", c.str("version")).with("categoryId", c.str("categoryId"))
                    .with("categoryName", c.str("categoryName")).with("picturePath", c.str("picturePath"))
                    .with("dispType", c.str("dispType")).with("categoryMode", c.str("categoryMode")));
        }
        return Util.result(rows);
    }

    private String banners(Req r) {
        String categoryId = r.get("categoryId");
        List<Json.Obj> own = new ArrayList<>();
        List<Json.Obj> general = new ArrayList<>();
        for (Json.Obj b : data.list("banners")) {
            if (b.str("categoryId").equals(categoryId)) {
                own.add(b);
            } else if (b.str("categoryId").equals("0")) {
                general.add(b);
            }
        }
        Comparator<Json.Obj> byPreference = Comparator.comparingInt(b -> b.num("preference", 99));
        own.sort(byPreference);
        general.sort(byPreference);
        own.addAll(general);
        List<Json.Obj> rows = new ArrayList<>();
        for (Json.Obj b : own) {
            Json.Obj item = data.item(b.str("songId"));
            Json.Obj sub = data.subCategory(b.str("subCategoryId"));
            String targetCategory = item != null ? data.categoryIdOf(item)
                    : sub != null ? sub.str("categoryId") : b.str("categoryId");
            Json.Obj category = data.category(targetCategory);
            rows.add(Json.obj().with("categoryId", targetCategory)
                    .with("categoryName", category == null ? "" : category.str("categoryName"))
                    .with("preference", b.str("preference")).with("bannerImage", b.str("bannerImage"))
                    .with("bannerType", b.str("bannerType"))
                    .with("songPath", item == null ? "" : item.str("songPath"))
                    .with("songId", b.str("songId")).with("subCategoryId", b.str("subCategoryId"))
                    .with("subCategoryName", sub == null ? "" : sub.str("subCategoryName"))
                    .with("songName", item == null ? "" : item.str("songName"))
                    .with("bannerName", item != null ? item.str("songName") : sub != null ? sub.str("subCategoryName")
                            : category == null ? b.str("bannerName") : category.str("categoryName"))
                    .with("artistName", item == null ? "" : item.str("artistName"))
                    .with("lyristName", item == null ? "" : item.str("lyristName"))
                    .with("description", item == null ? "" : item.str("description"))
                    .with("ringtonePath", item == null ? "" : item.str("ringtonePath"))
                    .with("isFree", item == null ? "free" : item.str("isFree").isEmpty() ? "free" : item.str("isFree")));
        }
        return Util.result(rows);
    }

    private String categoryWithContent(Req r) {
        String userId = r.userId();
        List<Json.Obj> rows = new ArrayList<>();
        int limit = Util.limit(r.get("count"));
        for (Json.Obj sub : data.subCategoriesOf(r.get("categoryId"))) {
            for (Json.Obj item : data.itemsOf(sub.str("subCategoryId"))) {
                Json.Obj row = song(item, userId);
                if (typeMatches(r.get("dataType"), row.str("displayType")) && rows.size() < limit) {
                    rows.add(row);
                }
            }
        }
        return Util.result(rows);
    }

    /** A sub-category's rows, or a whole category's when no sub-category is named. */
    private String songList(Req r, String categoryId, String subCategoryId) {
        String userId = r.userId();
        List<Json.Obj> subs = new ArrayList<>();
        if (Util.isId(subCategoryId)) {
            Json.Obj sub = data.subCategory(subCategoryId);
            if (sub != null && (!Util.isId(categoryId) || sub.str("categoryId").equals(categoryId)
                    || data.category(categoryId) == null)) {
                subs.add(sub);
            }
        } else {
            subs.addAll(data.subCategoriesOf(categoryId));
        }
        int limit = Util.limit(r.get("count"));
        List<Json.Obj> rows = new ArrayList<>();
        for (Json.Obj sub : subs) {
            for (Json.Obj item : data.itemsOf(sub.str("subCategoryId"))) {
                Json.Obj row = song(item, userId);
                if (typeMatches(r.get("dataType"), row.str("displayType")) && rows.size() < limit) {
                    rows.add(row);
                }
            }
        }
        return Util.result(rows);
    }

    private String songDetails(Req r) {
        Json.Obj item = data.item(r.get("songId"));
        List<Json.Obj> rows = new ArrayList<>();
        if (item != null) {
            rows.add(song(item, r.userId()));
            if (!item.str("liveViewers").isEmpty() && Util.isId(r.userId())) {
                synchronized (state) {
                    state.liveViewers.computeIfAbsent(item.str("songId"), k -> new java.util.HashMap<>())
                            .put(r.userId(), server.clock.millis());
                }
            }
        }
        return Util.result(rows);
    }

    /** Adds ("flag":"true") or removes a favourite; answers whether the song is a favourite now. */
    private String setFavourite(Req r) {
        String userId = r.userId();
        String songId = r.get("songId");
        if (!Util.isId(userId) || data.item(songId) == null) {
            return "false";
        }
        synchronized (state) {
            if ("true".equalsIgnoreCase(r.get("flag"))) {
                state.favouritesOf(userId).add(songId);
            } else {
                state.favouritesOf(userId).remove(songId);
            }
            return String.valueOf(state.favouritesOf(userId).contains(songId));
        }
    }

    private String favourites(Req r) {
        String userId = r.userId();
        List<String> ids;
        synchronized (state) {
            ids = Util.isId(userId) ? new ArrayList<>(state.favouritesOf(userId)) : new ArrayList<>();
        }
        List<Json.Obj> rows = new ArrayList<>();
        for (String id : ids) {
            Json.Obj item = data.item(id);
            if (item != null && rows.size() < Util.limit(r.get("count"))) {
                rows.add(song(item, userId));
            }
        }
        return Util.result(rows);
    }

    /** The content a notification points at: the song, else the sub-category, else the category. */
    private String notificationTarget(Req r) {
        List<Json.Obj> rows = new ArrayList<>();
        Json.Obj item = data.item(r.get("songId"));
        Json.Obj sub = data.subCategory(r.get("subCategoryId"));
        Json.Obj category = data.category(r.get("categoryId"));
        if (item != null) {
            rows.add(song(item, r.userId()));
        } else if (sub != null || category != null) {
            if (category == null) {
                category = data.category(sub.str("categoryId"));
            }
            rows.add(Json.obj().with("categoryName", category == null ? "" : category.str("categoryName"))
                    .with("subCategoryName", sub == null ? "" : sub.str("subCategoryName"))
                    .with("songName", sub == null ? category.str("categoryName") : sub.str("subCategoryName"))
                    .with("picturePath", category == null ? "" : category.str("picturePath"))
                    .with("songPath", "").with("description", "").with("artistName", "")
                    .with("lyristName", "").with("ringtonePath", ""));
        }
        return Json.obj().with("ContentData", new Json.Arr(rows)).toString();
    }

    /** The user's own notifications (orders, subscription) and the general ones, newest first. */
    private String pushMessages(Req r) {
        String userId = r.userId();
        long now = server.clock.millis();
        List<Json.Obj> rows = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> n : state.userNotifications.getOrDefault(userId, new ArrayList<>())) {
                Json.Obj row = Util.obj(n);
                long time = Long.parseLong(row.str("time"));
                row.remove("time");
                row.put("insertTime", Util.time(time));
                rows.add(row);
                times.add(time);
            }
        }
        for (Json.Obj n : data.list("notifications")) {
            long time = now - n.num("hoursAgo", 0) * 3600_000L;
            Json.Obj row = n.copy();
            row.remove("hoursAgo");
            row.put("insertTime", Util.time(time));
            rows.add(row);
            times.add(time);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(times.get(b), times.get(a)));
        List<Json.Obj> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(rows.get(i));
        }
        return Util.result(sorted);
    }

    private Json.Obj sign(String name) {
        for (Json.Obj item : data.itemsOf("10516")) {
            if (item.str("songName").equalsIgnoreCase(name.trim()) || item.str("artistName").equals(name.trim())) {
                return item;
            }
        }
        return null;
    }

    private String horoscopeTypes(Req r) {
        Json.Obj sign = sign(r.get("horoscopeName"));
        Json.Arr rows = new Json.Arr();
        Json.Arr languages = new Json.Arr();
        if (sign != null) {
            Json.Obj horoscope = data.obj("horoscope");
            for (String language : horoscope.arr("languages").strs()) {
                languages.add(Json.obj().with("language", language));
                for (Json.Obj type : horoscope.arr("types").objs()) {
                    rows.add(Json.obj().with("Name", sign.str("songName"))
                            .with("hType", sign.str("songName") + "_" + type.str("key"))
                            .with("hTypeImage", type.str("image")).with("hMode", type.str("mode"))
                            .with("language", language));
                }
            }
        }
        return Json.obj().with("Data", rows).with("Language", languages).toString();
    }

    /** The text for one sign, period and language; the period (day, week, month, year) is today's. */
    private String horoscopeDetails(Req r) {
        Json.Obj sign = sign(r.get("horoscopeName"));
        Json.Obj horoscope = data.obj("horoscope");
        Json.Obj type = null;
        for (Json.Obj t : horoscope.arr("types").objs()) {
            if (t.str("key").equalsIgnoreCase(r.get("horoscopeType")) || t.str("mode").equalsIgnoreCase(r.get("horoscopeType"))) {
                type = t;
            }
        }
        String language = r.get("horoscopeLanguage");
        List<String> texts = horoscope.obj("texts").arr(language).strs();
        Json.Arr rows = new Json.Arr();
        if (sign != null && type != null && !texts.isEmpty()) {
            LocalDate today = LocalDate.now(server.clock);
            String period;
            switch (type.str("key").toLowerCase(Locale.ROOT)) {
                case "weekly":
                    LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                    period = monday.format(Util.DAY) + " - " + monday.plusDays(6).format(Util.DAY);
                    break;
                case "monthly":
                    period = today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
                    break;
                case "yearly":
                    period = String.valueOf(today.getYear());
                    break;
                default:
                    period = today.format(Util.DAY);
            }
            int seed = Math.abs((sign.str("songName") + "|" + type.str("key") + "|" + period).hashCode());
            String text = sign.str("songName") + " (" + sign.str("artistName") + "), " + type.str("key") + " " + period + ": "
                    + texts.get(seed % texts.size()) + " " + texts.get((seed / 7 + 1) % texts.size());
            rows.add(Json.obj().with("hText", text).with("powerby", horoscope.str("poweredBy")));
        }
        return Json.obj().with("Data", rows).toString();
    }

    private String analytics(Req r) {
        Json.Obj entry = Json.obj().with("userId", r.first("userID", "userId")).with("songId", r.get("songId"))
                .with("categoryId", r.get("categoryID")).with("subCategoryId", r.get("subCategoryID"))
                .with("seconds", r.get("TotalUsed")).with("time", String.valueOf(server.clock.millis()));
        if (!Util.isId(r.get("songId"))) {
            return "false";
        }
        synchronized (state) {
            Map<String, String> row = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, Object> e : entry.entrySet()) {
                row.put(e.getKey(), String.valueOf(e.getValue()));
            }
            state.analytics.add(row);
            Json.Obj item = data.item(r.get("songId"));
            if (item != null && !item.str("liveViewers").isEmpty() && Util.isId(row.get("userId"))) {
                state.liveViewers.computeIfAbsent(r.get("songId"), k -> new java.util.HashMap<>())
                        .put(row.get("userId"), server.clock.millis());
            }
        }
        return "true";
    }

    /** "N watching now" for a live stream: its usual audience plus the app users seen on it in the last 5 minutes. */
    private String liveUserCount(Req r) {
        Json.Obj item = data.item(r.get("songId"));
        if (item == null || item.str("liveViewers").isEmpty()) {
            return "";
        }
        long now = server.clock.millis();
        int seen = 0;
        synchronized (state) {
            Map<String, Long> viewers = state.liveViewers.computeIfAbsent(item.str("songId"), k -> new java.util.HashMap<>());
            if (Util.isId(r.userId())) {
                viewers.put(r.userId(), now);
            }
            for (long t : viewers.values()) {
                if (now - t <= 5 * 60_000L) {
                    seen++;
                }
            }
        }
        return (Util.toInt(item.str("liveViewers"), 0) + seen) + " watching now";
    }

    // ----- REST ------------------------------------------------------------------------------------

    /** POST /MCMS2-P2/api/ContentList {"appId","subscriptionId"}: the home tabs of that app. */
    BackendServer.Response contentList(BackendServer.Request request) {
        if (!"POST".equals(request.method)) {
            return BackendServer.Response.text(405, "text/plain; charset=utf-8", "ContentList takes POST");
        }
        Req r = new Req(request.bodyText());
        List<Json.Obj> tabs = new ArrayList<>();
        for (Json.Obj t : data.list("tabs")) {
            if (t.str("appId").equals(r.get("appId"))) {
                Json.Obj row = t.copy();
                row.remove("appId");
                tabs.add(row);
            }
        }
        tabs.sort(Comparator.comparingInt(t -> t.num("sortOrder", 99)));
        String body = server.withBase(new Json.Arr(tabs).toString());
        return new BackendServer.Response(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
