// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth): what the sign-in screen returns
// in its result intent (null when the user backed out).
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

public class IdpResponse {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String providerType;
    private final String email;
    private final String phoneNumber;

    IdpResponse(String providerType, String email, String phoneNumber) {
        this.providerType = providerType;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads three strings from a Bundle extra; the real class stores itself as a Parcelable extra,
     * with its tokens and any error.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        Bundle b = resultIntent == null ? null : resultIntent.getBundleExtra(EXTRA_IDP_RESPONSE);
        if (b == null) {
            return null;
        }
        return new IdpResponse(b.getString("providerType"), b.getString("email"), b.getString("phoneNumber"));
    }

    public Intent toIntent() {
        Bundle b = new Bundle();
        b.putString("providerType", providerType);
        b.putString("email", email);
        b.putString("phoneNumber", phoneNumber);
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, b);
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
