/*
 * Drives the calendar screens under Robolectric through the shared BackendTest base. Each test
 * clicks views and asserts on rendered text, colours and the intents a screen starts, using the
 * base class's server, which is stopped in some tests to force a failure. The tests move from the
 * hub (CalendarMasterActivity) to the month grid, the day panchang, the festival lists and the
 * paged vrat, muhurt and rahukaal screens. Static helpers read the bound rows of a RecyclerView,
 * pick out cells coloured as today, and find a ViewPager page by its fragment tag. Before reading
 * a list, a test waits until it has an adapter and children.
 */
package com.obnetra.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnetra.BackendTest;
import com.obnetra.hariomindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The calendar's jobs: month grid, day panchang, festivals, vrat / muhurt / rahukaal, the calendar hub. */
public class CalendarTest extends BackendTest {
    /**
     * Format of the "date" extra and of the day screen's date text; for example, 1 January 2026
     * formats as 01-01-2026.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Builds an explicit intent against the Robolectric application, so a test can add extras
     * before opening the screen.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The texts of a list's views with the given id, in adapter order (only bound, shown rows). */
    private static List<String> texts(RecyclerView list, int id) {
        // Children that lack the id are skipped instead of failing. The tests rely on this leaving
        // exactly the month's days in the grid, for example 28 entries for February 2026.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * The wait only proves that some rows exist and an adapter is set, not that every row is
     * bound.
     */
    private static RecyclerView loaded(android.app.Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The day cells of the month grid that carry today's highlight. */
    private static List<String> highlighted(RecyclerView grid) {
        // The today colour is resolved from resources for the comparison; a cell whose background
        // is not a plain ColorDrawable never counts.
        int today = ContextCompat.getColor(grid.getContext(), R.color.datecolortoday);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() == today) {
                out.add(((TextView) cell.findViewById(R.id.txtDate)).getText().toString());
            }
        }
        return out;
    }

    /**
     * The large-screen qualifier gives room for the whole month grid to be laid out, so texts()
     * sees every day and position 13 below has a view holder.
     */
    @Test
    @Config(qualifiers = "w640dp-h900dp")
    public void monthGridFromTheHubPagesMonthsAndOpensADay() throws Exception {
        CalendarMasterActivity hub = open(CalendarMasterActivity.class, intent(CalendarMasterActivity.class));
        hub.findViewById(R.id.imgCalendar).performClick();
        CalendarActivity screen = open(CalendarActivity.class, nextStarted(hub));
        LocalDate today = LocalDate.now();
        RecyclerView grid = loaded(screen, R.id.recyclerCalendar);
        TextView month = screen.findViewById(R.id.txtDate);
        String shown = month.getText().toString();
        // The title is expected as "<month name> <year>" with a Hindi month name, as the फरवरी
        // 2026 check further down shows, so only the year suffix is checked.
        assertTrue(shown, shown.endsWith(" " + today.getYear()));
        // Child 0 is the first weekday header cell, so the grid's weeks start on Sunday.
        assertEquals("SUN", ((TextView) grid.getChildAt(0).findViewById(R.id.txtEnglishWeekDay)).getText().toString());
        // On the current month exactly one cell, today's, carries the highlight.
        assertEquals(List.of(today.format(DateTimeFormatter.ofPattern("dd"))), highlighted(grid));
        assertEquals(View.GONE, screen.findViewById(R.id.imgToday).getVisibility());

        screen.findViewById(R.id.txtNext).performClick();
        // The wait also requires the title to change, because the old month's cells would satisfy
        // the child count at once.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0 && !month.getText().toString().equals(shown));
        // The jump-back button appears only once another month is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgToday).getVisibility());
        List<String> days = texts(grid, R.id.txtDate);
        assertEquals("01", days.get(0));
        // The number of day texts must equal that month's length, for example 30 for April, and no
        // cell is highlighted.
        assertEquals(today.plusMonths(1).lengthOfMonth(), days.size());
        assertTrue(highlighted(grid).isEmpty());

        // imgToday returns to the month first shown, which is detected by the title matching its
        // earlier text again.
        screen.findViewById(R.id.imgToday).performClick();
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0 && month.getText().toString().equals(shown));
        assertEquals(1, highlighted(grid).size());

