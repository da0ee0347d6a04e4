/*
 * Robolectric tests that open the horoscope, Kumbh, contest and contest-winner screens the way a
 * notification would, through SplashActivity, and check what each screen shows, which Intents it
 * starts and what the back end recorded. The helpers chain together: notified gives the Intent the
 * splash starts, open brings up a screen with that Intent, and tapRow clicks a list row and
 * returns the Intent that row starts. Each test walks from caller to callee this way. The back end
 * in server supplies the lists, pages and questions. answers reads the contest answers it stored
 * back out of its state through field.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.obnetra.hariomindia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** Horoscope, Kumbh and the quiz contest, each opened from its caller and run against the back end. */
public class HoroscopeKumbhContestTest extends BackendTest {

    @After
    public void signOut() {
        // Runs after each test so a user signed in by a contest test never carries over. The
        // submit test relies on starting signed out, because it expects the login toast first.
        FirebaseAuth.getInstance().signOut();
    }

    /** The screen a notification for `what` opens, through the splash. */
    private static Intent notified(String what, String categoryId, String subCategoryId) throws Exception {
        // The extras mirror a notification: Message_For picks the screen the splash routes to, and
        // the two category ids travel on to that screen's listing request.
        Intent n = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("Message_For", what)
                .putExtra("Category_Id", categoryId).putExtra("Sub_Category_Id", subCategoryId).putExtra("Content_Id", "")
                .putExtra("Message_Id", "7");
        // setup runs create, start and resume, so the splash has already routed by the time
        // nextStarted reads the Intent it started.
        return nextStarted(Robolectric.buildActivity(SplashActivity.class, n).setup().get());
    }

    /** Waits for the list, taps row `row`'s image and gives the screen it opens. */
    private static Intent tapRow(Activity screen, int row) throws Exception {
        AbsListView list = screen.findViewById(R.id.gv_SongList);
        // The adapter only appears once the back end answers, so this waits until it exists and
        // holds more than row items. For example, row 1 needs a count of at least 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // Calling getView with a null convertView builds a new row from the adapter. Clicking that
        // row's image runs the same handler a real tap on the list would.
        list.getAdapter().getView(row, null, list).findViewById(R.id.songImageList).performClick();
        return nextStarted(screen);
    }

    /** The image Glide was asked to show in row `row`. */
    private static String rowImage(Activity screen, int row) {
        AbsListView list = screen.findViewById(R.id.gv_SongList);
        View image = list.getAdapter().getView(row, null, list).findViewById(R.id.songImageList);
        // Glide keeps its pending request on the view under this tag. The request's string form
        // contains "model=<url>, transcodeClass…", which the next line slices.
        String request = String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        return request.substring(request.indexOf("model=") + 6, request.indexOf(", transcodeClass"));
    }

    private Intent horoscopeTypeOfAries() throws Exception {
        // Row 0 of the list for category 11791, sub-category 10516 is Aries, as the first
        // horoscope test asserts.
        return tapRow(open(HoroscopeMore.class, notified("horoscopelist", "11791", "10516")), 0);
    }

    private static HoroscopeType loaded(Intent intent) throws Exception {
        HoroscopeType type = open(HoroscopeType.class, intent);
        // linLang becomes visible even when loading fails, since the back-end-down test waits on
        // it as well. So this wait only means the load has ended; it says nothing about whether it
        // succeeded.
        waitFor(() -> type.findViewById(R.id.linLang).getVisibility() == View.VISIBLE);
        return type;
    }

    @Test
    public void horoscopeMoreShowsTheSignsAndATapOpensTheSign() throws Exception {
        HoroscopeMore more = open(HoroscopeMore.class, notified("horoscopelist", "11791", "10516"));
        Intent type = tapRow(more, 0);
        // The count can be read directly because tapRow has already waited for the adapter.
        assertEquals(12, ((AbsListView) more.findViewById(R.id.gv_SongList)).getAdapter().getCount());
        assertEquals(HoroscopeType.class.getName(), type.getComponent().getClassName());
        assertEquals("Aries", type.getStringExtra("categoryName"));
        assertEquals("51601", type.getStringExtra("songId"));
        // details carries four parts joined by "*". split takes a regular expression, so the star
        // has to be escaped.
        assertEquals(4, type.getStringExtra("details").split("\\*").length);
    }

