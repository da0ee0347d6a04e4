/*
 * Lets a signed-in user rate and review one product and send it to the back end. The product comes
 * from the launching intent. The submit button checks the form and then either posts the rating in
 * a background task or, when there is no current Firebase user, opens a login dialog. Each sign-in
 * button in that dialog starts FirebaseUI with request code 9001. onActivityResult handles that
 * code by saving the user locally, pushing the profile to the server and clicking the submit
 * button again, so the rating is posted without a second tap. Both network calls read the server
 * user id from the "MyPrefsFile" preferences.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.obnetra.hariomindia.R;

import com.facebook.CallbackManager;


import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.AuthUI;

public class AddRating extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate, and left null when the activity starts without
     * extras; the click handler passes them to submitRating as arguments.
     */
    String productType, productId,productName;
    EditText titleInput, reviewInput;
    RatingBar ratingBar;
    CallbackManager loginHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, before the 9001 check, so Facebook login results reach
        // the callback manager created in onCreate.
        loginHelper.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code used by all three sign-in buttons in showLoginDialog.
        if (requestCode == 9001) {
            try {
                // The parsed response is not kept; the outcome is read from resultCode and from
                // the current Firebase user instead.
                IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    Toast.makeText(this, "Continue As " + firebaseUser.getDisplayName(), Toast.LENGTH_LONG).show();
                    // The profile update runs in its own background task and its reply is ignored,
                    // so it does not hold up the retry below.
                    updateUserProfile(firebaseUser.getDisplayName(), firebaseUser.getEmail(), firebaseUser.getPhoneNumber());
                    // Name and email are cached under "UserDetails"; the phone number goes only to
                    // the server.
                    SharedPreferences settings = getSharedPreferences("UserDetails", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("userName", firebaseUser.getDisplayName());
                    editor.putString("userEmail", firebaseUser.getEmail());
                    editor.apply();
                    // Re-runs the submit handler, which now finds a user and, if the form is
                    // valid, posts the rating without another tap.
                    findViewById(R.id.btnAddRating).performClick();
                } else {
                    // 0 is RESULT_CANCELED, which comes back when the user backs out of the
                    // sign-in screen.
                    if (resultCode == 0) {
                        Toast.makeText(this, "Request Cancel.Please try with different Email", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }
                // Runs after success, cancel and failure alike, setting the first-time flag to
                // "false" in the shared "MyPrefsFile" preferences.
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("IsFirstTime", "false");
                editor.apply();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rating);
        // Must exist before any activity result arrives, because onActivityResult forwards every
        // result to it.
        loginHelper =  CallbackManager.Factory.create();
        TextView  txtProductName = (TextView) findViewById(R.id.txtProductName);

        titleInput = (EditText) findViewById(R.id.etTitle);
        reviewInput = (EditText) findViewById(R.id.stReview);
        ratingBar = (RatingBar) findViewById(R.id.defaultRatingBar);

        // Extras are read with get() and then cast, so a non-string value under one of these keys
        // throws ClassCastException.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productName = (String) extras.get("productName");
            productId = (String) extras.get("productId");
            productType = (String) extras.get("productType");
            txtProductName.setText(productName);
        }

        Button btnAddRating = (Button) findViewById(R.id.btnAddRating);
        btnAddRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productRating;
                // The user is checked on every tap, so a sign-in completed in onActivityResult is
                // picked up by the click that method triggers.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    String title = titleInput.getText().toString();
                    String review = reviewInput.getText().toString();
                    float rating = ratingBar.getRating();
                    // Checks run in the order title, review, rating and stop at the first failure,
                    // so each tap shows one error; text made only of spaces has a length above
                    // zero and passes.
                    if (title.length() < 1) {
                        titleInput.setError("Required");
                    } else if (review.length() < 1) {
                        reviewInput.setError("Required");
                    } else if (rating < 1) {
                        Toast.makeText(AddRating.this, "Rating Required", Toast.LENGTH_SHORT).show();
                    } else {
                        productRating = String.valueOf(rating);
                        // The display name comes from the Firebase user; the server user id is
                        // read later from preferences inside the task.
                        submitRating(productRating, productId, title, review, user.getDisplayName(), productType);
                    }
                } else {
                    // Not signed in: the dialog's sign-in buttons lead back here through
                    // onActivityResult.
                    showLoginDialog(true);
                }
            }
        });

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView logoimg = findViewById(R.id.topicon);
        logoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen and closes this one, whereas the back arrow only closes
                // it.
                Intent intent = new Intent(AddRating.this,Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        final ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
        shareAll.setVisibility(View.GONE);

    }

    /**
     * Posts one rating through the "wsDev_AddProductRating" call on the thread pool and reports
     * the outcome on the UI thread. Title, review and name are escaped with jsonEscape; the ids,
     * type and rating are inserted into the request text as given.
     */
    public void submitRating(String productRating, String productId, String title, String review, String name, String productType) {
        @SuppressLint("StaticFieldLeak") AsyncTask<String, Void, String> ratingTask = new AsyncTask<String, Void, String>() {
            // The reply is kept in this field rather than returned from doInBackground. It stays
            // empty if the call throws, which onPostExecute treats as a failure.
            String result = "";
            final String prefsName = "MyPrefsFile";

            final SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();

            @Override
            protected String doInBackground(String... urls) {
                try {
                    // A missing "UserId" becomes an empty string in the request instead of
                    // stopping the call.
                    SharedPreferences pref = AddRating.this.getSharedPreferences("MyPrefsFile", 0);
                    String UserId = pref.getString("UserId", "");
                    String params = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"rating\":\"" + productRating + "\",\"userId\":\"" + UserId + "\",\"userName\":\" " + jsonEscape(name) + "\",\"productId\":\"" + productId + "\",\"ratingTitle\":\"" + jsonEscape(title) + "\",\"ratingReview\":\"" + jsonEscape(review) + "\",\"ratingType\":\"" + productType + "\"}";

                    result = SoapWebService.callWebService(params, "wsDev_AddProductRating", "json");


                } catch (Exception e) {
                    // do nothing
                }
                return null;
            }

            @Override
            protected void onPostExecute(String resultStr) {
                // Any reply that contains the text "true" anywhere counts as success and closes
                // the screen. An empty result after an exception shows the failure toast and
                // leaves the form filled in for another try.
                if (result.contains("true")) {
                    Toast.makeText(AddRating.this, "Your review will be posted shortly", Toast.LENGTH_LONG).show();
                    finish();
                } else
                    Toast.makeText(AddRating.this, "Unable to submit your rating, please try later", Toast.LENGTH_LONG).show();
            }
        };
        // The thread pool lets this run alongside other AsyncTasks instead of waiting behind them
        // on the serial default executor.
        ratingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a dialog from the loginalert layout offering Google, Facebook, email or guest;
     * nothing happens when the argument is false.
     */
    public void showLoginDialog(Boolean loginDialog) {
        if (loginDialog) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView;

            subView = inflater.inflate(R.layout.loginalert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(subView);
            // Not cancelable, so the user must pick one of the four options, and each of them
            // dismisses the dialog.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();

            dialog.show();

            // Window changes are made after show(); the transparent background leaves only the
            // inflated layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


            // Looked up on the dialog, not the activity, after show() has put the content view in
            // place.
            Button loginEmail = (Button) dialog.findViewById(R.id.btnEmailLogin);
            Button btnfacebooklogin = (Button) dialog.findViewById(R.id.btnfacebooklogin);
            Button btngoogleLogin = (Button) dialog.findViewById(R.id.btngoogleLogin);
            TextView guestlogin = (TextView) dialog.findViewById(R.id.guestlogin);

            btngoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder().build());

                    // All three providers use request code 9001 with Smart Lock turned off; the
                    // result returns to onActivityResult.
                    startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(providers)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.MyMaterialTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();
                }
            });

            btnfacebooklogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.FacebookBuilder().build());

                    startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(providers)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.MyMaterialTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();
                }
            });

            loginEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder().build());

                    // Same launch as the other two providers, but with the FirebaseLoginTheme
                    // style.
                    startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(providers)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.FirebaseLoginTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();
                }
            });

            guestlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing guest only closes the dialog: the rating is not submitted and the
                    // user stays signed out.
                    Toast.makeText(AddRating.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the signed-in user's name, email and mobile to "wsUserUpdateProfile" in the
     * background. The reply is discarded and failures are swallowed, so nothing reaches the UI.
     */
    public void updateUserProfile(String name, String email, String mobile) {
        @SuppressLint("StaticFieldLeak") AsyncTask<String, Void, String> updateUser = new AsyncTask<String, Void, String>() {
            final String prefsName = "MyPrefsFile";

            final SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();

            @Override
            protected String doInBackground(String... urls) {
                try {
                    SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0);
                    String UserId = pref.getString("UserId", "");
                    // A null email or mobile from Firebase passes through jsonEscape as null and
                    // is sent as the four-letter text null inside the quotes.
                    String params = "{\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\",\"userId\":\"" + UserId + "\",\"userName\":\" " + jsonEscape(name) + "\",\"userEmail\":\"" + jsonEscape(email) + "\",\"userMobile\":\"" + jsonEscape(mobile) + "\"}";

                    SoapWebService.callWebService(params, "wsUserUpdateProfile", "json");

                } catch (Exception e) {
                    // do nothing
                }
                return null;
            }

            @Override
            protected void onPostExecute(String resultStr) {

            }
        };
        updateUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Escapes a value for use inside a JSON string literal; null stays null
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in quotes; the substring then drops those two outer quotes. For example, a"b becomes
        // "a\"b" and then a\"b, ready to sit between the quotes of the hand-built request.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

}
