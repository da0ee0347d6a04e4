package com.obnetra;

import android.app.Activity;
import android.content.Intent;

import app.data.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's job tests: the back end runs on a loopback port and the app's back-end setting
 * points at it; AppSession starts from its defaults, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        resetSession();
        server = BackendServer.start(0);
        System.setProperty("app.backend", server.baseUrl());
    }

    @After
    public void stopBackend() {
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

    /** Opens a screen as Android would for the intent, through onResume. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