        // Position 13 is the 7 header cells plus index 6 of the first week row, which is the
        // Saturday column. The cells before the 1st are blank, so this is the month's first
        // Saturday.
        grid.findViewHolderForAdapterPosition(7 + 7 - 1).itemView.performClick(); // the first column's Saturday
        Intent day = nextStarted(screen);
        assertEquals(CalendarDetails.class.getName(), day.getComponent().getClassName());
        LocalDate first = today.withDayOfMonth(1);
        // Counts the days from the 1st to the first Saturday. getValue() % 7 maps Sunday to 0 and
        // Saturday to 6, so a 1st on Wednesday gives (6 - 3 + 7) % 7 = 3, the 4th, and a 1st on
        // Saturday gives 0, the 1st itself.
        LocalDate saturday = first.plusDays((6 - first.getDayOfWeek().getValue() % 7 + 7) % 7);
        assertEquals(saturday.format(DAY), day.getStringExtra("date"));
    }

    @Test
    public void dayPanchangFromTheMonthGridStepsDaysAndShares() throws Exception {
        // The date extra makes the grid show January 2026 whatever today is.
        CalendarActivity month = open(CalendarActivity.class, intent(CalendarActivity.class).putExtra("date", "15-01-2026"));
        RecyclerView grid = loaded(month, R.id.recyclerCalendar);
        // Position 11 is the 7 header cells plus column 4 of the first week row, counting Sunday
        // as column 0.
        grid.findViewHolderForAdapterPosition(7 + 4).itemView.performClick(); // Thursday 1 Jan 2026
        CalendarDetails screen = open(CalendarDetails.class, nextStarted(month));
        TextView date = screen.findViewById(R.id.txtDate), weekday = screen.findViewById(R.id.txtVarD);
        TextView lunar = screen.findViewById(R.id.txtNextLunarD), muhurt = screen.findViewById(R.id.txtMuhurtD);
        // Only the muhurt field is waited on; the other fields are read right after it without
        // their own waits.
        waitFor(() -> muhurt.length() > 0);
        assertEquals("01-01-2026", date.getText().toString());
        // Weekday names are shown in Hindi; गुरुवार is Thursday.
        assertEquals("गुरुवार", weekday.getText().toString());
        assertEquals("17-02-2026", ((TextView) screen.findViewById(R.id.txtNextSolarD)).getText().toString());
        assertEquals("03-03-2026", lunar.getText().toString());
        // The prahar text opens with the first prahar (प्रथम प्रहर).
        assertTrue(((TextView) screen.findViewById(R.id.txtPraharD)).getText().toString().startsWith("प्रथम प्रहर"));

        screen.findViewById(R.id.txtPrev).performClick();                          // across the year
        // Stepping back from 1 January reaches 31 December 2025, a Wednesday (बुधवार). Waiting on
        // the weekday text confirms that the new day has been drawn.
        waitFor(() -> weekday.getText().toString().equals("बुधवार"));
        assertEquals("31-12-2025", date.getText().toString());
        assertEquals("2082", ((TextView) screen.findViewById(R.id.txtSamvatD)).getText().toString());
        // Two steps forward pass through 1 January to 2 January 2026, a Friday (शुक्रवार), and
        // each click is waited on before the next one.
        screen.findViewById(R.id.txtNext).performClick();
        waitFor(() -> weekday.getText().toString().equals("गुरुवार"));
        screen.findViewById(R.id.txtNext).performClick();
        waitFor(() -> weekday.getText().toString().equals("शुक्रवार"));
        assertEquals("02-01-2026", date.getText().toString());

        screen.findViewById(R.id.shareAll).performClick();
        Intent share = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hindu calendar"));
    }

    @Test
    public void festivalsOfAYearAndTheYearSpinner() throws Exception {
        // The imgtithi shortcut opens the festival list with no mode extra, and that list is
        // headed "Holidays".
        CalendarMasterActivity hub = open(CalendarMasterActivity.class, intent(CalendarMasterActivity.class));
        hub.findViewById(R.id.imgtithi).performClick();
        CalendarFestival screen = open(CalendarFestival.class, nextStarted(hub));
        RecyclerView list = loaded(screen, R.id.recyclerCFestival);
        int year = LocalDate.now().getYear();
        assertEquals("Holidays", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        // Rows are grouped by month. The first row reads January (जनवरी) of the current year, and
        // its first festival is New Year (नव वर्ष).
        assertEquals("जनवरी " + year, texts(list, R.id.txtMonth).get(0));
        assertEquals("नव वर्ष", texts(list, R.id.txtFestival).get(0));
        Spinner years = screen.findViewById(R.id.yearSpinner);
        // The spinner's items are year Strings, and it starts on the current one.
        assertEquals(String.valueOf(year), years.getSelectedItem());

        // A touch down and a cancel reach the spinner before its selection changes, so the change
        // follows a touch the way a user's would. The position after the current one holds the
        // next year.
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        years.setSelection(years.getSelectedItemPosition() + 1);
        waitFor(() -> texts(list, R.id.txtMonth).contains("जनवरी " + (year + 1)));
        assertEquals("जनवरी " + (year + 1), texts(list, R.id.txtMonth).get(0));
        assertEquals(String.valueOf(year + 1), years.getSelectedItem());

        // The hub is still used after the first screen opened. imghindu opens the same screen
        // class in hindu mode, which lists Makar Sankranti but not the New Year row.
        hub.findViewById(R.id.imghindu).performClick();
        CalendarFestival hindu = open(CalendarFestival.class, nextStarted(hub));
        RecyclerView festivals = loaded(hindu, R.id.recyclerCFestival);
        assertEquals("Hindu Festivals", ((TextView) hindu.findViewById(R.id.txtHeader)).getText().toString());
        assertFalse(texts(festivals, R.id.txtFestival).contains("नव वर्ष"));
        assertTrue(texts(festivals, R.id.txtFestival).contains("मकर संक्रांति"));
    }

    /**
     * Finds a month's page by the tag that FragmentPagerAdapter gives its fragments,
     * "android:switcher:<pager id>:<position>". The month is 1-based, so March looks up position
     * 2. The call throws NullPointerException if that fragment does not exist yet.
     */
    private static View page(CalendarVrat screen, int month) {
        androidx.fragment.app.Fragment f = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (month - 1));
        return f.getView();
    }

    @Test
    public void vratOfAYearOneTabPerMonth() throws Exception {
        CalendarMasterActivity hub = open(CalendarMasterActivity.class, intent(CalendarMasterActivity.class));
        hub.findViewById(R.id.imgvrat).performClick();
        CalendarVrat screen = open(CalendarVrat.class, nextStarted(hub));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The wait requires all twelve month pages to be pager children, so page() can find any
        // month.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 12);
        int month = LocalDate.now().getMonthValue();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(12, tabs.getTabCount());
        // The tab and page of the current month are selected on open, counted from 0; May, for
        // example, is 4.
        assertEquals(month - 1, pager.getCurrentItem());
        assertEquals(month - 1, tabs.getSelectedTabPosition());
        RecyclerView list = page(screen, month).findViewById(R.id.recyclerCFestival);
        // Ekadashi vrat (एकादशी व्रत) is expected in the current month's list.
        assertTrue(texts(list, R.id.txtFestival).contains("एकादशी व्रत"));

        // month % 12 is the next month's 0-based index and wraps December (12) to January (0);
        // page() below adds 1 back to get the 1-based month.
        tabs.getTabAt(month % 12).select();
        assertEquals(month % 12, pager.getCurrentItem());
        RecyclerView next = page(screen, month % 12 + 1).findViewById(R.id.recyclerCFestival);
        // getItemCount counts every row in the adapter, bound or not, and at least two are
        // expected.
        assertTrue(next.getAdapter().getItemCount() >= 2);

        Spinner years = screen.findViewById(R.id.yearSpinner);
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Choosing the previous year does not reload the screen in place. The screen starts itself
        // again with mode Vrat and the earlier year as String extras, then finishes.
        years.setSelection(years.getSelectedItemPosition() - 1);
        Intent again = nextStarted(screen);
        assertEquals(CalendarVrat.class.getName(), again.getComponent().getClassName());
        assertEquals("Vrat", again.getStringExtra("mode"));
        assertEquals(String.valueOf(LocalDate.now().getYear() - 1), again.getStringExtra("year"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hubShowsTheWeekStripAndItsShortcutsOpenTheirScreens() throws Exception {
        CalendarMasterActivity hub = open(CalendarMasterActivity.class, intent(CalendarMasterActivity.class));
        RecyclerView strip = loaded(hub, R.id.recyclerCalendar);
        LocalDate today = LocalDate.now();
        // The hub header contains the current year.
        assertTrue(((TextView) hub.findViewById(R.id.txtHeader)).getText().toString().contains(String.valueOf(today.getYear())));
        // The strip's adapter holds 14 days, which is two weeks.
        assertEquals(14, strip.getAdapter().getItemCount());
        // Of the laid-out cards, only today's is expected to be red.
        assertEquals(List.of(today.format(DateTimeFormatter.ofPattern("dd"))), todayCards(strip));

        // Position 0 is the Sunday that opens the current week, getValue() % 7 days before today.
        // From a Wednesday that goes back 3 days; from a Sunday it stays on today.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent day = nextStarted(hub);
        assertEquals(CalendarDetails.class.getName(), day.getComponent().getClassName());
        assertEquals(today.minusDays(today.getDayOfWeek().getValue() % 7).format(DAY), day.getStringExtra("date"));

        // Each row holds the view id, the screen it must start, the extra to read and that extra's
        // expected value. A null expectation means the extra is absent, as for the default
        // festival mode.
        Object[][] shortcuts = {
                {R.id.imgCalendar, CalendarActivity.class, "date", today.format(DAY)},
                {R.id.imgPanchang, CalendarDetails.class, "date", today.format(DAY)},
                {R.id.imgrashifal, com.obnetra.HoroscopeMore.class, "categoryId", "11791"},
                {R.id.imgtithi, CalendarFestival.class, "mode", null},
                {R.id.imghindu, CalendarFestival.class, "mode", "hindu"},
                {R.id.imgvrat, CalendarVrat.class, "mode", "Vrat"},
                {R.id.imgmuhurt, CalendarVrat.class, "mode", "Muhurt"},
                {R.id.imgrahu, CalendarVrat.class, "mode", "Rahu"}};
        for (Object[] s : shortcuts) {
            // All clicks go to the same hub, and each started intent is read before the next
            // click.
            hub.findViewById((Integer) s[0]).performClick();
            Intent next = nextStarted(hub);
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            // assertEquals compares with equals, so a null expectation passes only when
            // getStringExtra finds no extra.
            assertEquals(s[3], next.getStringExtra((String) s[2]));
        }
    }

    /** The strip's cells shown white on red (today's highlight). */
    private static List<String> todayCards(RecyclerView strip) {
        // getDefaultColor reads the base colour of the card's ColorStateList, which is compared
        // with the resolved red.
        int red = ContextCompat.getColor(strip.getContext(), R.color.red);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            CardView card = strip.getChildAt(i).findViewById(R.id.cardback);
            if (card.getCardBackgroundColor().getDefaultColor() == red) {
                out.add(((TextView) card.findViewById(R.id.txtDate)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void hubHighlightsOnlyTodayWhileTheStripScrolls() throws Exception {
        CalendarMasterActivity hub = open(CalendarMasterActivity.class, intent(CalendarMasterActivity.class));
        RecyclerView strip = loaded(hub, R.id.recyclerCalendar);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd"));
        for (int i = 0; i < 40; i++) {                 // cells scrolled out are recycled for the next week
            // Forty steps of a tenth of the width scroll four strip widths, so cells leave the
            // screen and come back rebound to other days. idleMainLooper runs the queued layout
            // work between steps.
            strip.scrollBy(strip.getWidth() / 10, 0);
            ShadowLooper.idleMainLooper();
        }
        // After scrolling forward, today may be off screen, so the list may be empty, since
        // allMatch holds on an empty stream. What must fail is any red card showing another day.
        assertTrue(todayCards(strip).stream().allMatch(today::equals));
        for (int i = 0; i < 40; i++) {
            strip.scrollBy(-strip.getWidth() / 10, 0);
            ShadowLooper.idleMainLooper();
        }
        // Scrolling back by the same steps returns to the start, where exactly today's card is red
        // again.
        assertEquals(List.of(today), todayCards(strip));
    }

    /**
     * The same large screen lets every grid cell be laid out, so the day counts below are
     * complete.
     */
    @Test
    @Config(qualifiers = "w640dp-h900dp")
    public void monthGridOpenedWithoutADateShowsThisMonthAndTodayOnlyInThisYear() throws Exception {
        LocalDate today = LocalDate.now();
        CalendarActivity browsed = open(CalendarActivity.class, intent(CalendarActivity.class).putExtra("date", "31-01-2026"));
        RecyclerView grid = loaded(browsed, R.id.recyclerCalendar);
        TextView month = browsed.findViewById(R.id.txtDate);
        browsed.findViewById(R.id.txtNext).performClick();                       // the 31st clamps to 28 Feb
        // February 2026 shows 28 days because 2026 is not a leap year.
        waitFor(() -> month.getText().toString().equals("फरवरी 2026") && grid.getChildCount() > 0);
        assertEquals(28, texts(grid, R.id.txtDate).size());
        // Going back shows January again with all 31 days.
        browsed.findViewById(R.id.txtPrev).performClick();
        waitFor(() -> month.getText().toString().equals("जनवरी 2026") && grid.getChildCount() > 0);
        assertEquals(31, texts(grid, R.id.txtDate).size());

        // the home's "calendar" landing item opens the grid without extras
        browsed.handleLandingClick(browsed, "0", "0", "", "", "Calendar", "", "0", "", "", "", "", "", "", "calendar", "", "", false);
        // The landing call starts a new grid screen with no date extra. That screen shows the
        // current year's month with one cell highlighted.
        CalendarActivity screen = open(CalendarActivity.class, nextStarted(browsed));
        RecyclerView again = loaded(screen, R.id.recyclerCalendar);
        TextView shown = screen.findViewById(R.id.txtDate);
        String thisMonth = shown.getText().toString();
        assertTrue(thisMonth, thisMonth.endsWith(" " + today.getYear()));
        assertEquals(1, highlighted(again).size());

        for (int i = 0; i < 12; i++) {                                           // the same month a year on
            screen.findViewById(R.id.txtNext).performClick();
            // Each click only waits for a non-empty grid before the next one.
            waitFor(() -> again.getAdapter() != null && again.getChildCount() > 0);
        }
        // Swapping the year in the first title gives the expected title twelve months later, the
        // month name staying the same.
        assertEquals(thisMonth.replace(String.valueOf(today.getYear()), String.valueOf(today.getYear() + 1)), shown.getText().toString());
        // The day count uses that month's length a year later, which for February changes across a
        // leap year.
        assertEquals(today.plusYears(1).lengthOfMonth(), texts(again, R.id.txtDate).size());
        assertTrue(highlighted(again).isEmpty());
    }

    @Test
    public void dayPanchangKeepsTheDayShownWhenTheBackEndIsGone() throws Exception {
        // 2028 is divisible by 4 and is not a century year, so the day after 28 February is 29
        // February, a Tuesday (मंगलवार), and then comes 1 March, a Wednesday (बुधवार).
        CalendarDetails screen = open(CalendarDetails.class, intent(CalendarDetails.class).putExtra("date", "28-02-2028"));
        TextView date = screen.findViewById(R.id.txtDate), weekday = screen.findViewById(R.id.txtVarD);
        waitFor(() -> weekday.length() > 0);
        screen.findViewById(R.id.txtNext).performClick();                        // a leap year's 29 February
        waitFor(() -> weekday.getText().toString().equals("मंगलवार"));
        assertEquals("29-02-2028", date.getText().toString());
        screen.findViewById(R.id.txtNext).performClick();
        waitFor(() -> weekday.getText().toString().equals("बुधवार"));
        assertEquals("01-03-2028", date.getText().toString());

        server.stop();                                                           // no answer: the wait ends
        screen.findViewById(R.id.txtNext).performClick();
        // The progress dialog shows as soon as the next day is asked for. It is dismissed once the
        // request fails, and the screen stays open.
        assertTrue(screen.progressDialog.isShowing());
        waitFor(() -> !screen.progressDialog.isShowing());
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dayPanchangShowsTheDateOfTheDayItStillShowsWhenTheNextDayFails() throws Exception {
        CalendarDetails screen = open(CalendarDetails.class, intent(CalendarDetails.class).putExtra("date", "01-03-2028"));
        TextView date = screen.findViewById(R.id.txtDate), weekday = screen.findViewById(R.id.txtVarD);
        waitFor(() -> weekday.length() > 0);
        // With the server stopped, the failed step towards 2 March must leave both the date and
        // the weekday of 1 March in place, not the date alone.
        server.stop();
        screen.findViewById(R.id.txtNext).performClick();
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("बुधवार", weekday.getText().toString());
        assertEquals("01-03-2028", date.getText().toString());
    }

    @Test
    public void muhurtYearWithEmptyMonthsSaysSoAndRahukaalMarksToday() throws Exception {
        // Muhurt mode and the year arrive as extras, and the header joins the mode's title with
        // that year.
        CalendarVrat screen = open(CalendarVrat.class, intent(CalendarVrat.class).putExtra("mode", "Muhurt").putExtra("year", "2026"));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 12);
        assertFalse(screen.isFinishing());
        assertEquals("Shubh Muhurt 2026", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        for (int m = 1; m <= 12; m++) {                                           // Chaturmas: August to October
            // Months 8 to 10 are expected empty: their page shows txtNoData and has an adapter
            // with no rows. Every other month hides that text and has rows.
            boolean empty = m >= 8 && m <= 10;
            View page = page(screen, m);
            assertEquals("month " + m, empty ? View.VISIBLE : View.GONE, page.findViewById(R.id.txtNoData).getVisibility());
            assertEquals("month " + m, empty, ((RecyclerView) page.findViewById(R.id.recyclerCFestival)).getAdapter().getItemCount() == 0);
        }
        // The empty message is read from September's page.
        assertEquals("No data found", ((TextView) page(screen, 9).findViewById(R.id.txtNoData)).getText().toString());

        LocalDate today = LocalDate.now();
        // With no year extra, Rahu mode is expected to cover the current year, because the page
        // and row for today are read.
        CalendarVrat rahu = open(CalendarVrat.class, intent(CalendarVrat.class).putExtra("mode", "Rahu"));
        ViewPager pages = rahu.findViewById(R.id.viewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() == 12);
        RecyclerView list = page(rahu, today.getMonthValue()).findViewById(R.id.recyclerCFestival);
        // Row day-1 is today's row, counted from 0. The wait is for its holder to be bound, since
        // a row late in the month may not be laid out yet.
        waitFor(() -> list.findViewHolderForAdapterPosition(today.getDayOfMonth() - 1) != null);
        CardView card = list.findViewHolderForAdapterPosition(today.getDayOfMonth() - 1).itemView.findViewById(R.id.cardText);
        // Today's card is drawn in the selectedvrat colour, and its text begins with राहुकाल
        // (rahukaal).
        assertEquals(ContextCompat.getColor(rahu, R.color.selectedvrat), card.getCardBackgroundColor().getDefaultColor());
        assertTrue(((TextView) card.findViewById(R.id.txtmuhurt)).getText().toString().startsWith("राहुकाल "));
    }
}
