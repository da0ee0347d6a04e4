package com.obnetra;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSession;
import app.data.SoapWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's job tests: the back end runs on a loopback port and the app's back-end setting
 * points at it; AppSession starts from its defaults, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;

    static {
        try { // as on Android, URLConnection.getContent() gives the stream for any type (the JVM's makes an image producer)
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override public Object getContent(URLConnection connection) throws IOException { return connection.getInputStream(); }
            });
        } catch (Error alreadySet) { // by an earlier test class
        }
    }

    @Before
    public void startBackend() throws Exception {
        resetSession();
        server = BackendServer.start(0);
        System.setProperty("app.backend", server.baseUrl());
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Background loads still running would end in the next test's set-up, before its application exists.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
        System.clearProperty("app.backend");
    }

    /** AppSession's static fields back to their declared defaults (the classes outlive one test). */
    static void resetSession() throws IllegalAccessException {
        for (Field f : AppSession.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(null, f.getName().equals("countryCode") ? null : "");
            } else if (t == boolean.class) {
                f.setBoolean(null, false);
            } else if (t == int.class) {
                f.setInt(null, 0);
            } else if (t == Integer.class) {
                f.set(null, 0);
            } else if (t == ArrayList.class) {
                f.set(null, new ArrayList<>());
            } else {
                f.set(null, null);
            }
        }
    }

    /** Runs the main looper while background work (AsyncTask, HTTP) goes on, until done or ~10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next screen the activity starts (waiting for it), taken off the queue. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** A back-end method called directly, as the app calls it. */
    protected static String call(String json, String method) {
        return SoapWebService.callWebService(json, method, "json");
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Row `position` of a recycler list, bound by its own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A screen's private field, for what the screen keeps and shows nowhere. */
    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens a screen as Android would for the intent, through onResume. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
