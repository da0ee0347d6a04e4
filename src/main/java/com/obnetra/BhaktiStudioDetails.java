/*
 * Shows one recording item and lets the user record up to a minute of microphone audio, play it
 * back and then go on to payment. onCreate binds the views, deletes any earlier recording file,
 * asks for the microphone permission and starts loadProductDetails. That method's background step
 * fetches the item and any member offer, and its UI step fills the banners, text and prices. The
 * record and play buttons flip the isRecording and isPlaying flags, both of which mean "the next
 * tap starts", and a 60-second CountDownTimer stops a recording on its own. startPayment needs a
 * signed-in user or the guest choice, plus an existing recording file; otherwise it opens the
 * login dialog, whose result returns through onActivityResult and retries payment for the "in"
 * country code.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import androidx.core.app.ActivityCompat;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.ContentAnalytics;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.AuthUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhaktiStudioDetails extends BaseActivity
{
    /**
     * Item identifiers and text. categoryId, subCategoryId and contentId come from the launching
     * intent and are passed on to payment. productName and categoryImage start from the intent and
     * are replaced by the server response when it parses.
     */
    String categoryId, subCategoryId, categoryImage,productName,subCategoryName,inputFrom,contentId,priceUs;
    TextView catNameView,prasadNameView,prasadPriceView,productDetailsView,prasadNewPriceView,prasadDiscountView,timerStatusView,headerView,broadcastInfoView;
    AutoScrollViewPager bannerPager;
    ArrayList<HashMap<String, String>> bannerList;
    private MediaRecorder mediaRecorder = null;
    /**
     * Created here, then released and replaced each time playback starts; stopPlayback,
     * releaseMedia and onBackPressed set it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean permissionGranted = false;
    /**
     * Requested with code 200 in onCreate; onRequestPermissionsResult matches that code.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Both flags mean the next tap starts the action: true makes the record button start recording
     * and the play button start playback, and each handler flips its flag after acting.
     */
    boolean isRecording = true,isPlaying = true;
    Button proceedButton,buyNowButton,playButton = null,  recordButton = null;
    CountDownTimer countDownTimer = null;
    LinearLayout paytmLayout;
    /**
     * price keeps "0" until loadProductDetails fills it from the response, and it is sent to
     * payment as given.
     */
    String language = "Default",price = "0", isFree = "paid";
    /**
     * Static, so all instances of this activity share it. onCreate resets it to a fixed file in
     * the external cache directory and deletes that file, and startPayment takes the file's
     * existence as proof of a recording.
     */
    private static String recordingPath = null;
    ConstraintLayout topLayout;
    /**
     * Sent to payment as OrderOfferType and OrderOfferDiscount; they keep "Normal" and "0" unless
     * an offer applies in loadProductDetails.
     */
    String offerType = "Normal",offerDiscount = "0";
    ImageView loaderView;
    /**
     * Handles the result of the microphone request made in onCreate with code 200. If access is
     * refused, or a result with any other code arrives while permissionGranted is still false, the
     * activity closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200)
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted)
            this.finish();
    }

    /**
     * Gate for payment. It passes when a Firebase user is signed in, or when isAlreadyLogin is
     * anything other than "false". The guest path passes "true", while the buy button and the
     * sign-in result pass "false". Example: a guest tap with no user passes, but a buy tap with no
     * user opens the login dialog instead.
     */
    private void startPayment(String isAlreadyLogin){
        if (FirebaseAuth.getInstance().getCurrentUser() != null  || !isAlreadyLogin.equals("false") ) {
            Bundle bundle = new Bundle();
            bundle.putString("item_name", productName);
            // The event name is prefixed with the result of getCountryPrefix().
            AnalyticsLogger.logEvent(this, bundle, getCountryPrefix()+"BhaktiStudioDetailsPayNow");
            Tracker.sendEvent(new Tracker.Event("BhaktiStudioDetailsPayNow").addCustom("Page","BhaktiStudioDetails").addCustom("Product",productName).
                    setName("BhaktiStudioDetailsPayNow"));
            Map eventParams = new HashMap();
            eventParams.put("Page","BhaktiStudioDetails");
            eventParams.put("Product",productName);

            // isRecording false means a recording is in progress. It is stopped through
            // toggleRecording before the file check, so the recorder is stopped, the timer
            // cancelled and the buttons updated first.
            if (!isRecording)
                toggleRecording(recordButton);
            // onCreate deletes this file, so it exists only once a recording has been made after
            // this screen opened.
            File file = new File(recordingPath);
            if (file.exists())
            {
                // PaymentSelection gets everything as extras, including the price and priceUs
                // after any offer and the two offer fields.
                Intent intent = new Intent(BhaktiStudioDetails.this, PaymentSelection.class);
                intent.putExtra("orderType", "BhaktiStudio");
                intent.putExtra("price", price);
                intent.putExtra("priceUs", priceUs);
                intent.putExtra("productName", productName);
                intent.putExtra("contentId", contentId);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("subCategoryId", subCategoryId);
                intent.putExtra("OrderOfferType", offerType);
                intent.putExtra("OrderOfferDiscount", offerDiscount);
                startActivity(intent);
            }

            else
                Toast.makeText(BhaktiStudioDetails.this, "Record Your Voice First.", Toast.LENGTH_LONG).show();
        }
        else
            showLoginDialog(Boolean.TRUE);
    }

    /**
     * Runs as an AsyncTask. onPreExecute hides the content and shows the loader, doInBackground
     * makes up to two web calls and parses the item into the task's fields, and onPostExecute
     * applies prices, text and banners on the UI thread.
     */
    private void loadProductDetails(final String flag)
    {
        new AsyncTask<String, Void, Boolean>()
        {
            // Results carried from doInBackground to onPostExecute. Only description, response,
            // songPath and offerResponse start as empty strings; the others stay null if parsing
            // fails, and onPostExecute's catch then takes over.
            private String description = "", response = "", lyristName, artistName, contentHow, paytmCashback, songPath = "",offerResponse = "";
            String defaultFlag = "false";


            @Override
            protected Boolean doInBackground(String... params)
            {  try{
                // The user id comes from stored preferences; it is empty when absent and is still
                // sent.
                SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                String userId = "";
                userId= preferences.getString("UserId","");

                // The request body is built by string concatenation with bitRate fixed at "0". For
                // example, userId "u1" and contentId "42" give
                // {"userId":"u1","songId":"42","bitRate":"0","language":"Default"}.
                String validateParams = "{" +
                        "\"userId\":\"" +userId + "\"" +
                        ",\"songId\":\"" + contentId + "\"" +
                        ",\"bitRate\":\"" + "0" + "\"" +
                        "," + "\"language\":\"" + language + "\"" +
                        '}';
                response = SoapWebService.callWebService(validateParams,"wsSongGetDataForUser", "json");

                // At most one offer call is made. The subscription path wins over the coupon path,
                // and with neither, offerResponse stays empty so no offer applies.
                if (AppSession.isSubscribed)
                {
                    String loginParms = "{" + "\"offerFor\":\"" + "BhaktiStudio" + "\"" +
                            "," + "\"userId\":\"" + userId + "\"" +
                            "," + "\"sku\":\"" + AppSession.subscribedSku + "\"" +
                            "," + "\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"" +
                            '}';
                    offerResponse = SoapWebService.callWebService(loginParms, "wsDev_GetUserSubscriptionOffer", "json");
                }
                else if (AppSession.isCouponPaid)
                {
                    String loginParms = "{" + "\"offerFor\":\"" + "BhaktiStudio" + "\"" +
                            "," + "\"userId\":\"" + userId + "\"" +
                            "," + "\"subCouponCode\":\"" + AppSession.subscriptionCouponCode + "\"" +
                            "," + "\"appDevId\":\"" + getResources().getString(R.string.app_id) + "\"" +
                            '}';
                    offerResponse = SoapWebService.callWebService(loginParms, "wsDev_GetUserSubscriptionCouponOffer", "json");
                }
            }
            catch (Exception e){}

                try
                {
                    // Only the first element of Result is used. A missing key stops the
                    // assignments at that point, so the fields after it keep their earlier values:
                    // null, or the intent's values for productName and categoryImage.
                    JSONArray jsonArray =new JSONObject(response).getJSONArray("Result");
                    JSONObject jsonObject =jsonArray.getJSONObject(0);
                    contentHow=jsonObject.getString("contentHow");

                    categoryImage=jsonObject.getString("picturePath");
                    productName=jsonObject.getString("songName");
                    songPath=jsonObject.getString("songPath");
                    artistName=jsonObject.getString("artistName");
                    lyristName=jsonObject.getString("lyristName");
                    isFree=jsonObject.getString("isFree");
                    paytmCashback=jsonObject.getString("paytmCashback");
                    description=jsonObject.getString("description");

                }
                catch (Exception e){}
                // Always reports success; failures show up in onPostExecute as null fields.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean params)
            {
                // Any exception in this block stops the update partway; the loader is then hidden
                // and a message is shown while the content stays hidden.
                try
                {
                    // Here the response's artistName supplies price and lyristName supplies
                    // priceUs. Both must be decimal integer strings for an offer to be computed.
                    price=artistName;
                    priceUs = lyristName;
                    // A member offer for this item (extraName empty or its id) takes its percentage
                    // off both prices, with the truncating math of the other offer screens.
                    try {
                        JSONObject offers = new JSONObject(offerResponse);
                        JSONArray offerData = offers.getJSONArray("OfferData");
                        // IsUserAllowForOffer is checked on every pass, so unless it is "true" the
                        // loop does not run, and only the first matching offer is applied.
                        for (int i = 0; i < offerData.length() && offers.getString("IsUserAllowForOffer").equals("true"); i++) {
                            JSONObject offer = offerData.getJSONObject(i);
                            if (offer.getString("extraName").length() == 0 || offer.getString("extraName").equals(contentId)) {
                                int discount = Integer.parseInt(offer.getString("extraValue"));
                                // Integer math truncates: price 101 with extraValue 15 gives
                                // 101*15/100 = 15, so the offer price is 86.
                                String offerPrice = String.valueOf(Integer.parseInt(artistName) - Integer.parseInt(artistName) * discount / 100);
                                priceUs = String.valueOf(Integer.parseInt(lyristName) - Integer.parseInt(lyristName) * discount / 100);
                                price = offerPrice;
                                offerType = offer.getString("extraType");
                                offerDiscount = offer.getString("extraValue");
                                break;
                            }
                        }
                    } catch (Exception e) {}
                    // Text containing a closing tag is treated as HTML and its web links are made
                    // clickable; anything else is shown as it is.
                    if (description.contains("</"))
                    {
                        productDetailsView.setText(Html.fromHtml(description));
                        Linkify.addLinks(productDetailsView, Linkify.WEB_URLS);
                    }
                    else
                        productDetailsView.setText(description);

                    prasadNameView.setText(productName);
                    // headerView is the txtHeader view, so this subCategoryName is replaced by
                    // productName two lines on, and the name view itself is hidden.
                    headerView.setText(subCategoryName);

                    prasadNameView.setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.txtHeader)).setText(productName);

                    TextView prasadPriceView = (AppSession.countryCode.equals("in")) ? BhaktiStudioDetails.this.prasadPriceView : BhaktiStudioDetails.this.prasadPriceView;
                    prasadPriceView.setText("Record and Register");

                    // A fresh list is built on each load: the main image first, then any extra
                    // images.
                    bannerList = new ArrayList<>();

                    HashMap<String, String > map = new HashMap<>();
                    map.put("BannerImage", categoryImage);
                    bannerList.add(map);
                    // contentHow is read as a comma-separated list of image addresses only when it
                    // is longer than ten characters. For example, "a.jpg,b.jpg" (11 characters)
                    // adds two banners for three in all, while a shorter value adds none. A null
                    // contentHow throws here and sends control to the outer catch.
                    if (contentHow.length()>10)
                    {
                        String[] images = contentHow.split(",");

                        for(int i=0;i<images.length;i++)
                        {
                            map = new HashMap<>();
                            map.put("BannerImage", images[i]);
                            bannerList.add(map);
                        }
                    }
                    // Auto-scrolls every 5000 ms, starting from the first banner.
                    bannerPager.setAdapter(new BannerPagerAdapter(BhaktiStudioDetails.this, bannerList));
                    bannerPager.setInterval(5000);
                    bannerPager.startAutoScroll();
                    bannerPager.setCurrentItem(0);

                    ((TextView) findViewById(R.id.lblMRP)).setVisibility(View.GONE);
                    prasadPriceView.setVisibility(View.GONE);
                    prasadDiscountView.setVisibility(View.GONE);

                    TextView cashbackView = (TextView) findViewById(R.id.txtCashbackDisc);
                    // getString yields the text "null" for a JSON null, so that case is hidden
                    // along with "0" and empty. If paytmCashback was never set it is null, equals
                    // throws, and the outer catch hides the loader and shows a message.
                    if(paytmCashback.equals("0") || paytmCashback.length()<1 || paytmCashback.equals("null") ){
                        cashbackView.setText("0%");
                        paytmLayout.setVisibility(View.GONE);
                    }
                    else{
                        // For example, a value of "5" shows "5%" with the layout visible.
                        paytmLayout.setVisibility(View.VISIBLE);

                        cashbackView.setText(paytmCashback+"%");
                    }

                    // Uses price after any offer, so a 15 percent offer on 101 shows Rs. 86.
                    broadcastInfoView.setText("To Register for "+productName+", Subscribe Now @ Rs. "+price+"/-");

                    // The content becomes visible only when every step above has succeeded.
                    loaderView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);

                }
                catch (Exception e){
                    loaderView.setVisibility(View.GONE);
                    Toast.makeText(BhaktiStudioDetails.this, "Unable to load details. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute()
            {
                // paytmLayout stays hidden until onPostExecute decides from the cashback value.
                loaderView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                paytmLayout.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Pages the banner images for the pager. Each page inflates ecomscroller, loads the image at
     * its position with Glide and shows a position label.
     */
    class BannerPagerAdapter extends PagerAdapter
    {
        Context context;
        LayoutInflater inflater;

        public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> videosList)
        {
            this.context = context;
            // Assigns the activity's bannerList field, not one of the adapter's own, so getCount
            // and instantiateItem read whatever list that field holds.
            bannerList = videosList;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The cast requires the root of ecomscroller to be a ConstraintLayout; removing the
            // view drops pages the pager no longer keeps.
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public int getCount()
        {
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            // Inflated with attachToRoot false because the page is added to the container by hand
            // below, as PagerAdapter expects in instantiateItem.
            View itemView = inflater.inflate(R.layout.ecomscroller, container, false);

            TextView pageIndexView = (TextView) itemView.findViewById(R.id.view_pager_index);
            ImageView bannerView = (ImageView) itemView.findViewById(R.id.imageView);

            // The watermark shows while the image loads.
            Glide.with(context).load(bannerList.get(position).get("BannerImage"))
                    .placeholder(R.drawable.watermark).into(bannerView);

            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(itemView);

            // Labels are one-based: position 1 in a list of three shows "2/3".
            pageIndexView.setText((position + 1) + "/" + bannerList.size());
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banner taps do nothing
                }
            });
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The page object is the inflated view itself, so an identity check is enough.
            return view == object;
        }
    }

    /**
     * Always plays from a new player; any earlier one is released first so repeated taps do not
     * pile up players.
     */
    private void startPlayback(){

        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            // When the clip ends, the listener does what a play tap would and flips the icon and
            // isPlaying, so the next tap starts playback again. Example: a tap sets isPlaying to
            // false, and completion sets it back to true with the play icon.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setBackgroundResource(isPlaying?R.drawable.recordplaystop:R.drawable.recordplay);
                    isPlaying = !isPlaying;

                }
            });
            // An IOException from setDataSource or prepare is logged and nothing plays.
            mediaPlayer.setDataSource(recordingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
    }
    /**
     * Starts microphone capture into recordingPath as AAC in an MPEG-4 container.
     */
    private void startRecording()
    {
        // recordingPath is normally set by onCreate; this builds the same path if it is still
        // null.
        if (recordingPath == null) {
            recordingPath = getExternalCacheDir().getAbsolutePath();
            recordingPath += "/22mannat.mp3";
        }

        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, then prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordingPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // If prepare fails, the recorder is released and cleared and start is skipped, so
        // stopRecording later finds no recorder.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(BhaktiStudioDetails.this, "Unable to start recording.", Toast.LENGTH_LONG).show();
            return;
        }
        mediaRecorder.start();
    }

    /**
     * The parameter shadows the field: true starts recording and false stops it.
     */
    private void toggleRecorder(boolean isRecording){
        if (isRecording)
            startRecording();
        else
            stopRecording();
    }
    /**
     * Expects a player created by startPlayback; it is set to null afterwards so the next
     * startPlayback builds a new one.
     */
    private void stopPlayback(){
        mediaPlayer.release();
        mediaPlayer = null;
    }
    /**
     * With no recorder, stop throws and is ignored and the null check skips release, so this can
     * follow a failed prepare or an earlier stop.
     */
    private void stopRecording(){
        try {
            // stop throws a RuntimeException when no valid audio was captured, e.g. when stopped
            // right after starting. The recorder is released either way.
            mediaRecorder.stop();
        }
        catch (Exception e){}
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
    /**
     * Called by the back and home icons before leaving. It cancels the timer so onFinish cannot
     * toggle recording later, stops any recording and releases the player.
     */
    private void releaseMedia() {
        countDownTimer.cancel();
        stopRecording();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    private void togglePlayback(boolean play) {
        if (play)
            startPlayback();
        else
            stopPlayback();
    }

    /**
     * Shows a non-cancelable login dialog only when isProductInfoSet is true. Each provider button
     * launches the FirebaseUI sign-in flow with request code 9001 and dismisses the dialog, and
     * the result returns to onActivityResult.
     */
    public void showLoginDialog(Boolean isProductInfoSet){

        if(isProductInfoSet) {
            View newView = LayoutInflater.from(BhaktiStudioDetails.this).inflate(R.layout.loginalert, null);
            AlertDialog.Builder customAlert = new AlertDialog.Builder(BhaktiStudioDetails.this);
            customAlert.setView(newView);
            customAlert.setCancelable(false);
            final AlertDialog dialog = customAlert.create();

            dialog.show();
            // The window background is made transparent and sized to its content, so only the
            // loginalert layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);



            Button googleLogin = dialog.findViewById(R.id.btngoogleLogin);
            googleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button offers a single provider.
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder().build());

                    // Create and launch sign-in intent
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
            Button facebookLogin = dialog.findViewById(R.id.btnfacebooklogin);
            facebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.FacebookBuilder().build());

                    // Create and launch sign-in intent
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
            Button emailLogin = dialog.findViewById(R.id.btnEmailLogin);
            emailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder().build() );

                    // Create and launch sign-in intent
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
            // The guest path skips sign-in: startPayment("true") passes its gate without a user,
            // and only for the "in" country code.
            TextView guestLogin = (TextView) dialog.findViewById(R.id.guestlogin);
            guestLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BhaktiStudioDetails.this, "Continue As Guest", Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                    if (AppSession.countryCode.equals("in"))
                        startPayment("true");
                    else
                        Toast.makeText(BhaktiStudioDetails.this, "Coming Soon", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Handles the sign-in result of request 9001. On success it stores the user's name and email
     * in the UserDetails preferences and, for the "in" country code, calls startPayment again,
     * which now passes because a user is signed in. Any exception, such as a null current user,
     * skips the rest, including the IsFirstTime write.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {

                IdpResponse.fromResultIntent(data);

                if (resultCode == RESULT_OK) {

                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // Successfully signed in
                    Toast.makeText(BhaktiStudioDetails.this, "Continue As " + user.getDisplayName(), Toast.LENGTH_LONG).show();

                    updateUserProfile(user.getDisplayName(),user.getEmail(),String.valueOf(user.getPhotoUrl()));
                    SharedPreferences preference = BhaktiStudioDetails.this.getSharedPreferences("UserDetails",MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("userName",user.getDisplayName());
                    editor.putString("userEmail",user.getEmail());
                    editor.apply();

                    if (AppSession.countryCode.equals("in"))
                        startPayment("false");
                }
                else {
                    Toast.makeText(BhaktiStudioDetails.this, "Unable to Process without Login", Toast.LENGTH_LONG).show();
                }

                // IsFirstTime becomes "false" after any sign-in attempt, successful or not, as
                // long as nothing above threw.
                SharedPreferences preferences = BhaktiStudioDetails.this.getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("IsFirstTime","false");
                editor.apply();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared by the record button and startPayment. Starting from isRecording true, recording
     * starts, the stop icon shows, the 60-second timer starts and the play button is hidden, and
     * then isRecording becomes false. The next call stops recording, cancels the timer, shows
     * "Recording Done!" and the play button, and sets the flag back to true.
     */
    void toggleRecording(Button recordButton){
        toggleRecorder(isRecording);
        recordButton.setBackgroundResource(isRecording?R.drawable.recordstop:R.drawable.recordagain);
        if (isRecording)
        {
            countDownTimer.start();
            playButton.setVisibility(View.GONE);
            broadcastInfoView.setVisibility(View.GONE);
        }
        else {
            countDownTimer.cancel();
            timerStatusView.setText("Recording Done!");
            playButton.setVisibility(View.VISIBLE);
            broadcastInfoView.setVisibility(View.VISIBLE);
        }
        // Flipped last because the branches above read the value from before this toggle.
        isRecording = !isRecording;
    }
    /**
     * Releases the recorder, timer and player, each in its own try, so one failure such as a null
     * recorder does not skip the rest.
     */
    @Override
    public void onBackPressed() {
        try
        {
            mediaRecorder.stop();
            mediaRecorder.release();
        }
        catch (Exception e){}
        try
        {
            countDownTimer.cancel();
            mediaPlayer.stop();

        }
        catch (Exception e){}
        try
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        catch (Exception e){}

        // After arriving from a notification, back opens Main2Activity and clears the flag so this
        // happens once.
        if(AppSession.fromNotification){

            AppSession.fromNotification = false;
            startActivity(new Intent(BhaktiStudioDetails.this, Main2Activity.class));

        }
        // finish is called instead of super.onBackPressed and closes the activity directly.
        BhaktiStudioDetails.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_bhakti_studio_details);



        // The loader view is built in code; it is shown while loading and also passed to
        // shareContent.
        loaderView = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);

        // Screen width is measured once and cached in AppSession. The banner pager is then made
        // half as tall as the screen is wide; for example, 1080 px wide gives 540 px.
        if (AppSession.screenWidth == 0){
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            AppSession.screenWidth = displaymetrics.widthPixels;
        }
        if (AppSession.screenWidth != 0)
        {
            int width = AppSession.screenWidth;
            bannerPager.getLayoutParams().height = (width / 2 );
            bannerPager.requestLayout();
        }
        headerView = (TextView) findViewById(R.id.txtHeader);
        topLayout = (ConstraintLayout) findViewById(R.id.constrainTop);

        catNameView = (TextView) findViewById(R.id.catName);
        productDetailsView = (TextView) findViewById(R.id.txtProductDetails);
        prasadPriceView = (TextView) findViewById(R.id.prasadPrice);
        prasadNameView = (TextView) findViewById(R.id.prasadName);
        timerStatusView = (TextView) findViewById(R.id.timerStatus);
        broadcastInfoView = (TextView) findViewById(R.id.lblBrodcastInfo);
        prasadNewPriceView = (TextView) findViewById(R.id.prasadNewPrice);
        prasadDiscountView = (TextView) findViewById(R.id.prasadDiscount);

        proceedButton = (Button) findViewById(R.id.btnProceed1);
        buyNowButton = (Button) findViewById(R.id.btnBuyNow);
        recordButton = (Button) findViewById(R.id.btnRecord);
        playButton  = (Button) findViewById(R.id.btnPlay);
        paytmLayout = (LinearLayout) findViewById(R.id.linerarpaytm);

        // Without a cached country code, the network country ISO code is used, or "in" when it is
        // empty. The code later decides whether payment opens or "Coming Soon" shows.
        if(AppSession.countryCode == null)
        {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getNetworkCountryIso();

            if(countryCode.equals("")) countryCode = "in";
            AppSession.countryCode = countryCode;
        }




        // Returns false so the pager still handles each event after asking its parents not to
        // intercept.
        bannerPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                PointF DownPT = new PointF();
                PointF curPT = new PointF();
                switch (event.getAction())
                {
                    // Keep parent views from taking over the pager's touches
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:

                        ViewGroup view = (ViewGroup) v;
                        view.requestDisallowInterceptTouchEvent(true);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The item is loaded only when extras are present; without them nothing is fetched and
        // contentId stays null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            productName = (String) bundle.get("categoryName");
            categoryId = (String) bundle.get("categoryId");
            AppSession.categoryId = categoryId;
            subCategoryId = (String) bundle.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;

            subCategoryName = (String) bundle.get("subCategoryName");
            inputFrom = (String) bundle.get("inputFrom");
            categoryImage = (String) bundle.get("categoryImage");
            contentId = (String) bundle.get("contentId");

            loadProductDetails("");
        }


        AppSession.launchSource.equals("landing");
        // Each visit uses the same fixed file, deleted here so that startPayment proceeds only
        // after a new recording.
        recordingPath = getExternalCacheDir().getAbsolutePath();
        recordingPath += "/22mannat.mp3";
        try
        {
            File file = new File(recordingPath);
            file.delete();
        } catch (Exception e) {}

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the "in" country code goes on to payment; others get "Coming Soon".
                if (AppSession.countryCode.equals("in"))
                    startPayment("false");
                else
                    Toast.makeText(BhaktiStudioDetails.this, "Coming Soon", Toast.LENGTH_LONG).show();


            }
        });

        // Built once here, so it carries the ids from the intent. productName and categoryImage
        // are read at each tap and so reflect the loaded values.
        final String shareUrl = "https://appdownload.example/MCMS2-P2/hariom.aspx?p1=bhaktistudio" + "&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=" + contentId;
        ((ImageView) findViewById(R.id.shareFb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Title = "Devotia "+ productName;
                String MSGShort = "I've participated in Devotia " + productName + " even you can. Record your song and submit" ;
                String MSG = " I've participated in Devotia  " + productName + " even you can. Record your song and submit ";
                String Image = categoryImage;
                // The first argument picks the share channel inside shareContent; each share icon
                // sends the same texts and differs only in this key.
                shareContent("facebook",shareUrl, Title,MSGShort,MSG,Image,loaderView);

            }
        });
        ((ImageView) findViewById(R.id.shareWA)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Title = "Devotia "+ productName;
                String MSGShort = "I've participated in Devotia " + productName + " even you can. Record your song and submit" ;
                String MSG = " I've participated in Devotia  " + productName + " even you can. Record your song and submit ";
                String Image = categoryImage;
                shareContent("whatsapp",shareUrl, Title,MSGShort,MSG,Image,loaderView);
            }
        });
        ((ImageView) findViewById(R.id.shareinAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Title = "Devotia "+ productName;
                String MSGShort = "I've participated in Devotia " + productName + " even you can. Record your song and submit" ;
                String MSG = " I've participated in Devotia  " + productName + " even you can. Record your song and submit ";
                String Image = categoryImage;
                shareContent("all",shareUrl, Title,MSGShort,MSG,Image,loaderView);
            }
        });

        // A refusal finishes the activity in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 200);
        // A 60-second limit that ticks each second; onTick shows the seconds left, so 45000 ms
        // shows "00:45".
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {

                timerStatusView.setText("00:" + millisUntilFinished / 1000);
            }

            // At the limit it performs the stop half of toggleRecording without cancelling the
            // finished timer. isRecording is false while recording, so toggleRecorder stops it and
            // the flag flips back to true.
            public void onFinish() {

                timerStatusView.setText("Recording Done!");
                playButton.setVisibility(View.VISIBLE);
                broadcastInfoView.setVisibility(View.VISIBLE);

                toggleRecorder(isRecording);
                recordButton.setBackgroundResource(isRecording?R.drawable.recordstop:R.drawable.recordagain);
                isRecording = !isRecording;
            }
        };

        recordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                try
                {
                    // Before toggling, a running AudioPlayerService is stopped and the shared
                    // player state in AppSession is cleared. Failures here are ignored so the
                    // toggle still happens.
                    Intent intentService = new Intent(BhaktiStudioDetails.this, AudioPlayerService.class);
                    if (ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), BhaktiStudioDetails.this))
                    {   BhaktiStudioDetails.this.stopService(intentService);
                        AppSession.playlist.clear();
                        AppSession.sharedPlayer = null;
                        AppSession.isPlayerActive = false;
                    }
                }
                catch (Exception e){}
                toggleRecording(recordButton);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag scheme as recording: true starts playback and shows the stop icon,
                // false releases the player, and then the flag flips.
                togglePlayback(isPlaying);
                playButton.setBackgroundResource(isPlaying?R.drawable.recordplaystop:R.drawable.recordplay);
                isPlaying = !isPlaying;
            }
        });

        TextView paytmTerms = (TextView) findViewById(R.id.lblPaytmTerms);
        paytmTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in the in-app web view, using a URL from resources.
                Intent intent = new Intent(BhaktiStudioDetails.this, CoomnWebView.class);
                intent.putExtra("url",getResources().getString(R.string.PaytmTermsCondition));
                intent.putExtra("name","Devotia Music");
                startActivity(intent);
            }
        });

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // releaseMedia runs first, so the timer cannot fire and the recorder and player
                // are freed before the activity closes.
                releaseMedia();
                finish();
            }
        });

        ImageView homeBtn = (ImageView)findViewById(R.id.topicon);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMedia();
                // The same release happens first, then the main screen opens before this one
                // finishes.
                Intent intent = new Intent(BhaktiStudioDetails.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView shareAll = (ImageView)findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Title = "Devotia "+ productName;
                String MSGShort = "I've participated in Devotia " + productName + " even you can. Record your song and submit" ;
                String MSG = " I've participated in Devotia  " + productName + " even you can. Record your song and submit ";
                String Image = categoryImage;
                shareContent("all",shareUrl, Title,MSGShort,MSG,Image,loaderView);
            }
        });



    }
}
