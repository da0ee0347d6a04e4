/*
 * Collects a donor's details and an amount on one screen, logs the attempt on the server, then
 * hands billing details to a payment web view. After a successful result it saves the confirmed
 * order. onCreate reads the launching intent's extras, prefills the form from the "UserDetails"
 * preferences and wires the buttons; the proceed button copies the amount text into price and
 * calls placeOrder. placeOrder stores the entered details, runs validateForm, posts an order log
 * in the background and, only when AppSession.countryCode is "in", calls startPayment.
 * onActivityResult calls saveOrder when the returned status reports success, and saveOrder opens
 * MyAccount if the server answers "2".
 */
package com.obnetra.demo;

import app.data.SoapWebService;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.paypal.android.sdk.payments.PayPalService;
import com.obnetra.BaseActivity;
import com.obnetra.CoomnWebView;
import com.obnetra.MyAccount;
import com.obnetra.WebViewActivity;
import com.obnetra.hariomindia.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import payment.CcavUtils;
import app.data.AnalyticsLogger;
import app.data.AppSession;
import util.FormValidator;

/**
 * Activity to place an online donation order
 */
@SuppressWarnings("deprecation")
public class DonationOrder extends BaseActivity {

    TextView categoryTitleView, termsView;

    EditText nameInput, mobileInput, emailInput, addressInput, additionalInput, amountInput;
    Button proceedButton, amount251Button, amount501Button, amount1001Button;
    CheckBox agreeCheckBox;
    /**
     * Customer fields are filled from the form in placeOrder and again in startPayment, and
     * saveOrder reads whatever values startPayment left here, including its truncated copies.
     */
    String trustName, prasadName, customerName, customerMobile, customerEmail, customerAddress, customerAdditional, orderId, categoryId, subCategoryId, subCategoryName, contentId, inputFrom;
    String defaultStatus = "Default";
    /**
     * orderPrice holds the raw amount text sent to the server as price and amount; price is the
     * text startPayment parses as an integer for the gateway. The proceed click overwrites price
     * with the amount field before placeOrder runs.
     */
    String orderPrice = "0", price = "0";
    /**
     * Filled in onCreate with a single map whose "Picture_Path" entry is the category image extra.
     */
    ArrayList<HashMap<String, String>> imageList;
    int quantity = 1;
    /**
     * progressView is created in code in onCreate rather than looked up from the layout; both
     * background tasks toggle it around their network calls.
     */
    ImageView doneImage, progressView;

    /**
     * Validates the form Fields
     *
     * @return status of validation
     */
    private boolean validateForm() {
        // Every check runs, with no early return, so each failing field gets its own error mark in
        // one pass instead of only the first. The address and additional fields are not checked
        // here.
        boolean isValid = true;
        if (!FormValidator.hasText(nameInput))
            isValid = false;
        if (!FormValidator.isValidEmail(emailInput, true)) {
            isValid = false;
        }
        if (!FormValidator.hasText(amountInput)) {
            isValid = false;
        }
        if (!FormValidator.isValidPhone(mobileInput, false)) {
            isValid = false;
        }
        if (!agreeCheckBox.isChecked()) {
            // The checkbox has no validator of its own, so the error is set on it directly; it is
            // the only rule that writes a message in this method.
            agreeCheckBox.setError("Agree To proceed");
            isValid = false;
        }

        return isValid;
    }

