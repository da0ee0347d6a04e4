/*
 * Robolectric tests that drive the content screens against the loopback back end that BackendTest
 * starts before each test. Each test opens a screen from an explicit intent built by screen(),
 * then waits with mix, loaded or categories until that screen's loads have set its adapters. It
 * then makes rows with the list's own adapter (bound, card), clicks views in them and reads the
 * intent that was started. started() first clicks "Later" on any remove-ads dialog that is
 * showing, because that dialog holds back the launch. Some tests set AppSession.isSubscribed,
 * which is static, so BackendTest.resetSession clears it before the next test.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.data.AppSession;
import app.data.ContentAnalytics;
import app.data.SoapWebService;

import com.obnetra.calendar.CalendarActivity;
import com.obnetra.hariomindia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import server.BackendServer;

/** The content screens: category pages, their banners, lists, favourites, notifications and play-time analytics. */
public class ContentScreensTest extends BackendTest {

    @Test
    public void categoryListOpensACategoryPageAndHandsOnItsBanners() throws Exception {
        // The names come from the back end's answer for the category list, in the order the grid
        // adapter holds them.
        CategoryList gods = categories("All Gods");
        assertEquals(List.of("Lord Shiva", "Lord Krishna", "Lord Ganesha", "Maa Durga", "Lord Hanuman"), names(gods));
        assertEquals(View.GONE, gods.findViewById(R.id.adView).getVisibility()); // no ad loads
        assertEquals(List.of("Guru Nanak Dev", "Sai Baba"), names(categories("Guru"))); // gurus: version 2 only
        // tapCategory looks up the row's position by name, so the click does not depend on where a
        // god sits in the grid.
        Intent page = tapCategory(gods, "Lord Hanuman");
        assertEquals(MixContent.class.getName(), page.getComponent().getClassName());
        assertEquals("11786", page.getStringExtra("categoryId"));

        // "More Gods" (third row; the Chalisa is in two rows) opens the list of gods with this page's banners
        MixContent hanuman = loaded(open(MixContent.class, page));
        // bound makes a new row from the adapter rather than using the one on screen, so the click
        // runs the handler the adapter attaches when it binds.
        bound(hanuman.relatedList, 2).findViewById(R.id.seeall).performClick();
        // started clicks "Later" first if the remove-ads dialog is showing, and only then takes
        // the launched intent off the queue.
        CategoryList list = open(CategoryList.class, started(hanuman));
        // The list receives the Hanuman page's banners (nine, as its pager shows in the banner
        // test) instead of loading banners of its own.
        assertEquals(9, list.bannerData.size());
        // The grid adapter is set only once the list's own load answers, so the taps below wait
        // for it.
        waitFor(() -> list.gridView.getAdapter() != null);
        Intent krishna = tapCategory(list, "Lord Krishna");
        assertEquals("11781", krishna.getStringExtra("categoryId"));
        // The banners pass unchanged from the list to the next category page.
        assertEquals(hanuman.bannerData, krishna.getSerializableExtra("bannerData"));
    }

