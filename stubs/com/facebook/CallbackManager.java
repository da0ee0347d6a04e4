// Stand-in for com.facebook.CallbackManager (Facebook Android SDK): routes activity results to
// Facebook login/share callbacks. No Facebook activity runs here, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
