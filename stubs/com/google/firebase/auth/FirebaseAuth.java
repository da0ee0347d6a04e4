// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth). The current user lives in this
// process until signOut: set by the FirebaseUI stand-in screen (com.firebase.ui.auth.KickoffActivity)
// or by signInWithCredential with a phone credential whose code is the one PhoneAuthProvider made.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseAuth {
    static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        Log.i(TAG, "signOut");
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String phone = credential instanceof PhoneAuthCredential
                ? PhoneAuthProvider.redeem((PhoneAuthCredential) credential) : null;
        if (phone == null) {
            Log.w(TAG, "signInWithCredential: the verification code is invalid");
            source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        } else {
            FirebaseUser user = signedIn(null, null, phone, PhoneAuthProvider.PROVIDER_ID);
            source.setResult(() -> user);
        }
        return source.getTask();
    }

    /**
     * Makes the user typed on the stand-in sign-in screen the current user (the stand-in's own
     * link between its FirebaseUI screen and this class; not part of the library's API).
     */
    public FirebaseUser signedIn(String name, String email, String phone, String providerId) {
        FirebaseUser user = new User(UUID.randomUUID().toString().replace("-", "").substring(0, 28),
                name, email, phone, providerId);
        Log.i(TAG, "signed in " + providerId + " user " + user.getUid());
        currentUser = user;
        return user;
    }

    private static final class User extends FirebaseUser {
        private final String uid;
        private final String name;
        private final String email;
        private final String phone;
        private final String providerId;

        User(String uid, String name, String email, String phone, String providerId) {
            this.uid = uid;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.providerId = providerId;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getPhoneNumber() {
            return phone;
        }

        @Override
        public Uri getPhotoUrl() {
            return null;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }
    }
}