    @Test
    public void mixContentShowsRowsAndOpensThePlayerForEachType() throws Exception {
        MixContent shiva = mix("11780", "Lord Shiva");
        // One row for each of the page's four subcategories: audio, video, wallpaper and YouTube,
        // in that order, as the taps below show.
        assertEquals(4, shiva.relatedList.getAdapter().getItemCount());
        assertEquals("Shiva Wallpapers", ((TextView) bound(shiva.relatedList, 2).findViewById(R.id.tvtitle)).getText().toString());
        Intent audio = tapCard(shiva, 0, 0);
        assertEquals(ExoAudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("50101", audio.getStringExtra("Clicked_Song_ID"));
        assertEquals("Shiva Aartis", audio.getStringExtra("SubCategoryName"));
        Intent video = tapCard(shiva, 1, 1);
        assertEquals(ExoVideoPlayer.class.getName(), video.getComponent().getClassName());
        // Only the end of the path is checked, because its start is the back end's base URL.
        assertTrue(video.getStringExtra("SongPath").endsWith("/media/video/story-of-somnath.mp4"));
        Intent wallpaper = tapCard(shiva, 2, 1);
        assertEquals(wallpaperplayerActivity.class.getName(), wallpaper.getComponent().getClassName());
        // The wallpaper player receives the index of the tapped card within its row.
        assertEquals(1, wallpaper.getIntExtra("SongPosition", -1));
        Intent youtube = tapCard(shiva, 3, 0);
        assertEquals(youtubevideo_player.class.getName(), youtube.getComponent().getClassName());
        assertEquals("shivastuti01", youtube.getStringExtra("SongPath"));
        // The "see all" of row 0 opens the whole subcategory in CatMore, with the row's display
        // type.
        bound(shiva.relatedList, 0).findViewById(R.id.seeall).performClick();
        Intent more = started(shiva);
        assertEquals(CatMore.class.getName(), more.getComponent().getClassName());
        assertEquals("20101", more.getStringExtra("subCategoryId"));
        assertEquals("Audio", more.getStringExtra("displayType"));
        shiva.findViewById(R.id.shareAll).performClick();
        Intent share = nextStarted(shiva);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // p2%3D11780 is p2=11780 percent-encoded, so the shared link carries the category id as
        // p2.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("p2%3D11780"));
        shiva.sectionSongs.remove(3); // as when building the sections stops before the last row
        bound(shiva.relatedList, 3).findViewById(R.id.seeall).performClick();
        // Row 3 still opens its subcategory after its sectionSongs entry is gone, so the id does
        // not depend on that entry.
        assertEquals("20104", started(shiva).getStringExtra("subCategoryId"));
    }

    @Test
    public void bannerTapsRouteByModeAndTheFifthOpenOffersRemovingAds() throws Exception {
        MixContent hanuman = mix("11786", "Lord Hanuman");
        PagerAdapter pages = hanuman.bannerPager.getAdapter();
        assertEquals(9, pages.getCount());
        // Each entry gives the screen a banner opens and, where there is one, an extra key and the
        // value it must hold, in banner order.
        Object[][] expected = {{wallpaperplayerActivity.class, "SongId", "50121"}, {youtubevideo_player.class, "SongPath", "shivastuti01"},
                {HoroscopeType.class, "categoryName", "Aries"}, {KumbhView.class, "name", "Kumbh Snan Dates"}, {BhaktiStudioDetails.class, "price", "499"},
                {Subscription.class}, {MannatDetails.class, "categoryName", "Kashi Vishwanath Temple"}, {ContestActivity.class}, {CalendarActivity.class}};
        for (int i = 0; i < expected.length; i++) {
            // instantiateItem into a new FrameLayout builds the banner's page view without the
            // pager laying it out.
            View page = (View) pages.instantiateItem(new FrameLayout(hanuman), i);
            page.findViewById(R.id.imageView).performClick();
            // The offer shows on the fifth open only (i == 4). started() then dismisses it, so for
            // later banners isShowing() is false even though getLatestDialog still returns it.
            assertEquals(i == 4, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Intent next = started(hanuman);
            assertEquals(i == 4 || i == 6 ? R.drawable.lockedsmallred : 0, lock(page.findViewById(R.id.proicon))); // the paid studio and Mannat
            assertEquals(((Class<?>) expected[i][0]).getName(), next.getComponent().getClassName());
            // Entries that hold only a class check the target screen alone.
            if (expected[i].length > 1) {
                assertEquals(expected[i][2], next.getStringExtra((String) expected[i][1]));
            }
        }
    }

    @Test
    public void catMoreListsTheSubcategoryAndOpensThePlayer() throws Exception {
        MixContent shiva = mix("11780", "Lord Shiva");
        bound(shiva.relatedList, 2).findViewById(R.id.seeall).performClick();
        CatMore wallpapers = open(CatMore.class, started(shiva));
        waitFor(() -> wallpapers.adapter != null);
        assertEquals("Shiva Wallpapers", ((TextView) wallpapers.findViewById(R.id.txtHeader)).getText().toString());
        // The header shows the subcategory name that the page's row passed on.
        assertEquals(3, wallpapers.adapter.getItemCount()); // no ad loads, so no ad slot goes in
        // Position 2 is the third wallpaper. A row made by bound works without the list being laid
        // out.
        View nandi = bound(wallpapers.songList, 2);
        assertEquals("Nandi and Shivling", ((TextView) nandi.findViewById(R.id.songNameList)).getText().toString());
        nandi.findViewById(R.id.songImageList).performClick();
        Intent next = started(wallpapers);
        assertEquals(wallpaperplayerActivity.class.getName(), next.getComponent().getClassName());
        // The player receives the tapped index and the whole list, so entry 2 of DataList is the
        // tapped wallpaper.
        assertEquals(2, next.getIntExtra("SongPosition", -1));
        assertEquals("50123", ((List<Map<String, String>>) next.getSerializableExtra("DataList")).get(2).get("TAG_Song_ID"));
        assertEquals("11780", next.getStringExtra("Category_ID"));
    }

    @Test
    public void favouritesShowByRowAndOpenThePlayerAndTheirList() throws Exception {
        // Favourites are stored per user, so the same id goes into the app's prefs here and into
        // each add call below.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("UserId", "u-501").commit();
        for (String songId : new String[] {"50101", "50102", "50121"}) {
            // The back end answers "true" to each add.
            assertEquals("true", SoapWebService.callWebService("{\"songId\":\"" + songId + "\",\"userId\":\"u-501\",\"flag\":\"true\"}", "wsSongAddInFavourite", "json"));
        }
        Main2Activity home = open(Main2Activity.class, new Intent());
        // In the nav header, img_popular opens the favourites screen.
        home.navHeader.findViewById(R.id.img_popular).performClick();
        favorite favourites = open(favorite.class, nextStarted(home));
        waitFor(() -> favourites.relatedList.getAdapter() != null);
        assertEquals(2, favourites.relatedList.getAdapter().getItemCount()); // Shiva Aartis (2), Shiva Wallpapers (1)
        View aartis = bound(favourites.relatedList, 0);
        assertEquals("Shiva Aartis", ((TextView) aartis.findViewById(R.id.tvtitle)).getText().toString());
        // Card 1 of the Shiva Aartis row is the second favourite aarti, 50102.
        bound(aartis.findViewById(R.id.horizontallist), 1).findViewById(R.id.mediaimg).performClick();
        Intent audio = nextStarted(favourites);
        assertEquals(ExoAudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("50102", audio.getStringExtra("Clicked_Song_ID"));
        assertEquals("Shiva Aartis", audio.getStringExtra("SubCategoryName"));
        // "see all" is hidden on this screen; its handler still opens the row's list
        aartis.findViewById(R.id.seeall).performClick();
        Intent all = nextStarted(favourites);
        assertEquals("Audio", all.getStringExtra("displayType"));
        assertEquals("Shiva Aartis", all.getStringExtra("subCategoryName"));
        CatMore list = open(CatMore.class, all);
        waitFor(() -> list.adapter != null);
        // CatMore lists all three songs of the subcategory, not only the two that are favourites.
        assertEquals(3, list.adapter.getItemCount());
    }

    @Test
    public void notificationsOpenTheScreenEachPointsTo() throws Exception {
        Main2Activity home = open(Main2Activity.class, new Intent());
        home.navHeader.findViewById(R.id.img_shop).performClick();
        // In the nav header, img_shop opens the notifications screen.
        MyNotification messages = open(MyNotification.class, nextStarted(home));
        waitFor(() -> messages.notificationList.getAdapter() != null);
        // newest first; "contest" is not a kind the screen routes
        Class<?>[] targets = {ExoAudioPlayer.class, CatMore.class, HoroscopeMore.class, null, MannatDetails.class,
                EcomProductDetails.class, MixContent.class, CategoryList.class, ExoVideoPlayer.class,
                youtubevideo_player.class, wallpaperplayerActivity.class, MannatMore.class, HoroscopeType.class,
                EcomProductType.class, KumbhMore.class, KumbhList.class, KumbhView.class, BhaktiStudioDetails.class, Subscription.class};
        AdapterView<?> list = messages.notificationList;
        // The list holds one notification for each entry in targets.
        assertEquals(targets.length, list.getAdapter().getCount());
        for (int i = 0; i < targets.length; i++) {
            // getView with a null convertView builds a new row, and clicking it runs that row's
            // handler.
            list.getAdapter().getView(i, null, list).performClick();
            if (targets[i] == null) {
                // The wait ends as soon as any toast exists. Every entry before this one starts a
                // screen instead, so the first toast is this one.
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals("Unable to Load Data", ShadowToast.getTextOfLatestToast());
                continue;
            }
            Intent next = nextStarted(messages);
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            if (i == 0) {
                assertEquals("Shiva Aartis", next.getStringExtra("SubCategoryName")); // the key the audio player reads
            }
        }
    }

    @Test
    public void playTimeAnalyticsReachTheBackEndAndTheServiceCheckAnswers() throws Exception {
        // as the video player reports 26 s of watching by a user not signed in
        ContentAnalytics.sendContentAnalytics("", null, "11792", "20701", "50701", 26);
        // The back end's private state object and its analytics list are read by reflection.
        Field state = BackendServer.class.getDeclaredField("state"), analytics = state.getType().getDeclaredField("analytics");
        state.setAccessible(true);
        analytics.setAccessible(true);
        List<Map<String, String>> recorded = (List<Map<String, String>>) analytics.get(state.get(server)); // what the back end keeps
        // The report is sent in the background, so the list fills only after the main looper has
        // been run for a while.
        waitFor(() -> !recorded.isEmpty());
        assertEquals("50701", recorded.get(0).get("songId"));
        // With no signed-in user (an empty id), the back end records the user as "0".
        assertEquals("0", recorded.get(0).get("userId"));
        assertEquals("26", recorded.get(0).get("seconds"));
        Context app = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager reports no running services yet.
        assertFalse(ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), app));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AudioPlayerService.class);
        // One running service is registered under the player service's component, and
        // isServiceRunning then finds it by class name.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), app));
    }

