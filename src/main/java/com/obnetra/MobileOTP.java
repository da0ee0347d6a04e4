/*
 * Signs the user in with a phone number through Firebase phone auth and uses the SMS User Consent
 * API to fill in the code it receives. In onCreate the consent request starts, and
 * registerSmsReceiver registers smsReceiver once that request succeeds. When the SMS arrives,
 * smsReceiver opens the consent dialog, and onActivityResult puts the message's first word into
 * the code field and presses the verify button. Separately, Get OTP sends "+" plus the country
 * code plus the typed number to sendVerificationCode. The callbacks store verificationId and swap
 * the number inputs for the code inputs. Verifying then builds a credential, and
 * signInWithCredential finishes the activity with RESULT_OK. The callbacks and click handlers
 * share the progress dialog, verificationId and verificationInProgress.
 */
package com.obnetra;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.rilixtech.CountryCodePicker;
import com.obnetra.hariomindia.R;

import java.util.concurrent.TimeUnit;

public class MobileOTP extends AppCompatActivity {

    /**
     * Log tag for the verification callbacks; signInWithCredential logs under the same literal
     * string.
     */
    private static final String TAG = "PhoneAuthActivity";

    /**
     * Set to this in onCreate, and used for the failure Toast and for the SmsRetriever client.
     */
    Context context;
    /**
     * Acts only on SMS_RETRIEVED_ACTION broadcasts with a SUCCESS status, where it launches the
     * consent intent; any other status code falls through the switch and nothing happens.
     */
    private final BroadcastReceiver smsReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                        Bundle extras = intent.getExtras();
                        // The extras bundle is read without a null check, so a matching broadcast
                        // is expected to carry a Status.
                        Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                        switch (smsRetrieverStatus.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                // Get consent intent
                                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                                // If no activity can handle the consent intent, the exception is
                                // caught and the code field is left as it was.
                                try {
                                    // Show the consent dialog to the user
                                    startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                                } catch (ActivityNotFoundException e) {
                                }
                                break;
                        }
                    }
                }
            };

    /**
     * The receiver is registered only after the consent request has started, because no
     * SMS_RETRIEVED_ACTION broadcast is expected otherwise. Only a sender holding Play services'
     * SEND_PERMISSION reaches it, and it is unregistered in onDestroy.
     */
    private void registerSmsReceiver(@NonNull Task<Void> task) {
        // The task is the one returned by startSmsUserConsent. On failure only the stack trace is
        // printed and the receiver stays unregistered, which the catch in onDestroy allows for.
        if (task.isSuccessful()) {
            // Successfully started retriever, expect broadcast intent
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // With a null scheduler handler, onReceive runs on the main thread, so it can start an
            // activity directly.
            this.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        } else {
            // Failed to start retriever
            task.getException().printStackTrace();
        }
    }

    EditText phoneNumberInput, otpInput;
    Button verifyButton, getOtpButton;
    CountryCodePicker countryCodePicker;
    ProgressDialog progressDialog;

    /**
     * Request code that ties the consent dialog's result back to onActivityResult.
     */
    private static final int SMS_CONSENT_REQUEST = 2;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Null until onCodeSent stores it; onActivityResult and the verify handler both depend on it
     * being set.
     */
    private String verificationId;
    private FirebaseAuth firebaseAuth;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here and left to the superclass call
        // above.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Get SMS message contents
                String message = null;
                if (data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) != null) {
                    message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Splits on runs of whitespace. For example, "482913 is your code" gives
                    // parts[0] = "482913". A message that starts with whitespace gives an empty
                    // first part, which the verify handler rejects.
                    String[] parts = message.split("\\s+");

                    // First Part of the message
                    String otp = parts[0];
                    otpInput.setText(otp);
                }
                // Once a code was requested, this runs even when no message came back, so
                // verification uses whatever is already in the field. An empty field stops at the
                // empty check in the verify handler.
                if (verificationId != null) {
                    verifyButton.performClick();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_otp);
        context = this;

        countryCodePicker = findViewById(R.id.ccp);
        phoneNumberInput = findViewById(R.id.idEdtPhoneNumber);
        otpInput = findViewById(R.id.idEdtOtp);
        verifyButton = findViewById(R.id.idBtnVerify);
        getOtpButton = findViewById(R.id.idBtnGetOtp);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // Hidden until onCodeSent reveals them, so verify cannot be pressed before a
        // verificationId exists.
        otpInput.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);

        firebaseAuth = FirebaseAuth.getInstance();

        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Runs after Firebase has sent the SMS. It dismisses the dialog from Get OTP, keeps
            // the id for building the credential, and swaps the number inputs for the code inputs.
            @Override
            public void onCodeSent(String verId, PhoneAuthProvider.ForceResendingToken forceResendToken) {
                Log.d(TAG, "onCodeSent:" + verId);
                progressDialog.cancel();
                // Save verification ID and resending token so we can use them later
                verificationId = verId;
                resendToken = forceResendToken;
                otpInput.setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.VISIBLE);
                countryCodePicker.setVisibility(View.GONE);
                getOtpButton.setVisibility(View.GONE);
                phoneNumberInput.setVisibility(View.GONE);
            }

            // Runs when Firebase verifies the number without the user typing a code. It signs in
            // directly and bypasses the verify button, and the progress dialog stays up until the
            // sign-in result cancels it.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
                verificationInProgress = false;
                signInWithCredential(credential);
            }

            // Clears verificationInProgress so Get OTP can send again. Only an invalid-credentials
            // error marks the number field, but every failure shows the same Toast.
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                verificationInProgress = false;
                progressDialog.cancel();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    phoneNumberInput.setError("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                }
                Toast.makeText(context, "Unable to send OTP. Please try later", Toast.LENGTH_SHORT).show();
            }
        };

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the in-progress check. If a request is already
                // running, no new one is sent, and the dialog waits for that request's callback to
                // cancel it.
                progressDialog.setMessage("Valiading Phone Number and sending otp");
                progressDialog.show();
                if (!verificationInProgress) {
                    // The typed digits are used as entered. For example, country code "1" and
                    // input "5551234567" give "+15551234567".
                    String str = "+" + countryCodePicker.getSelectedCountryCode() + phoneNumberInput.getText().toString();
                    sendVerificationCode(str);
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("please wait while we validating otp");
                progressDialog.show();
                // An empty field cancels the dialog and sets an error instead of building a
                // credential.
                String otpValue = otpInput.getText().toString();

                if (TextUtils.isEmpty(otpValue)) {
                    progressDialog.cancel();
                    otpInput.setError("Cannot be empty.");
                    return;
                }
                // verificationId is set in onCodeSent, which also shows this button.
                verifyOtp(verificationId, otpValue);
            }
        });

        // Passing a null sender lets the consent request match an SMS from any sender.
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsUserConsent(null);

        // The listener ignores its own argument and passes the outer task, which is the same
        // object.
        task.addOnCompleteListener(task1 -> registerSmsReceiver(task));
        TextView textView = findViewById(R.id.TermsOfUse);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CoomnWebView with a "url" extra taken from a string resource and a display
                // "name"; the privacy link below does the same with its own resource.
                Intent in = new Intent(MobileOTP.this, CoomnWebView.class);
                in.putExtra("url", getResources().getString(R.string.termsconditionurl));
                in.putExtra("name", "Terms & Conditions");
                startActivity(in);
            }
        });
        TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MobileOTP.this, CoomnWebView.class);
                in.putExtra("url", getResources().getString(R.string.privacypolicyurl));
                in.putExtra("name", "Privacy Policy");
                startActivity(in);
            }
        });

    }

    /**
     * Set true in sendVerificationCode and back to false in onVerificationCompleted and
     * onVerificationFailed; onCodeSent leaves it true. Get OTP checks it to avoid sending a second
     * request.
     */
    private boolean verificationInProgress = false;

    @Override
    protected void onDestroy() {
        // The receiver is registered only when the consent request started, so unregistering can
        // throw IllegalArgumentException.
        try {
            unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: the consent request did not start.
        }
        super.onDestroy();
    }

    private void sendVerificationCode(String phoneNumber) {
        // The outcome arrives asynchronously through verificationCallbacks, which Firebase ties to
        // this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 0, TimeUnit.SECONDS, this, verificationCallbacks);
        // The flag is set as soon as the request is issued, before any callback, so repeated Get
        // OTP taps in the meantime do nothing.
        verificationInProgress = true;
        otpInput.setEnabled(true);
        verifyButton.setEnabled(true);
        verifyButton.setBackground(getResources().getDrawable(R.drawable.subscriptionbackroundred));
    }

    private void verifyOtp(String verificationId, String otp) {
        // Only builds the credential from the stored id and the typed code; whether the code is
        // right is decided by the sign-in call.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
        signInWithCredential(credential);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        // The listener is scoped to this activity, so Play services removes it when the activity
        // stops.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            progressDialog.cancel();
                            Toast.makeText(MobileOTP.this, "Login Successfull", Toast.LENGTH_SHORT).show();
                            Intent result = new Intent();
                            // The caller sees success only as RESULT_OK, since the result intent
                            // carries no data.
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            progressDialog.cancel();
                            Log.w("PhoneAuthActivity", "signInWithCredential:failure", task.getException());
                            // Only an invalid-credentials failure marks the code field; any other
                            // failure is just logged, and the user stays on this screen.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                otpInput.setError("Invalid code.");
                            }
                        }
                    }
                });
    }
}
