/*
 * Builds the settings screen, where each table row opens another screen, a web page, the dialer or
 * a subscription check, and it keeps a small profile in the UserDetails preferences. onCreate
 * wires every row and button, fills the profile fields from UserDetails, and then overwrites the
 * name and e-mail with the signed-in Firebase user's values, if there is one. Profile actions need
 * a signed-in user; without one, showLoginDialog offers FirebaseUI sign-in through Google,
 * Facebook or e-mail. onActivityResult catches the result by request code 9001 and writes the new
 * user's name and e-mail back to UserDetails. Logout signs out of Firebase and blanks the same
 * preference keys.
 */
package com.obnetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import com.facebook.FacebookSdk;
import com.facebook.CallbackManager;

import com.facebook.appevents.AppEventsLogger;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.AuthUI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity {

    /**
     * Row views bound in onCreate; each gets its own click listener there, and idRow is shown or
     * hidden by the edit-profile row, the update button and logout.
     */
    TableRow editProfileRow,policyRow,shareRow,rateUsRow,feedbackRow,callUsRow,subscriptionRow,accountRow,notificationRow,idRow,termsRow,contestRow,removeAdsRow,whyAdsRow;

    /**
     * Animated loader built in code rather than in the layout; it stays invisible and is handed to
     * shareContent from the share row.
     */
    ImageView loaderImage;

    TextView emailText;
    LinearLayout editBox;
    LinearLayout mainBox;

    /**
     * Each field maps to one UserDetails key: userName, userMobile, userEmail, userAddress and
     * pincode.
     */
    EditText nameEditText,mobileEditText,emailEditText,addressEditText,pincodeEditText;
    Button updateButton;

    Button logoutButton;

    /**
     * Created in onCreate and fed every activity result, so it must exist before any result can
     * arrive.
     */
    CallbackManager appHelper;
    AppEventsLogger sessionManager;
    /**
     * Shows the dialog only when cancel is true; a false argument does nothing. Each sign-in
     * button starts FirebaseUI with exactly one provider and dismisses the dialog, leaving the
     * outcome to onActivityResult.
     */
    public void showLoginDialog(Boolean cancel) {
        if (cancel) {
            View view = LayoutInflater.from(this).inflate(R.layout.loginalert, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(view);
            // The dialog can't be dismissed by back or an outside tap, so one of the four buttons
            // is the only way out.
            alertDialog.setCancelable(false);

            final AlertDialog dialog = alertDialog.create();
            dialog.show();

            // The window is styled after show(), when the dialog's window and content exist; the
            // transparent background lets the inflated layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            Button google_login = (Button) dialog.findViewById(R.id.btngoogleLogin);
            final Button facebook_login =(Button)dialog.findViewById(R.id.btnfacebooklogin);
            Button email_Login = (Button) dialog.findViewById(R.id.btnEmailLogin);
            TextView guestlogin =(TextView)dialog.findViewById(R.id.guestlogin);


            google_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A one-element provider list makes FirebaseUI skip its chooser and go
                    // straight to Google sign-in.
                    List<AuthUI.IdpConfig> selectedProviders = Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder()
                                    .build());
                    // Request code 9001 must match the check in onActivityResult, or the result is
                    // never handled here.
                    SettingActivity.this.startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(selectedProviders)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.MyMaterialTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();

                }
            });

            facebook_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<AuthUI.IdpConfig> selectedProviders = Arrays.asList(
                            new AuthUI.IdpConfig.FacebookBuilder()
                                    .build());
                    SettingActivity.this.startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(selectedProviders)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.MyMaterialTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();


                }
            });


            email_Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    List<AuthUI.IdpConfig> selectedProviders = Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder()
                                    .build());
                    // Same flow as the Google and Facebook buttons, but with FirebaseLoginTheme
                    // instead of MyMaterialTheme for the e-mail screens.
                    SettingActivity.this.startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(selectedProviders)
                                    .setLogo(R.drawable.ic_launcher_new)
                                    .setIsSmartLockEnabled(false)
                                    .setTheme(R.style.FirebaseLoginTheme)
                                    .build(),
                            9001);

                    dialog.dismiss();

                }
            });


            // Guest choice signs nothing in; it only tells the user that login is needed and
            // closes the dialog.
            guestlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(SettingActivity.this,"Unable to Process without Login", Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the Facebook callback manager gets the
        // same result, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        appHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {

                IdpResponse.fromResultIntent(data);
                // Only RESULT_OK updates the profile; a cancelled or failed sign-in skips straight
                // to the IsFirstTime write below.
                if (resultCode == RESULT_OK) {

                    // Successfully signed in
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // On success the Firebase user's values are shown, and the name and e-mail go to
                    // userName and userEmail so the next onCreate starts from them. The toasts (also
                    // for a cancel) and the profile update come from BaseActivity.onActivityResult above.

                    SharedPreferences prefs = this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

                    // Both the edit field and the header e-mail text take the new address, so the
                    // screen matches the stored values without a restart.
                    nameEditText.setText(user.getDisplayName());
                    emailEditText.setText(user.getEmail());
                    emailText.setText(user.getEmail());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("userName", user.getDisplayName());
                    editor.putString("userEmail",user.getEmail());
                    editor.apply();
                    logoutButton.setVisibility(View.VISIBLE);
                }

                // Update the saved value of IsFirstTime
                SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

                // Runs for any result on request code 9001, successful or not, as long as nothing
                // above threw; the flag is stored as the string "false", not a boolean.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("IsFirstTime", "false");
                editor.apply();
            } catch (Exception e) {

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.txtHeader)).setText("Settings");
        // Glide plays the drawable into an ImageView that is added to the root RelativeLayout, so
        // it floats above the page content.
        loaderImage = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderImage);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources()
                .getDimensionPixelSize(R.dimen.spinner_dim));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Center rules plus a 100 px top margin put the loader slightly below the true center.
        lp.setMargins(0, 100, 0, 0);
        rl.addView(loaderImage, lp);
        // INVISIBLE rather than GONE keeps its space in the layout while hidden.
        loaderImage.setVisibility(View.INVISIBLE);


        emailText=(TextView)findViewById(R.id.userEmail);
        editProfileRow=(TableRow)findViewById(R.id.editProfile);
        policyRow=(TableRow)findViewById(R.id.policy);
        shareRow=(TableRow)findViewById(R.id.share);
        rateUsRow=(TableRow)findViewById(R.id.rateus);
        feedbackRow=(TableRow)findViewById(R.id.feedback);
        callUsRow=(TableRow)findViewById(R.id.callus);

        termsRow=(TableRow)findViewById(R.id.TermsOfUse);
        subscriptionRow=(TableRow)findViewById(R.id.mySubscription);
        accountRow=(TableRow)findViewById(R.id.myaccount);
        notificationRow=(TableRow)findViewById(R.id.myNotification);
        contestRow=(TableRow)findViewById(R.id.contestRow);
        removeAdsRow=(TableRow)findViewById(R.id.removeAdsRow);
        whyAdsRow=(TableRow)findViewById(R.id.whyads);


        editBox=(LinearLayout)findViewById(R.id.editbox);
        mainBox=(LinearLayout)findViewById(R.id.mainbox);


        nameEditText=(EditText)findViewById(R.id.userEName);
        mobileEditText=(EditText)findViewById(R.id.userEMobile);
        emailEditText=(EditText)findViewById(R.id.userEEmail);
        addressEditText=(EditText)findViewById(R.id.userEAddress);
        pincodeEditText=(EditText)findViewById(R.id.userEPincode);
        updateButton=(Button)findViewById(R.id.btnUpdate);

        logoutButton=(Button)findViewById(R.id.btnLogout);



        idRow=(TableRow)findViewById(R.id.myidrow);

        // A signed-in user toggles idRow between VISIBLE and GONE; anyone else gets the
        // non-cancelable login dialog instead.
        editProfileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(FirebaseAuth.getInstance().getCurrentUser()!=null)
                {
                    if (idRow.getVisibility() == View.VISIBLE) {
                        idRow.setVisibility(View.GONE);
                    } else
                    {

                        idRow.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    showLoginDialog(Boolean.TRUE);
                }




            }
        });


        // Goes to the subscription check without looking at AppSession.isSubscribed, unlike the
        // remove-ads row below.
        subscriptionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkExistingSubscription(SettingActivity.this);
            }
        });


        accountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(SettingActivity.this, MyAccount.class);
                startActivity(viewIntent);
            }
        });


        contestRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(SettingActivity.this, ContestWinner.class);
                startActivity(viewIntent);
            }
        });
        notificationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(SettingActivity.this, MyNotification.class);
                startActivity(viewIntent);
            }
        });


        removeAdsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // AppSession.isSubscribed is shared static state; when it is set, the user only sees
              // the validity text, with no further check.
              if(AppSession.isSubscribed)
              {
                  Toast.makeText(SettingActivity.this,"You are already subscribed till "+AppSession.subscriptionValidity,Toast.LENGTH_LONG).show();
              }
              else
              {
                  checkExistingSubscription(SettingActivity.this);
              }
              }
        });


        whyAdsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen receives the page address and title as the url and name
                // extras; the policy and terms rows pass the same extras from string resources.
                Intent intent=new Intent(SettingActivity.this,CoomnWebView.class);
                intent.putExtra("url","https://mobileapps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Why%20Ads.html");
                intent.putExtra("name","Why we showing Ads");
                startActivity(intent);
            }
        });

        policyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingActivity.this,CoomnWebView.class);
                intent.putExtra("url",getResources().getString(R.string.privacypolicyurl));
                intent.putExtra("name","Privacy Policy");
                startActivity(intent);
            }
        });

        termsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingActivity.this,CoomnWebView.class);
                intent.putExtra("url",getResources().getString(R.string.termsconditionurl));
                intent.putExtra("name","Terms & Conditions");
                startActivity(intent);
            }
        });

        // Logout also writes IsFirstTime as "false", the same as a finished sign-in, and hides the
        // logout button and idRow.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAuth.getInstance().signOut();
                SharedPreferences prefs = SettingActivity.this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("IsFirstTime", "false");
                editor.apply();
                Toast.makeText(SettingActivity.this,"LogOut Successfully...",Toast.LENGTH_LONG).show();
                emailText.setText("");


                // Keys are set to empty strings, not removed, which gives the same result as the
                // "" defaults onCreate reads; the edit fields keep their text until the screen is
                // rebuilt.
                SharedPreferences prefs1 = SettingActivity.this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = prefs1.edit();
                editor1.putString("userName","");
                editor1.putString("userMobile", "");
                editor1.putString("userEmail", "");
                editor1.putString("userAddress", "");
                editor1.putString("pincode", "");
                editor1.apply();
                idRow.setVisibility(View.GONE);
                logoutButton.setVisibility(View.INVISIBLE);
            }
        });


        // Read once here; later sign-ins reach the fields through onActivityResult instead.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The Facebook SDK is initialised before its callback manager and logger are created, and
        // before onActivityResult can call appHelper.
        FacebookSdk.sdkInitialize(this);

        sessionManager= AppEventsLogger.newLogger(this);
        appHelper = CallbackManager.Factory.create();
        final SharedPreferences prefs = this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

        // Stored values fill every field first, so an offline or signed-out user still sees the
        // last saved or updated profile.
        nameEditText.setText(prefs.getString("userName",""));
        mobileEditText.setText(prefs.getString("userMobile",""));
        emailEditText.setText(prefs.getString("userEmail",""));
        addressEditText.setText(prefs.getString("userAddress",""));
        emailText.setText(prefs.getString("userEmail",""));
        pincodeEditText.setText(prefs.getString("pincode",""));




        // A Firebase user overrides the stored name and e-mail and writes them back, so the next
        // start reads them straight from UserDetails; the header e-mail text keeps the stored
        // value on this pass.
        if(user!=null)
        {
            nameEditText.setText(user.getDisplayName());
            emailEditText.setText(user.getEmail());
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("userName", user.getDisplayName());

            editor.putString("userEmail",user.getEmail());

            editor.apply();
            logoutButton.setVisibility(View.VISIBLE);
        }
        else {
            logoutButton.setVisibility(View.INVISIBLE);


        }

        // Saves whatever is in the five fields, empty text included, with no checks, then
        // collapses idRow. For example, clearing the mobile field and tapping update stores ""
        // under userMobile.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name_string=nameEditText.getText().toString();
                String mobile_string=mobileEditText.getText().toString();
                String email_string=emailEditText.getText().toString();
                String address_string=addressEditText.getText().toString();
                String pincode_string=pincodeEditText.getText().toString();
                emailText.setText(email_string);
                SharedPreferences prefs = SettingActivity.this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("userName", name_string);
                editor.putString("userMobile", mobile_string);
                editor.putString("userEmail", email_string);
                editor.putString("userAddress", address_string);
                editor.putString("pincode", pincode_string);
                // apply() writes in the background, so the screen does not wait for the disk.
                editor.apply();

                idRow.setVisibility(View.GONE);
            }
        });



        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same download link and texts are passed on every tap; the loader view goes
                // along as the last argument.
                shareContent("all","https://appdownload.example/MCMS2-P2/hariom.aspx","Devotion Hub","Download the Devotion Hub App now","Enjoy your favorite Aartis, Bhajans, Kirtans etc. Book a Pooja, Prasad from your favorite temple. A one- stop shop for all your Devotional Needs. Download the Devotion Hub App ","",loaderImage);
            }
        });

        rateUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("item_category", "RateUs");
                // The tap is sent both to the app's analytics logger and to the Tracker event
                // stream, each tagged with the Setting page, before the store link from
                // R.string.APP_LINK opens.
                AnalyticsLogger.logEvent(SettingActivity.this, bundle, "Setting");
                Tracker.sendEvent(new Tracker.Event("RateUs").addCustom("Page", "Setting").setName("RateUs"));
                new HashMap<>().put("Page", "Setting");
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.APP_LINK)));
                startActivity(intent);
            }
        });
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent viewIntent = new Intent(SettingActivity.this, Grivance.class);
                startActivity(viewIntent);
            }
        });
        callUsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("item_category", "CallUs");
                AnalyticsLogger.logEvent(SettingActivity.this, bundle, "Setting");
                Tracker.sendEvent(new Tracker.Event("CallUs").addCustom("Page", "Setting").setName("CallUs"));
                new HashMap<>().put("Page", "Setting");
                String url = "tel:5550100100";
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);


            }
        });


        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView) findViewById(R.id.topicon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top icon starts the main screen and finishes this one, so back from there
                // doesn't return to settings.
                Intent intent=new Intent(SettingActivity.this,Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        ((ImageView) findViewById(R.id.shareAll)).setVisibility(View.GONE);

    }
}