    @Test
    public void lockBadgesFollowTheSubscription() throws Exception {
        MixContent shiva = mix("11780", "Lord Shiva");
        // Live Darshan has a single subcategory, so its songs sit in the flat songGrid.
        MixContent live = mix("11792", "Live Darshan");
        bound(shiva.relatedList, 0).findViewById(R.id.seeall).performClick();
        CatMore aartis = open(CatMore.class, started(shiva));
        waitFor(() -> aartis.adapter != null);
        // Shiv Tandav Stotram and Siddhivinayak Live are paid, Om Jai Shiv Omkara is free
        assertEquals(0, lock(card(shiva, 0, 0).findViewById(R.id.proicon)));
        assertEquals(R.drawable.lockedsmallred, lock(card(shiva, 0, 1).findViewById(R.id.proicon)));
        // Grid item 1 of Live Darshan is the paid Siddhivinayak Live.
        assertEquals(R.drawable.lockedsmallred, lock(live.songGrid.getAdapter().getView(1, null, live.songGrid).findViewById(R.id.tt1)));
        // Row 1 of the CatMore list is the paid Shiv Tandav Stotram.
        assertEquals(R.drawable.lockedsmallred, lock(bound(aartis.songList, 1).findViewById(R.id.tt1)));
        // The badges are set when a row is bound, and each call below binds a new row, so they now
        // follow the subscription.
        AppSession.isSubscribed = true;
        assertEquals(0, lock(card(shiva, 0, 1).findViewById(R.id.proicon)));
        assertEquals(0, lock(live.songGrid.getAdapter().getView(1, null, live.songGrid).findViewById(R.id.tt1)));
        assertEquals(0, lock(bound(aartis.songList, 1).findViewById(R.id.tt1)));
    }