    @Test
    public void horoscopeTypeShowsTheFourCardsAndOpensTheChosenOneInTheChosenLanguage() throws Exception {
        HoroscopeType type = loaded(horoscopeTypeOfAries());
        for (int card : new int[] {R.id.carddaily, R.id.cardweekly, R.id.cardmonthly, R.id.cardyearly}) {
            assertEquals(View.VISIBLE, type.findViewById(card).getVisibility());
        }
        assertEquals(View.VISIBLE, type.findViewById(R.id.linlangselection).getVisibility());
        type.findViewById(R.id.btn_Daily).performClick();
        Intent daily = nextStarted(type);
        assertEquals(HoroscopeDetails.class.getName(), daily.getComponent().getClassName());
        // The three extras are joined so one assertion covers them all. English is sent because no
        // language radio has been touched yet.
        assertEquals("Aries_Daily English today", daily.getStringExtra("type") + " " + daily.getStringExtra("language") + " " + daily.getStringExtra("mode"));

        ((RadioButton) type.findViewById(R.id.radioHindi)).setChecked(true);
        // Clicking after radioHindi is checked shows that the language is read at click time, not
        // when the screen opened.
        type.findViewById(R.id.btn_Yearly).performClick();
        Intent yearly = nextStarted(type);
        assertEquals("Aries_Yearly Hindi year", yearly.getStringExtra("type") + " " + yearly.getStringExtra("language") + " " + yearly.getStringExtra("mode"));
    }

