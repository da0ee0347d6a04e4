// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): the signed-in user, with what
// the stand-in sign-in screen or phone verification gave.
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract Uri getPhotoUrl();

    public abstract String getProviderId();
}