    @Test
    public void recommendedLatestCategoryAndFlatGridItemsOpenTheirScreens() throws Exception {
        MixContent hanuman = mix("11786", "Lord Hanuman");
        // Row 1 of the Hanuman page holds recommended cards, which open CatMore with the card's
        // name as the category name.
        Intent recommended = tapCard(hanuman, 1, 0);
        assertEquals(CatMore.class.getName(), recommended.getComponent().getClassName());
        assertEquals("Hanuman Chalisa Collection", recommended.getStringExtra("categoryName"));
        CatMore collection = open(CatMore.class, recommended); // the card's own list: the back end's rows of its sub-category
        waitFor(() -> collection.adapter != null);
        assertEquals("Hanuman Chalisa Collection", text(collection, R.id.txtHeader));
        assertEquals(1, collection.adapter.getItemCount());
        assertEquals("Hanuman Chalisa Collection", ((TextView) bound(collection.songList, 0).findViewById(R.id.songNameList)).getText().toString());
        // A card in row 2 opens another god's page, here Lord Shiva.
        Intent god = tapCard(hanuman, 2, 0);
        assertEquals(MixContent.class.getName(), god.getComponent().getClassName());
        assertEquals("11780", god.getStringExtra("categoryId"));
        // one subcategory: a flat grid, whose live streams open the video player
        MixContent live = mix("11792", "Live Darshan");
        // With a single subcategory the page fills only songGrid and leaves relatedList without an
        // adapter.
        assertNull(live.relatedList.getAdapter());
        assertEquals(3, live.songGrid.getAdapter().getCount());
        live.songGrid.getAdapter().getView(0, null, live.songGrid).findViewById(R.id.songImageList).performClick();
        Intent stream = nextStarted(live);
        assertEquals(ExoVideoPlayer.class.getName(), stream.getComponent().getClassName());
        assertEquals("Live Stream", stream.getStringExtra("DisplayType"));
    }