    @Test
    public void horoscopeDetailsShowsTheTextAndSharesALinkToTheSign() throws Exception {
        HoroscopeType type = loaded(horoscopeTypeOfAries());
        type.findViewById(R.id.btn_Weekly).performClick();
        HoroscopeDetails details = open(HoroscopeDetails.class, nextStarted(type));
        // The text is filled in after the request returns, so the checks below wait until it is
        // non-empty.
        waitFor(() -> text(details, R.id.rashiText).length() > 0);
        assertEquals("Horoscope-Aries Weekly", text(details, R.id.catName));
        assertTrue(text(details, R.id.rashiText), text(details, R.id.rashiText).startsWith("Aries (मेष), Weekly "));
        assertEquals("Ask an astrologer", text(details, R.id.btnAskGanesha));

        details.findViewById(R.id.shareAll).performClick();
        Intent share = nextStarted(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is URL-encoded, so it is decoded before matching. p2 and p3 are the
        // category ids from the notification, and p4 is the Aries songId 51601.
        assertTrue(URLDecoder.decode(share.getStringExtra(Intent.EXTRA_TEXT), "UTF-8")
                .contains("page.aspx?p1=horoscope&p2=11791&p3=10516&p4=51601"));
    }

    @Test
    public void kumbhMoreListsTheItemsAndOpensAPageOrAList() throws Exception {
        KumbhMore more = open(KumbhMore.class, notified("kumbhmore", "11791", "10530"));
        Intent page = tapRow(more, 0);
        assertEquals(2, ((AbsListView) more.findViewById(R.id.gv_SongList)).getAdapter().getCount());
        assertEquals(KumbhView.class.getName(), page.getComponent().getClassName());
        // Row 0 is a single page: KumbhView gets an absolute url built on the server's base URL.
        // Row 1 is a group list, handed to KumbhList as JSON in details.
        assertEquals(server.baseUrl() + "/pages/kumbh-snan-dates.html", page.getStringExtra("url"));
        Intent list = tapRow(more, 1);
        assertEquals(KumbhList.class.getName(), list.getComponent().getClassName());
        assertEquals("Kumbh Guide", list.getStringExtra("categoryName"));
        assertTrue(list.getStringExtra("details").startsWith("{\"Data\":["));
    }

    @Test
    public void kumbhListShowsTheGroupsWithTheirImagesThenTheGroupsItemsWithTheirOwn() throws Exception {
        // The groups screen is opened with row 1's Intent, whose details JSON holds the groups
        // shown here.
        KumbhList groups = open(KumbhList.class, tapRow(open(KumbhMore.class, notified("kumbhmore", "11791", "10530")), 1));
        // Row 1 is tapped before counting, because tapRow's wait is what guarantees the adapter is
        // filled.
        Intent ghats = tapRow(groups, 1);
        assertEquals(2, ((AbsListView) groups.findViewById(R.id.gv_SongList)).getAdapter().getCount());
        assertEquals(server.baseUrl() + "/img/kumbh-akharas.png", rowImage(groups, 0));
        assertEquals(server.baseUrl() + "/img/kumbh-ghats.png", rowImage(groups, 1));

        // Opened with the Ghats row's Intent, the same KumbhList class now lists that group's
        // items, each with its own image.
        KumbhList items = open(KumbhList.class, ghats);
        assertEquals("Ghats", text(items, R.id.catName));
        assertEquals(server.baseUrl() + "/img/kumbh-har-ki-pauri.png", rowImage(items, 0));
        assertEquals(server.baseUrl() + "/img/kumbh-sangam.png", rowImage(items, 1));
        Intent page = tapRow(items, 1);
        assertEquals(server.baseUrl() + "/pages/kumbh-sangam.html", page.getStringExtra("url"));
        assertEquals("Sangam", page.getStringExtra("name"));
    }

    @Test
    public void kumbhViewLoadsThePageAndClosesItsDialogWhenItHasLoaded() throws Exception {
        Intent intent = tapRow(open(KumbhMore.class, notified("kumbhmore", "11791", "10530")), 0);
        KumbhView view = open(KumbhView.class, intent);   // on SDK 35, where setAppCacheEnabled is a no-op
        WebView web = view.findViewById(R.id.customWebView);
        // The url extra is loaded exactly as it was received.
        assertEquals(intent.getStringExtra("url"), Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("Kumbh Snan Dates", text(view, R.id.catName));
        // The most recent dialog is the loading dialog the screen shows while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Calls the client's onPageFinished directly, as the WebView would at the end of a load.
        // The screen has to dismiss its dialog in that callback.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, intent.getStringExtra("url"));
        assertFalse(loading.isShowing());

        // a notification's page comes with no url: nothing loads, and no dialog waits for it
        ShadowDialog.reset();
        // After the reset, getLatestDialog is null unless this screen shows one. The kumbhwebview
        // notification route passes no url.
        KumbhView empty = open(KumbhView.class, notified("kumbhwebview", "11791", "10530"));
        assertEquals(null, Shadows.shadowOf((WebView) empty.findViewById(R.id.customWebView)).getLastLoadedUrl());
        // The check passes either when no dialog was created or when one exists but is already
        // hidden.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kumbhViewIgnoresANewWindowWithNoLinkUnderTheTouch() throws Exception {
        KumbhView view = open(KumbhView.class, tapRow(open(KumbhMore.class, notified("kumbhmore", "11791", "10530")), 0));
        WebView web = view.findViewById(R.id.customWebView);
        // A hit test of UNKNOWN_TYPE with no extra means the touch was not on a link.
        Shadows.shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // Returning false means no new window is created, and the screen must not finish because
        // of it either.
        assertFalse(Shadows.shadowOf(web).getWebChromeClient().onCreateWindow(web, false, false, null));
        assertFalse(view.isFinishing());
    }

    /** The answers the back end recorded: "position selected answerRight name email". */
    private List<String> answers() throws Exception {
        List<String> out = new ArrayList<>();
        // Reads the list of recorded answers out of server's state by reflection. Each entry is
        // joined in the order given above, so a whole record compares as one string.
        for (Object a : (List<?>) field(field(server, "state"), "answers")) {
            out.add(field(a, "position") + " " + field(a, "selected") + " " + field(a, "answerRight") + " "
                    + field(a, "userName") + " " + field(a, "userEmail"));
        }
        return out;
    }


    private static ContestActivity contest(Intent intent) throws Exception {
        ContestActivity contest = open(ContestActivity.class, intent);
        // The contest is ready once submitButton has been assigned and a UserId is stored in
        // MyPrefsFile. The tests wait for both before they click submit.
        waitFor(() -> contest.submitButton != null && !contest.getSharedPreferences("MyPrefsFile", 0).getString("UserId", "").isEmpty());
        return contest;
    }

    private static AlertDialog dialog() {
        // The cast throws if the latest dialog is not an AlertDialog. Each call reads the newest
        // dialog again, so it follows one dialog replacing another.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework id of an AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void contestShowsTheQuestionAndSendsTheChosenOption() throws Exception {
        // Signing in before the screen opens lets the submit get past the login check seen in the
        // next test.
        FirebaseAuth.getInstance().signedIn("Ravi Kumar", "ravi@example.com", "9876543210", "password");
        ContestActivity contest = contest(notified("contest", "", ""));
        assertEquals("Contest No. 12", text(contest, R.id.txtHeader));
        assertEquals("Question 1:", text(contest, R.id.txtqtnNumber));
        assertEquals("On which mountain does Lord Shiva dwell?", text(contest, R.id.contestQuestion));
        assertEquals("B: Meru", text(contest, R.id.rdbOptionB));
        assertEquals(server.baseUrl() + "/media/video/contest-12.mp4", contest.player.getCurrentMediaItem().playbackProperties.uri.toString());

        contest.findViewById(R.id.rdbOptionA).performClick();
        // Clicking A and then B leaves only B selected. The recorded answer Meru shows that the
        // last choice is the one sent.
        contest.findViewById(R.id.rdbOptionB).performClick();
        contest.findViewById(R.id.btnSubmitContest).performClick();
        assertEquals("Submit app review and rating on Play Store to submit your contest answer?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the review stand-in completes at once
        // Waits for the congratulations dialog, which replaces the review prompt once the answer
        // has been sent.
        waitFor(() -> message(dialog()).startsWith("Congratulations"));
        assertTrue(message(dialog()).contains("question number 1 is submitted"));
        waitFor(() -> !answersOrEmpty().isEmpty());
        // answerRight is false because Meru is not the right option; the next test records Kailash
        // as true.
        assertEquals("[1 Meru false Ravi Kumar ravi@example.com]", answers().toString());
    }

    private List<String> answersOrEmpty() {
        // Any failure reading the state counts as no answers yet, so waitFor can poll before
        // anything has been recorded.
        try {
            return answers();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Test
    public void contestSubmitNeedsAnOptionAndASignInAndSendsOnlyOnYesThenTheNextQuestionSaysWhetherItIsRight() throws Exception {
        // The controller is kept so the first screen can later be paused, stopped and destroyed on
        // purpose.
        ActivityController<ContestActivity> first = Robolectric.buildActivity(ContestActivity.class, notified("contest", "", "")).setup();
        ContestActivity contest = first.get();
        waitFor(() -> contest.submitButton != null && !contest.getSharedPreferences("MyPrefsFile", 0).getString("UserId", "").isEmpty());
        View submit = contest.findViewById(R.id.btnSubmitContest);
        submit.performClick();
        // The checks run in order: an option first, then a sign-in, each reported with its own
        // toast.
        assertEquals("Please choose any one option first.", ShadowToast.getTextOfLatestToast());
        contest.findViewById(R.id.rdbOptionA).performClick();
        submit.performClick();
        assertEquals("Please register/login to play contest", ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance().signedIn("Ravi Kumar", "ravi@example.com", "9876543210", "password");
        submit.performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // no review: nothing is sent
        int[] idled = {0};
        // The counter makes the condition true on the 21st poll, which gives the back end time
        // during which a sent answer would have arrived. The count must still be zero afterwards.
        waitFor(() -> ++idled[0] > 20);
        assertEquals(0, answers().size());
        submit.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are required, since the answer can be recorded before the dialog text
        // changes, or the other way round.
        waitFor(() -> !answersOrEmpty().isEmpty() && message(dialog()).startsWith("Congratulations"));
        assertEquals("[1 Kailash true Ravi Kumar ravi@example.com]", answers().toString());

        // YES plays again: the next question; the old screen lets its player go
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent again = nextStarted(contest);
        // The playback thread is captured before teardown so the test can check that it ends
        // afterwards.
        Thread playback = contest.player.getPlaybackLooper().getThread();
        // Takes the first screen through pause, stop and destroy. Its player's thread must then
        // stop within the 5000 ms join.
        first.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
        ContestActivity next = contest(again);
        assertEquals("Question 2:", text(next, R.id.txtqtnNumber));
        next.findViewById(R.id.rdbOptionC).performClick();
        next.findViewById(R.id.btnSubmitContest).performClick();   // no review prompt after the first question
        // No wait is needed here, because with no review prompt the confirmation dialog appears
        // right away.
        assertTrue(message(dialog()).contains("question number 2 is submitted"));
        waitFor(() -> answersOrEmpty().size() == 2);
        // The second answer is at index 1. Girnar is recorded as wrong for question 2.
        assertEquals("2 Girnar false Ravi Kumar ravi@example.com", answers().get(1));
    }

    @Test
    public void winnersOpenFromTheContestWithTheirEmailsMasked() throws Exception {
        ContestActivity contest = contest(notified("contest", "", ""));
        // The disclaimer view is what opens the winners screen.
        contest.findViewById(R.id.winnerDisclaimer).performClick();
        ContestWinner winners = open(ContestWinner.class, nextStarted(contest));
        AbsListView list = winners.findViewById(R.id.lstWinnerList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Contest Winner", text(winners, R.id.txtHeader));
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Contest No: Contest No. 11", ((TextView) row.findViewById(R.id.winnercontestNumber)).getText().toString());
        assertEquals("Name: Pooja Sharma", ((TextView) row.findViewById(R.id.winnercontestName)).getText().toString());
        // The mask keeps the first four characters, adds seven stars and keeps everything from "@"
        // on.
        assertEquals("Email: pooj*******@example.com", ((TextView) row.findViewById(R.id.winnercontestEmail)).getText().toString());

        // a short address shows none (also on a recycled row), one without "@" keeps only its start
        assertEquals("", ((TextView) list.getAdapter().getView(3, row, list).findViewById(R.id.winnercontestEmail)).getText().toString());
        assertEquals("Email: 9876*******", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.winnercontestEmail)).getText().toString());
    }

    @Test
    public void withTheBackEndDownTheScreensStayEmptyAndSayWhatFailed() throws Exception {
        // Both Intents are captured while the server is running. Replaying them after it stops
        // starts the screens exactly as before, but their requests now fail.
        Intent typeIntent = horoscopeTypeOfAries();
        HoroscopeType type = loaded(typeIntent);
        type.findViewById(R.id.btn_Monthly).performClick();
        Intent detailsIntent = nextStarted(type);
        server.stop();

        // loaded still returns, since linLang shows after a failed load. The cards and the
        // language selection stay GONE.
        HoroscopeType noTypes = loaded(typeIntent);
        assertEquals(View.GONE, noTypes.findViewById(R.id.carddaily).getVisibility());
        assertEquals(View.GONE, noTypes.findViewById(R.id.linlangselection).getVisibility());
        HoroscopeDetails details = open(HoroscopeDetails.class, detailsIntent);
        waitFor(() -> text(details, R.id.rashiText).length() > 0);
        // The screen puts its fixed failure message where the horoscope text would go, and it is
        // compared exactly.
        assertEquals("Ubale to get horoscope details. Please try later.", text(details, R.id.rashiText));
        ContestActivity contest = open(ContestActivity.class, new Intent(details, ContestActivity.class));
        // imgLoader going GONE marks the end of the failed question request. Submit stays disabled
        // because there is no question to answer.
        waitFor(() -> contest.imgLoader.getVisibility() == View.GONE);
        assertFalse(contest.findViewById(R.id.btnSubmitContest).isEnabled());
        ContestWinner winners = open(ContestWinner.class, new Intent(details, ContestWinner.class));
        AbsListView list = winners.findViewById(R.id.lstWinnerList);
        waitFor(() -> list.getAdapter() != null);
        // The adapter is still set but holds no rows, so the list is empty rather than missing.
        assertEquals(0, list.getAdapter().getCount());
    }
}