    /**
     * Sets up Text Watcher functionality for the TextFields
     */
    private void setupTextWatchers() {

        // Looks up the same views as onCreate, so it must run after setContentView, as the last
        // step of onCreate does. Each watcher reruns that field's validator after every edit, so
        // error marks appear and clear while typing instead of only on proceed.
        nameInput = (EditText) findViewById(R.id.userName);
        nameInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                FormValidator.hasText(nameInput);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        addressInput = (EditText) findViewById(R.id.userAddress);
        addressInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                FormValidator.hasText(addressInput);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        additionalInput = (EditText) findViewById(R.id.userAdditional);
        additionalInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                FormValidator.hasText(additionalInput);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        emailInput = (EditText) findViewById(R.id.userEmail);
        emailInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                FormValidator.isValidEmail(emailInput, true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mobileInput = (EditText) findViewById(R.id.userMobile);
        mobileInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                FormValidator.isValidPhone(mobileInput, false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Saves the Order to the server
     *
     * @param paymentInfo Payment information stored with the order
     */
    void saveOrder(final String paymentInfo) {
        // Runs the network call on the thread pool rather than the default serial executor, so it
        // does not queue behind other AsyncTasks in the app.
        new AsyncTask<String, Void, String>() {
            // Starting at an empty string means a swallowed exception leaves "" rather than null,
            // so result.equals in onPostExecute falls to the error branch instead of throwing.
            String result = "";

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The body is assembled by hand: free-text values go through JSONObject.quote,
                    // which adds the quotes and escapes characters such as quotes and line breaks.
                    // orderId is digits only and is inserted raw. String.valueOf turns a null
                    // trustName into the text "null" before quoting.
                    result = SoapWebService.callWebService("{\"orderId\":\"" + orderId + "\",\"orderType\":\"Donation\",\"orderStatus\":\"Order Placed\",\"userId\":\"" + AppSession.registeredUserId + "\",\"itemName\":" + JSONObject.quote(String.valueOf(trustName)) + ",\"itemType\":\"Donation\",\"userName\":" + JSONObject.quote(customerName) + ",\"userMobile\":" + JSONObject.quote(customerMobile) + ",\"userEmail\":" + JSONObject.quote(customerEmail) + ",\"userAddress\":" + JSONObject.quote(customerAddress) + ",\"userAdditional\":" + JSONObject.quote(customerAdditional) + ",\"userPaymentInfo\":\"" + paymentInfo + "\",\"orderPrice\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"contentId\":" + JSONObject.quote(String.valueOf(contentId)) + ",\"pincode\":\"\",\"orderAmount\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"quantity\":\"\",\"couponCode\":\"\",\"couponDiscount\":\"\",\"couponOrderAmount\":" + JSONObject.quote(String.valueOf(orderPrice)) + "}", "wsDev_AddUserOrder", "json");
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                progressView.setVisibility(View.GONE);

                // Only the exact reply "2" counts as saved; any other text, including the "" left
                // by a failed call, shows the error toast.
                if (result.equals("2")) {
                    showMessage("Please check My Account section for Order");
                    Intent intent = new Intent(DonationOrder.this, MyAccount.class);
                    startActivity(intent);
                } else {
                    showMessage("Error Occured at saving order on server");
                }
            }

            @Override
            protected void onPreExecute() {
                progressView.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the payment web view with the order and billing details
     */

    public void startPayment() {

        // Rereads the form because startPayment runs after the background log call and the fields
        // may have been edited meanwhile.
        customerName = nameInput.getText().toString();
        customerMobile = mobileInput.getText().toString();
        customerEmail = emailInput.getText().toString();
        customerAddress = addressInput.getText().toString();
        customerAdditional = additionalInput.getText().toString();

        // Each billing field is cut to a maximum length; Math.min keeps substring in range for
        // shorter input. For example, a 60-character name keeps its first 50 characters, and a
        // 12-character address is unchanged because min(12, 20) is 12.
        customerName = customerName.substring(0, Math.min(customerName.length(),
                50));
        customerAddress = customerAddress.substring(0, Math.min(
                customerAddress.length(), 20));
        // The zip is the fixed text "0", so the truncation leaves it as "0"; city and state below
        // are empty and stay empty.
        String customerZip = "0".substring(0, Math.min("0".length(), 12));
        customerMobile = customerMobile
                .substring(0, Math.min(customerMobile.length(), 15));
        customerEmail = customerEmail.substring(0, Math.min(customerEmail.length(),
                65));
        String customerCountry = "India";
        String customerCity = "";
        customerCity = customerCity.substring(0, Math.min(customerCity.length(),
                25));
        String customerState = "";
        customerState = customerState.substring(0,
                Math.min(customerState.length(), 25));
        SharedPreferences userDetails = getSharedPreferences("MyPrefsFile", 0);
        String UserId = userDetails.getString("UserId", "");
        int priceForOrder;
        try {
            // price comes from the amount field, so "251" parses to 251, while "251.50", blank or
            // non-numeric text throws. The handler shows a toast and returns before any intent is
            // built.
            priceForOrder = Integer.parseInt(price.trim());
        } catch (NumberFormatException e) {
            showMessage("Please enter a valid amount");
            return;
        }

        String cancelUrl = "https://appdownload.example/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx";
        String redirectUrl = "https://appdownload.example/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx";
        String rsaUrl = "https://appdownload.example/MCMS2-P2/ccavenu/getrsadevotional.aspx";

        String accessCode = CcavUtils.normalize("YOUR_ACCESS_CODE").toString().trim();
        String merchantId = CcavUtils.normalize("YOUR_MERCHANT_ID").toString().trim();
        String currency = CcavUtils.normalize("INR").toString().trim();
        String amount = CcavUtils.normalize(priceForOrder).toString().trim();
        // Each gateway value is normalized and trimmed first; if any of the four is empty the
        // method ends with no payment screen and no message.
        if (!(accessCode.equals("")) && !(merchantId.equals(""))
                && !(currency.equals("")) && !(amount.equals(""))) {
            Intent intent = new Intent(this, WebViewActivity.class);

            intent.putExtra("access_code", CcavUtils.normalize("YOUR_ACCESS_CODE").toString().trim());
            intent.putExtra("merchant_id", CcavUtils.normalize("YOUR_MERCHANT_ID").toString().trim());
            // The order id is the timestamp generated in onCreate, so the gateway request and the
            // logged order share one identifier.
            intent.putExtra("order_id", CcavUtils.normalize(orderId).toString().trim());

            intent.putExtra("currency", CcavUtils.normalize("INR").toString().trim());
            intent.putExtra("amount", CcavUtils.normalize(priceForOrder).toString().trim());
            intent.putExtra("redirect_url", CcavUtils.normalize(redirectUrl).toString().trim());
            intent.putExtra("cancel_url", CcavUtils.normalize(cancelUrl).toString().trim());
            intent.putExtra("rsa_key_url", CcavUtils.normalize(rsaUrl).toString().trim());

            // Billing extras use the truncated customer fields from above, so the gateway sees the
            // shortened name, address, phone and email.
            intent.putExtra("billing_name", CcavUtils.normalize(customerName).toString().trim());
            intent.putExtra("billing_address", CcavUtils.normalize(customerAddress).toString().trim());
            intent.putExtra("billing_zip", CcavUtils.normalize(customerZip).toString().trim());
            intent.putExtra("billing_country", CcavUtils.normalize(customerCountry).toString().trim());
            intent.putExtra("billing_tel", CcavUtils.normalize(customerMobile).toString().trim());
            intent.putExtra("billing_email", CcavUtils.normalize(customerEmail).toString().trim());
            intent.putExtra("billing_city", CcavUtils.normalize(customerCity).toString().trim());
            intent.putExtra("billing_state", CcavUtils.normalize(customerState).toString().trim());
            intent.putExtra("OrderType", "Donation");
            intent.putExtra("orderJson", "{\"orderId\":\"" + orderId + "\",\"orderType\":\"Donation\",\"orderStatus\":\"Order Placed\",\"userId\":\"" + AppSession.registeredUserId + "\",\"itemName\":" + JSONObject.quote(String.valueOf(trustName)) + ",\"itemType\":\"Donation\",\"userName\":" + JSONObject.quote(customerName) + ",\"userMobile\":" + JSONObject.quote(customerMobile) + ",\"userEmail\":" + JSONObject.quote(customerEmail) + ",\"userAddress\":" + JSONObject.quote(customerAddress) + ",\"userAdditional\":" + JSONObject.quote(customerAdditional) + ",\"userPaymentInfo\":\"CCavenue\",\"orderPrice\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"contentId\":" + JSONObject.quote(String.valueOf(contentId)) + ",\"pincode\":\"\",\"orderAmount\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"quantity\":\"\",\"couponCode\":\"\",\"couponDiscount\":\"\",\"couponOrderAmount\":" + JSONObject.quote(String.valueOf(orderPrice)) + "}"); // what WebViewActivity confirms once paid
            startActivity(intent);
        }
    }

    /**
     * Method to display a string message on the UI as a toast
     *
     * @param message The message to be displayed
     */
    protected void showMessage(String message) {
        // Uses the application context so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; other results are ignored. A null data intent is skipped
        // silently, so nothing is saved.
        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");

            if (data != null) {
                String resultStatus = "";
                resultStatus = data.getStringExtra("status");
                String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
                String[] responseValueArray = data.getStringArrayExtra("responseValueArray");

                // Shows the raw status first, so the user sees the gateway's own wording before
                // the success check.
                Toast.makeText(this, resultStatus, Toast.LENGTH_LONG).show();

                // Success is an exact, case-sensitive match on this text; any other status,
                // including a differently worded success, shows the failure toast and no order is
                // saved.
                if (resultStatus.equals("Transaction Successful!")) {
                    saveOrder("AtomGateway");
                } else {
                    Toast.makeText(this, "UnSuccessfull Payment", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Activity life cycle method called to configure the User Interface elements
     */
    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_order);

        // An ImageView built here and not added to the layout; it exists so the background tasks
        // can set its visibility without a null check.
        progressView = new ImageView(this);
        progressView.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.txtHeader)).setText("ONLINE DONATION");
        categoryTitleView = (TextView) findViewById(R.id.catName);
        doneImage = (ImageView) findViewById(R.id.imgDone);

        Calendar now = Calendar.getInstance();
        // Formats the current time as 14 digits: two-digit day, month, four-digit year, then hour,
        // minute and second. It serves as the order id for both the log call and the payment.
        orderId = new SimpleDateFormat("ddMMyyyyHHmmss").format(now.getTime());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            prasadName = (String) extras.get("prasadName");
            try {
                // If the "trustName" extra is missing, equals throws on null, the catch swallows
                // it and trustName stays null. An empty string falls back to prasadName.
                trustName = (String) extras.get("trustName");
                if (trustName.equals("")) {
                    trustName = prasadName;
                }
            } catch (Exception ex) {

            }

            categoryId = (String) extras.get("categoryId");
            // Copied into AppSession so other screens can read the current category and
            // subcategory.
            AppSession.categoryId = categoryId;
            subCategoryId = (String) extras.get("subCategoryId");
            AppSession.subCategoryId = subCategoryId;
            subCategoryName = (String) extras.get("subCategoryName");
            inputFrom = (String) extras.get("inputFrom");
            imageList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("Picture_Path", (String) extras.get("categoryImage"));
            imageList.add(map);
            price = (String) extras.get("price");
            // Appends ".00" to the price extra; the proceed click later replaces price with the
            // amount field text before startPayment parses it.
            price = price + ".00";
            contentId = (String) extras.get("contentId");
            // Glide shows the watermark drawable while the "image" URL loads into doneImage.
            Glide.with(this).load((String) extras.get("image")).placeholder(R.drawable.watermark).into(doneImage);
        }
        proceedButton = (Button) findViewById(R.id.btnProceed2);
        amount251Button = (Button) findViewById(R.id.btn251);
        amount501Button = (Button) findViewById(R.id.btn501);
        amount1001Button = (Button) findViewById(R.id.btn1001);
        termsView = (TextView) findViewById(R.id.termcondition);
        agreeCheckBox = (CheckBox) findViewById(R.id.chkAggreed);

        nameInput = (EditText) findViewById(R.id.userName);
        mobileInput = (EditText) findViewById(R.id.userMobile);
        emailInput = (EditText) findViewById(R.id.userEmail);
        addressInput = (EditText) findViewById(R.id.userAddress);
        additionalInput = (EditText) findViewById(R.id.userAdditional);
        amountInput = (EditText) findViewById(R.id.amount);



        // Prefills the form from the details placeOrder saved last time. Missing keys give empty
        // fields, and userAdditional is stored but not restored.
        SharedPreferences userDetails = getApplicationContext().getSharedPreferences("UserDetails", 0);
        nameInput.setText(userDetails.getString("userName", ""));
        mobileInput.setText(userDetails.getString("userMobile", ""));
        emailInput.setText(userDetails.getString("userEmail", ""));
        addressInput.setText(userDetails.getString("userAddress", ""));

        proceedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle extParams = new Bundle();
                extParams.putString("Mode", "Online");
                extParams.putString("Name", prasadName);
                // The event name is prefixed with the value from BaseActivity's getCountryPrefix,
                // so each country's clicks are logged under separate names.
                AnalyticsLogger.logEvent(DonationOrder.this, extParams, getCountryPrefix()+"DonationOrderPlaceClick");

                price = amountInput.getText().toString();
                placeOrder();
            }
        });

        // The three preset buttons only write 251, 501 or 1001 into the amount field; nothing is
        // submitted until proceed is pressed.
        amount251Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amountInput.setText("251");
            }
        });

        amount501Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amountInput.setText("501");
            }
        });

        amount1001Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amountInput.setText("1001");
            }
        });

        // Opens the terms page in CoomnWebView with a display title passed as the "name" extra.
        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DonationOrder.this, CoomnWebView.class);
                intent.putExtra("url", "http://terms.example/Mobile%20Apps/Phase%20II/Devotional%20App/terms_of_use.html");
                intent.putExtra("name", "Example Devotional");
                startActivity(intent);
            }
        });

        setupTextWatchers();
    }

    /**
     * Activity method to stop the paypal service when the activity is destroyed
     */
    public void onDestroy() {
        // Stops PayPalService when the screen closes so the service does not outlive this
        // activity.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    // Place the order to server

    /**
     * Takes in the customer details, store them in the Shared Preferences and saves the order details
     */
    void placeOrder() {

        // The amount and customer fields are read before validation, so the shared fields hold
        // whatever was typed even when the form is rejected.
        orderPrice = amountInput.getText().toString();
        customerName = nameInput.getText().toString();
        customerMobile = mobileInput.getText().toString();
        customerEmail = emailInput.getText().toString();
        customerAddress = addressInput.getText().toString();
        customerAdditional = additionalInput.getText().toString();

        SharedPreferences userDetails = getApplicationContext().getSharedPreferences("UserDetails", 0);
        SharedPreferences.Editor editor = userDetails.edit();
        editor.putString("userName", customerName);
        editor.putString("userMobile", customerMobile);
        editor.putString("userEmail", customerEmail);
        editor.putString("userAddress", customerAddress);
        editor.putString("userAdditional", customerAdditional);
        // The details are saved before validateForm, so even invalid or partial input becomes the
        // prefill on the next visit. commit writes synchronously on the main thread.
        editor.commit();

        if (validateForm()) {

            new AsyncTask<String, Void, String>() {



                @Override
                protected String doInBackground(String... params) {
                    try {
                        // The payment label depends only on AppSession.countryCode: "in" sends
                        // "Atom Online", and every other code sends "Paypal Online".
                        String PaymentInfo = "Paypal Online";
                        if (AppSession.countryCode.equals("in"))
                            PaymentInfo = "Atom Online";
                        // Logs the attempt through wsDev_AddOrderLog with a fixed appDevId of
                        // "22", an empty address and an empty couponOrderAmount. Its reply is
                        // discarded, so payment continues whether or not the log call succeeded.
                        SoapWebService.callWebService("{\"orderId\":\"" + orderId + "\",\"appDevId\":\"22\",\"orderType\":\"Donation\",\"orderStatus\":\"Order Placed\",\"userId\":\"" + AppSession.registeredUserId + "\",\"itemName\":" + JSONObject.quote(String.valueOf(prasadName)) + ",\"itemType\":\"Donation\",\"userName\":" + JSONObject.quote(customerName) + ",\"userMobile\":" + JSONObject.quote(customerMobile) + ",\"userEmail\":" + JSONObject.quote(customerEmail) + ",\"userAddress\":\"\",\"userAdditional\":" + JSONObject.quote(customerAdditional) + ",\"userPaymentInfo\":\"" + PaymentInfo + "\",\"orderPrice\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"contentId\":" + JSONObject.quote(String.valueOf(contentId)) + ",\"pincode\":\"\",\"orderAmount\":" + JSONObject.quote(String.valueOf(orderPrice)) + ",\"quantity\":\"\",\"couponCode\":\"\",\"couponDiscount\":\"\",\"couponOrderAmount\":\"\"}", "wsDev_AddOrderLog", "json");

                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    progressView.setVisibility(View.GONE);

                    // Only country code "in" continues to startPayment; every other code gets a
                    // "Coming Soon" toast and no payment screen.
                    if (AppSession.countryCode.equals("in"))
                        startPayment();
                    else
                        Toast.makeText(DonationOrder.this, "Coming Soon", Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPreExecute() {
                    progressView.setVisibility(View.VISIBLE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Shown on top of the per-field error marks that validateForm has already set.
            Toast.makeText(DonationOrder.this, "Fills proper information", Toast.LENGTH_LONG).show();
        }
    }
}
