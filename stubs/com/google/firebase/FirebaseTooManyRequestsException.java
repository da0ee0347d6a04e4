// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (Firebase core).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
