/*
 * Shows a form for a title and a review and lets the user send it to a web service as a rating
 * record, but only once a Firebase user is signed in. A click first checks sign-in, then validates
 * the form, then asks for confirmation, and then submitRating posts a JSON payload on a background
 * thread. A success dialog closes the activity; any failure shows a toast. A user who is not
 * signed in gets a dialog that starts a FirebaseUI sign-in with request code 9001.
 * onActivityResult then saves the profile, sends it to the server and clicks the add button again
 * so the flow picks up where it stopped. An ad banner loads only when shouldShowAds allows it.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.data.AnalyticsLogger;


import com.obnetra.hariomindia.R;

import com.facebook.CallbackManager;

import java.util.Arrays;
import java.util.List;

import com.firebase.ui.auth.AuthUI;

import com.firebase.ui.auth.IdpResponse;

import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.LoadAdError;

public class AddCall extends BaseActivity {

    String productName, productDescription;
    EditText titleInput;
    EditText reviewInput;
    RatingBar ratingBar;
    String categoryName;
    String filePath;
    /**
     * Receives every activity result in onActivityResult, including sign-in results.
     */
    CallbackManager loginHelper;

    Button addRatingButton;

    /**
     * Cannot be cancelled by the user; submitRating shows it, and onPostExecute cancels it on both
     * success and failure.
     */
    ProgressDialog spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_call);
        loginHelper = CallbackManager.Factory.create();


        spinner = new ProgressDialog(this);
        spinner.setMessage("Please wait while we submitting your details...");
        spinner.setCancelable(false);

        TextView txtProductName = (TextView) findViewById(R.id.txtProductName);
        titleInput = (EditText) findViewById(R.id.etTitle);
        reviewInput = (EditText) findViewById(R.id.stReview);
        ratingBar = (RatingBar) findViewById(R.id.defaultRatingBar);

        // Without extras these fields stay null; categoryName becomes the message of the
        // confirmation dialog and productDescription the message of the success dialog.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productName = (String) extras.get("name");
            filePath = (String) extras.get("path");
            categoryName = (String) extras.get("categoryName");
            productDescription = (String) extras.get("description");


            txtProductName.setText(productName);
        }

        addRatingButton = (Button) findViewById(R.id.btnAddRating);
        addRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


                if (user != null) {

                    // The rating sent is always the text "0"; the rating bar is not read.
                    final String rating = String.valueOf(0);
                    String title = titleInput.getText().toString();
                    String review = reviewInput.getText().toString();
                    String name = user.getEmail();

                    // The title is checked first, so only one field is marked at a time; text made
                    // only of spaces has a length of at least 1 and passes.
                    if (title.length() < 1) {
                        titleInput.setError("Required");
                        return;
                    } else if (review.length() < 1) {
                        reviewInput.setError("Required");

                        return;
                    }

                    final String finalTitle = title;
                    final String finalReview = review;
                    final String finalName = name;
                    // Nothing is sent until the user taps YES; No only closes the dialog.
                    new AlertDialog.Builder(AddCall.this)
                            .setTitle("Devotion App")
                            .setMessage(categoryName)
                            .setPositiveButton("YES", (dialog, which) -> {

                                Bundle params = new Bundle();
                                params.putString("item_name", "CallDetailsClick");
                                AnalyticsLogger.logEvent(AddCall.this, params, "CallDetailsClick");

                                // The product id is always "0" and the type is always
                                // "callservice" for this screen.
                                final String productId = "0";

                                String ratingType = "callservice";
                                submitRating(rating, productId, finalTitle, finalReview, finalName, ratingType);

                                // The errors are cleared right after submitRating starts, because
                                // the request runs asynchronously and does not block here.
                                titleInput.setError(null);
                                reviewInput.setError(null);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setCancelable(false)
                            .create()
                            .show();


                } else {
                    // Once sign-in succeeds, onActivityResult clicks this button again, so this
                    // branch is the detour before the same flow.
                    showLoginDialog(Boolean.TRUE);
                }
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.imgBack);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        ImageView topicon = (ImageView) findViewById(R.id.topicon);
        topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens Main2Activity and closes this screen, so back does not return to it.
                Intent intent = new Intent(AddCall.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView shareAll = findViewById(R.id.shareAll);
        shareAll.setVisibility(View.GONE);
        // The ad view is hidden when ads are disabled, and also when the listener's onAdFailedToLoad
        // callback runs.
        AdView mAdView = findViewById(R.id.adView);
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });


        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        if (value == null) {
            return "null";
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public void submitRating(final String rating, final String productId, final String titleText, final String reviewText, final String name, final String ratingType) {
        // The spinner is shown on the calling thread before the background task starts.
        spinner.show();
        new AsyncTask<String, Void, String>() {
            // Starts empty, so the contains check below still works if the call returns without
            // setting it.
            String response = "";
            final String PREFS_NAME = "MyPrefsFile";
            final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();

            @Override
            protected String doInBackground(String... strings) {
                try {
                    SharedPreferences prefs1 = getSharedPreferences(PREFS_NAME, 0);
                    // Reads the stored user id and falls back to an empty string if none was
                    // saved.
                    String userId = prefs1.getString("UserId", "");
                    // Only the free-text values pass through escapeJson; the app id, the rating,
                    // the user id, the product id and the type are inserted as they are.
                    response = SoapWebService.callWebService("{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"rating\":\"" + rating + "\",\"userId\":\"" + userId + "\",\"userName\":\" " + escapeJson(name) + "\",\"productId\":\"" + productId + "\",\"ratingTitle\":\"" + escapeJson(titleText) + "\",\"ratingReview\":\"" + escapeJson(reviewText) + "\",\"ratingType\":\"" + ratingType + "\"}", "wsDev_AddProductRating", "json");

                } catch (Exception e) {
                    // A thrown exception returns "error", which is non-null, so the user sees the
                    // failure toast.
                    return "error";
                }
                // The result is null only when the back end answered true. onPostExecute shows the
                // completion dialog only then.
                return response.contains("true") ? null : response;
            }

            @Override
            protected void onPostExecute(String s) {

                spinner.cancel();

                if (s != null) {
                    Toast.makeText(AddCall.this, "Unable to submit your details. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The success dialog can only be closed with OK, which also closes the activity.
                new AlertDialog.Builder(AddCall.this)
                        .setTitle("Devotion App")
                        .setMessage(productDescription)
                        .setNegativeButton("OK", (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();


                        })
                        .setCancelable(false)
                        .create()
                        .show();


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void updateUserProfile(final String username, final String email, final String mobile) {
        // Runs the call in the background, ignores the response and swallows exceptions, so a
        // failed profile update leaves no trace on the screen.
        new AsyncTask<String, Void, String>() {
            final String PREFS_NAME = "MyPrefsFile";
            final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();

            @Override
            protected String doInBackground(String... strings) {
                try {
                    SharedPreferences prefs1 = getSharedPreferences(PREFS_NAME, 0);
                    String userId = prefs1.getString("UserId", "");

                    SoapWebService.callWebService("{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"userId\":\"" + userId + "\",\"userName\":\" " + escapeJson(username) + "\",\"userEmail\":\"" + escapeJson(email) + "\",\"userMobile\":\"" + escapeJson(mobile) + "\"}", "wsUserUpdateProfile", "json");

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing when status is false, and a null argument throws when it is unboxed.
     */
    public void showLoginDialog(Boolean status) {
        if (status.booleanValue()) {
            final View view = LayoutInflater.from(AddCall.this).inflate(R.layout.loginalert, null);
            final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(AddCall.this);
            alert.setView(view);
            alert.setCancelable(false);
            final androidx.appcompat.app.AlertDialog dialog = alert.create();
            // The dialog is shown before its window and child views are touched; the findViewById
            // and layout calls below rely on that.
            dialog.show();

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Button googlebtn = dialog.findViewById(R.id.btngoogleLogin);
            Button fbBtn = dialog.findViewById(R.id.btnfacebooklogin);
            Button btnemail = dialog.findViewById(R.id.btnEmailLogin);
            TextView guestlogin = dialog.findViewById(R.id.guestlogin);

            // Each provider button starts the FirebaseUI sign-in with just that one provider and
            // request code 9001, then closes this dialog; the result comes back in
            // onActivityResult.
            googlebtn.setOnClickListener(view14 -> {
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.GoogleBuilder().build());

                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setLogo(R.drawable.ic_launcher_new)
                                .setIsSmartLockEnabled(false)
                                .setTheme(R.style.MyMaterialTheme)
                                .build()
                        , 9001);

                dialog.dismiss();

            });
            fbBtn.setOnClickListener(view13 -> {
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.FacebookBuilder().build());

                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setLogo(R.drawable.ic_launcher_new)
                                .setIsSmartLockEnabled(false)
                                .setTheme(R.style.MyMaterialTheme)
                                .build()
                        , 9001);
                dialog.dismiss();

            });
            btnemail.setOnClickListener(view12 -> {
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.EmailBuilder().build());

                // Unlike the Google and Facebook flows, email sign-in uses the FirebaseLoginTheme
                // style.
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setLogo(R.drawable.ic_launcher_new)
                                .setIsSmartLockEnabled(false)
                                .setTheme(R.style.FirebaseLoginTheme)
                                .build()
                        , 9001);
                dialog.dismiss();

            });
            // Continuing as a guest does not sign in; it only explains why and closes the dialog,
            // and the rating stays unsent.
            guestlogin.setOnClickListener(view1 -> {

                Toast.makeText(AddCall.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                dialog.dismiss();

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in result is handled here alone; BaseActivity would greet and save the user a
        // second time.
        if (requestCode != 9001) super.onActivityResult(requestCode, resultCode, data);
        // Gets every result, including 9001, before the sign-in handling below.
        loginHelper.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code used when starting the sign-in flow.
        if (requestCode == 9001) {

            try {
                // The parsed response is discarded; only resultCode decides the outcome.
                IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    // With RESULT_OK, the signed-in user is read from FirebaseAuth instead of from
                    // the returned intent.
                    Toast.makeText(AddCall.this, "Continue As " + user.getDisplayName(), Toast.LENGTH_LONG).show();
                    updateUserProfile(user.getDisplayName(), user.getEmail(), user.getPhoneNumber());

                    // Stores the name and email under UserDetails, separate from MyPrefsFile,
                    // which holds UserId.
                    SharedPreferences.Editor editor2 = getSharedPreferences("UserDetails", MODE_PRIVATE).edit();
                    editor2.putString("userName", user.getDisplayName());
                    editor2.putString("userEmail", user.getEmail());
                    editor2.apply();

                    // Replays the add-rating click now that a user exists, so the validation and
                    // confirmation run without a second tap.
                    addRatingButton.performClick();
                } else {
                    if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(AddCall.this, "Request Cancel.Please try with different Email", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddCall.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                    }
                }

                // Written for every 9001 result, whether sign-in succeeded, was cancelled or
                // failed.
                SharedPreferences.Editor editor1 = getSharedPreferences("MyPrefsFile", 0).edit();
                editor1.putString("IsFirstTime", "false");
                editor1.apply();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which closes the activity.
        super.onBackPressed();

    }
}