    @Test
    public void withoutAnAnswerTheScreensStayEmpty() throws Exception {
        // This overrides the @Before setting with an address where the test back end is not
        // listening, so each load below gets no answer.
        System.setProperty("app.backend", "http://127.0.0.1:9");
        MixContent shiva = mix("11780", "Lord Shiva");
        // The page still sets its adapters after a failed load, but with no items.
        assertEquals(0, shiva.bannerPager.getAdapter().getCount());
        assertEquals(0, shiva.songGrid.getAdapter().getCount());
        CatMore more = open(CatMore.class, screen(CatMore.class, "categoryId", "11780", "categoryName", "Lord Shiva", "subCategoryId", "20101", "subCategoryName", "Shiva Aartis"));
        favorite favourites = open(favorite.class, new Intent());
        MyNotification messages = open(MyNotification.class, new Intent());
        // All three screens load in the background at the same time, so one wait covers them all.
        waitFor(() -> more.adapter != null && ShadowToast.showedToast("Unable to load favourites. Please try again.") && messages.notificationList.getAdapter() != null);
        assertEquals(0, more.adapter.getItemCount());
        // The category grid is also set after a failed load, with no items.
        assertEquals(0, categories("All Gods").gridView.getAdapter().getCount());
        assertTrue(ShadowToast.showedToast("Unable to load favourites. Please try again.")); // a failure, not "no favourites"
        assertEquals(View.GONE, favourites.favoriteCard.getVisibility());
        assertEquals(0, messages.notificationList.getAdapter().getCount());
    }

    /**
     * Extras go in as key/value pairs. An odd count would index past the end at extras[i + 1].
     */
    private static Intent screen(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The screen the page starts next; the remove-ads offer shown before every fifth open is put off ("Later"). */
    private static Intent started(Activity page) throws InterruptedException {
        // getLatestDialog still returns a dialog after it is dismissed, so isShowing keeps an old
        // offer from being clicked a second time.
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing()) {
            offer.findViewById(R.id.btn_updateLater).performClick();
        }
        return nextStarted(page);
    }

    private static CategoryList categories(String name) throws InterruptedException {
        // Category id "0" with a section name opens the list of that section, for example "All
        // Gods" or "Guru".
        CategoryList list = open(CategoryList.class, screen(CategoryList.class, "categoryId", "0", "categoryName", name, "categoryImage", ""));
        waitFor(() -> list.gridView.getAdapter() != null);
        return list;
    }

    /** A category page opened as CategoryList opens it, once both its loads have answered. */
    private static MixContent mix(String categoryId, String name) throws InterruptedException {
        // The intent holds the same extras that CategoryList puts in when it opens a god's page.
        return loaded(open(MixContent.class, screen(MixContent.class, "categoryId", categoryId, "categoryName", name, "categoryImage", "", "displayType", "Default")));
    }

    private static MixContent loaded(MixContent page) throws InterruptedException {
        // A page is loaded once its banners are in and either its rows (several subcategories) or
        // its flat grid (a single subcategory) has an adapter.
        waitFor(() -> page.bannerPager.getAdapter() != null && (page.relatedList.getAdapter() != null || page.songGrid.getAdapter() != null));
        return page;
    }

    /** The row's view at the position, made and bound by the list's own adapter. */

    private static View card(MixContent page, int row, int position) {
        // First the outer row is bound, then a card is made from that row's horizontal list, so
        // position counts within that one row.
        return bound((RecyclerView) bound(page.relatedList, row).findViewById(R.id.horizontallist), position);
    }

    private static Intent tapCard(MixContent page, int row, int position) throws InterruptedException {
        card(page, row, position).findViewById(R.id.mediaimg).performClick();
        return started(page);
    }

    private static Intent tapCategory(CategoryList list, String name) throws InterruptedException {
        // The position is the name's index in the grid adapter, as names() reads it.
        int position = names(list).indexOf(name);
        list.gridView.getAdapter().getView(position, null, list.gridView).findViewById(R.id.songImageList).performClick();
        return nextStarted(list);
    }

    private static List<String> names(CategoryList list) {
        return IntStream.range(0, list.gridView.getAdapter().getCount())
                .mapToObj(i -> ((Map<String, String>) list.gridView.getAdapter().getItem(i)).get("categoryName")).collect(Collectors.toList());
    }

    private static int lock(View badge) {
        // A badge with no drawable counts as 0. Otherwise the result is the resource id its
        // drawable was created from, which tests compare with R.drawable.lockedsmallred.
        return ((ImageView) badge).getDrawable() == null ? 0 : Shadows.shadowOf(((ImageView) badge).getDrawable()).getCreatedFromResId();
    }
}
