package com.obnetra;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnetra.hariomindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): Robolectric is the host. It starts the back end, points the app at it,
 * lets Android create GlobalApplication and launch SplashActivity, follows the splash to the screen
 * it opens, and prints that screen and what it shows. Run with {@code mvn -B -q test -Dtest=AppHost}.
 */
public class AppHost extends BackendTest {

    @Test
    public void run() throws Exception {
        System.out.println("back end: " + server.baseUrl());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("launched: SplashActivity");
        Intent next = nextStarted(splash);
        System.out.println("the splash opens: " + next.getComponent().getClassName());
        Main2Activity home = open(Main2Activity.class, next);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0);
        System.out.println("screen shown: " + home.getClass().getSimpleName());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((tabs.getSelectedTabPosition() == i ? "  [tab] " : "   tab  ") + tabs.getTabAt(i).getText());
        }
        ViewPager pager = home.findViewById(R.id.viewPager);
        List<String> shown = new ArrayList<>();
        waitFor(() -> texts(pager, shown).size() > 2);
        System.out.println("the selected tab shows:");
        for (String text : shown.subList(0, Math.min(12, shown.size()))) {
            System.out.println("    " + text);
        }
    }

    /** The texts of the selected page (the tab's section, its rows' titles), in screen order. */
    private static List<String> texts(ViewPager pager, List<String> out) {
        out.clear();
        RecyclerView rows = find(pager, RecyclerView.class);
        View page = rows != null ? (View) rows.getParent() : pager;
        collect(page, out);
        return out;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
