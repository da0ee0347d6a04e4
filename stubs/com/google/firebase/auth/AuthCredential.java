// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth): what a sign-in presents.
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
