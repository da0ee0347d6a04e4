// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth): builds the sign-in intent. The intent
// opens the stand-in sign-in screen (KickoffActivity) for the chosen provider.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    public static final String GOOGLE_PROVIDER = "google.com";
    public static final String FACEBOOK_PROVIDER = "facebook.com";
    public static final String EMAIL_PROVIDER = "password";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER);
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig(FACEBOOK_PROVIDER);
            }
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EMAIL_PROVIDER);
            }
        }
    }

    public static class SignInIntentBuilder {
        private final List<String> providers = new ArrayList<>();
        private int logo;
        private int theme;

        SignInIntentBuilder() {
        }

        /**
         * Duplicate providers are kept in this stub, whereas FirebaseUI throws an
         * IllegalArgumentException when the same provider is listed twice.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                providers.add(config.getProviderId());
            }
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * This stub ignores the flag, whereas FirebaseUI uses it to turn Smart Lock credential
         * saving and retrieval on or off.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent(context, KickoffActivity.class);
            intent.putExtra(KickoffActivity.EXTRA_PROVIDERS, providers.toArray(new String[0]));
            intent.putExtra(KickoffActivity.EXTRA_LOGO, logo);
            intent.putExtra(KickoffActivity.EXTRA_THEME, theme);
            return intent;
        }
    }
}
