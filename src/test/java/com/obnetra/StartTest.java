/*
 * Checks what SplashActivity does at launch under different network states and launch intents,
 * starting it with Robolectric and reading the activity it starts or the dialog it shows. With a
 * network it moves on to Main2Activity, whose tabs load from the back end, or to the screen a
 * notification names; with both mobile and Wi-Fi disconnected it shows a no-connection dialog
 * whose negative button finishes the splash.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.obnetra.hariomindia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The program's start: the splash asks the back end, then opens home, a notification's target, or says it is offline. */
public class StartTest extends BackendTest {

    @Test
    public void splashOpensHomeWithTheBackEndsTabs() throws Exception {
        // setup takes the splash through create, start and resume, which is enough for it to start
        // the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());

        Main2Activity home = open(Main2Activity.class, next);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tabs arrive after the back end answers, so their count is awaited before it is checked.
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Store", tabs.getTabAt(4).getText());
    }

    @Test
    public void splashOnADeviceWithoutWifiOpensHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the Wi-Fi network info; the splash must still go on to home.
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi both report DISCONNECTED, so the splash finds no connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is already shown by the end of setup, so it is read without waiting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Check Device Internet Connection", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the negative button posted to the main looper before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheNotificationsTarget() throws Exception {
        // Message_For selects the target, here contest, while the other ids stay empty.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("Message_For", "contest").putExtra("Category_Id", "").putExtra("Sub_Category_Id", "")
                .putExtra("Content_Id", "").putExtra("Message_Id", "7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, fromNotification).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(ContestActivity.class.getName(), next.getComponent().getClassName());
    }
}
