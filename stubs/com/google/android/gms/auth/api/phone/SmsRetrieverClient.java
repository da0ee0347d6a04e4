// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (Play services SMS User
// Consent API). Starting the consent listener succeeds; since no SMS reaches this build (the phone
// code is written to the log instead), no SMS_RETRIEVED broadcast follows and the code is typed.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        Log.i("SmsRetriever", "SMS user consent started"
                + (senderPhoneNumber == null ? "" : " for sender " + senderPhoneNumber));
        return Tasks.forResult(null);
    }
}
