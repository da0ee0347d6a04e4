/*
 * Declares callbacks to launch an Intent with a request code and screen name, and to signal
 * finishing.
 */
package app.banner;

import android.content.Intent;

public interface ActivityLauncher {
    void launch(Intent intent, int requestCode, String screenName);

    void onFinished();
}
