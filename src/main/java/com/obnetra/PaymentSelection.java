/*
 * Reads the order from the extras, fills the buyer's fields with the details saved from the last
 * order, and on Proceed runs placeOrder. placeOrder checks the country, the form and the payment
 * mode, parses the price to tell a free order from a paid one, saves the details and builds the
 * order JSON. It then logs the order with wsDev_AddOrderLog, and only from that call's reply does
 * it either confirm a free order or open WebViewActivity. orderId is set once in onCreate and
 * never reassigned, so the order JSON and the payment extras carry the same id.
 */
package com.obnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.network.WebServiceCallback;
import app.network.WebServiceTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where the user picks how to pay for an order handed over by the cart ("ECOM"), Bhakti Studio,
 * pooja ("Online Pooja"), prasad ("Prasad") or Mannat screens, and gives the details the order is
 * booked for. The payment runs in WebViewActivity (CCAvenue), which confirms the order on the
 * server (the "orderJson" extra) only after the gateway's page answers Success; an order at price 0
 * (a free offer) is confirmed at once.
 */
public class PaymentSelection extends AppCompatActivity {

    /**
     * Handed to WebViewActivity as the access_code and merchant_id extras.
     */
    static final String CCAVENUE_ACCESS_CODE = "YOUR_ACCESS_CODE";
    static final String CCAVENUE_MERCHANT_ID = "YOUR_MERCHANT_ID";
    /**
     * One URL serves as both redirect_url and cancel_url, so a success and a cancellation come
     * back to the same handler page; the RSA URL goes out as rsa_key_url.
     */
    static final String CCAVENUE_RESPONSE_URL = "https://appdownload.example/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx";
    static final String CCAVENUE_RSA_URL = "https://appdownload.example/MCMS2-P2/ccavenu/getrsadevotional.aspx";

    /**
     * Each is filled from the extras in onCreate, and a missing key reads as "".
     */
    String orderType, price, productName, productId, contentId, categoryId, subCategoryId;
    String offerType, offerDiscount, orderFor, productJson;
    String orderId;

    EditText nameInput, mobileInput, emailInput, addressInput, pincodeInput, additionalInput;
    RadioGroup paymentModes;
    ImageView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);

        // The null check lets a screen opened with no extras still start; every field then takes
        // its default.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // Bundle.getString with a default returns the default for a missing key and for a null
        // value too, so orderType is never null when needsShipping and saveFreeOrder call equals
        // on it.
        orderType = extras.getString("orderType", "");
        price = extras.getString("price", "");
        productName = extras.getString("productName", "");
        productId = extras.getString("productId", "");
        // A caller that sends productId but no contentId gets the product id as the content id as
        // well.
        contentId = extras.getString("contentId", productId);
        categoryId = extras.getString("categoryId", "");
        subCategoryId = extras.getString("subCategoryId", "");
        offerType = extras.getString("OrderOfferType", "");
        offerDiscount = extras.getString("OrderOfferDiscount", "");
        orderFor = extras.getString("OrderFor", "");
        // The cart's product rows, as JSON text; buildOrder reads them only when this is
        // non-empty.
        productJson = extras.getString("json", "");
        // A 14-digit ddMMyyyyHHmmss timestamp taken when the screen opens. Pressing Proceed again
        // on the same screen reuses it, and only a new screen gets a new one.
        orderId = new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime());

        ((TextView) findViewById(R.id.txtHeader)).setText(orderType);
        ((TextView) findViewById(R.id.txtOrderSummary)).setText(productName + "\nRs. " + price);

        progressView = findViewById(R.id.imgProgress);
        Glide.with(this).load(R.drawable.omloadernew).into(progressView);
        progressView.setVisibility(View.GONE);

        nameInput = findViewById(R.id.userName);
        mobileInput = findViewById(R.id.userMobile);
        emailInput = findViewById(R.id.userEmail);
        addressInput = findViewById(R.id.userAddress);
        pincodeInput = findViewById(R.id.userPincode);
        additionalInput = findViewById(R.id.userAdditional);
        paymentModes = findViewById(R.id.rgPaymentMode);

        // The details of the last order are offered again.
        SharedPreferences userDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
        nameInput.setText(userDetails.getString("userName", ""));
        mobileInput.setText(userDetails.getString("userMobile", ""));
        emailInput.setText(userDetails.getString("userEmail", ""));
        addressInput.setText(userDetails.getString("userAddress", ""));
        pincodeInput.setText(userDetails.getString("userPincode", ""));

        Button proceedButton = findViewById(R.id.btnProceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Goods are sent by post, so the cart and prasad orders need an address and a pincode. */
    boolean needsShipping() {
        return orderType.equals("ECOM") || orderType.equals("Prasad");
    }

    boolean validateForm() {
        EditText control = null;
        if (nameInput.getText().toString().trim().length() < 3)
            control = nameInput;
        else if (mobileInput.getText().toString().trim().length() < 10)
            control = mobileInput;
        else if (!emailInput.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+"))
            control = emailInput;
        else if (needsShipping() && addressInput.getText().toString().trim().length() < 3)
            control = addressInput;
        else if (needsShipping() && !pincodeInput.getText().toString().trim().matches("[0-9]{6}"))
            control = pincodeInput;
        if (control != null) {
            control.setError("Required");
            control.requestFocus();
            return false;
        }
        return true;
    }

    void placeOrder() {
        // A user outside "in", or with no country code at all, stops here before any check runs.
        if (!"in".equals(AppSession.countryCode)) {
            Toast.makeText(this, "Coming Soon.", Toast.LENGTH_LONG).show();
            return;
        }
        if (!validateForm()) {
            return;
        }
        // Only the CCAvenue button is accepted; with no button checked the id is -1 and the order
        // stops here.
        if (paymentModes.getCheckedRadioButtonId() != R.id.rbCcavenue) {
            Toast.makeText(this, "Choose how to pay", Toast.LENGTH_LONG).show();
            return;
        }
        // Examples: "0" or "0.00" makes a free order, "251" a paid one, and "-5" or "abc" ends in
        // the error toast.
        final String amount = price.trim();
        final boolean free;
        try {
            double charge = Double.parseDouble(amount);
            if (charge < 0) {
                throw new NumberFormatException(amount);
            }
            // A free offer (the FreeMannat one sends price 0) has nothing to pay.
            free = charge == 0;
        } catch (NumberFormatException ex) {
            Toast.makeText(this, "Unable to place this order", Toast.LENGTH_LONG).show();
            return;
        }

        // The details are stored before the order is built, so they are offered again next time
        // even if the order then fails. apply() writes them in the background.
        SharedPreferences.Editor editor = getSharedPreferences("UserDetails", MODE_PRIVATE).edit();
        editor.putString("userName", text(nameInput));
        editor.putString("userMobile", text(mobileInput));
        editor.putString("userEmail", text(emailInput));
        editor.putString("userAddress", text(addressInput));
        editor.putString("userPincode", text(pincodeInput));
        editor.apply();

        final String order;
        // A non-numeric productQty in the cart rows, or cart JSON that will not parse, ends up
        // here.
        try {
            order = buildOrder(amount, free ? "Free" : "CCavenue");
        } catch (Exception ex) {
            Toast.makeText(this, "Unable to place this order", Toast.LENGTH_LONG).show();
            return;
        }

        // As the donation order does, the attempt is logged before the payment page opens.
        progressView.setVisibility(View.VISIBLE);
        // The next step runs from this call's callback whatever the log call returns, so a failed
        // log still goes on to the payment or the confirmation.
        new WebServiceTask(new WebServiceCallback() {
            @Override
            public void onResponse(String result) {
                progressView.setVisibility(View.GONE);
                if (free) {
                    saveFreeOrder(order);
                } else {
                    startCcavenuePayment(order, amount);
                }
            }
        }, this, "wsDev_AddOrderLog", order).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The order as the confirming web method (wsDev_AddEComOrder, AddMannatOrder or AddUserOrder) takes it. */
    String buildOrder(String amount, String paymentInfo) throws Exception {
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("appDevId", getString(R.string.app_id));
        order.put("orderType", orderType);
        order.put("orderStatus", "Order Placed");
        order.put("userId", AppSession.registeredUserId);
        order.put("itemName", productName);
        order.put("itemType", orderType);
        order.put("userName", text(nameInput));
        order.put("userMobile", text(mobileInput));
        order.put("userEmail", text(emailInput));
        order.put("userAddress", text(addressInput));
        order.put("userAdditional", text(additionalInput));
        order.put("userPaymentInfo", paymentInfo);
        order.put("orderPrice", amount);
        order.put("orderAmount", amount);
        order.put("contentId", contentId);
        order.put("productId", productId);
        order.put("categoryId", categoryId);
        order.put("subCategoryId", subCategoryId);
        order.put("pincode", text(pincodeInput));
        // With no coupon here, the coupon fields stay empty and couponOrderAmount equals the
        // amount.
        order.put("couponCode", "");
        order.put("couponDiscount", "");
        order.put("couponOrderAmount", amount);
        order.put("orderOfferType", offerType);
        order.put("orderOfferDiscount", offerDiscount);
        order.put("orderFor", orderFor);
        int quantity = 1;
        if (productJson.length() > 0) {
            // The cart hands its rows over as the member "Product":[…] of the order.
            JSONArray products = new JSONObject("{" + productJson + "}").getJSONArray("Product");
            quantity = 0;
            for (int i = 0; i < products.length(); i++) {
                quantity += Integer.parseInt(products.getJSONObject(i).getString("productQty"));
            }
            order.put("Product", products);
        }
        order.put("quantity", String.valueOf(quantity));
        return order.toString();
    }

    /** A free order is confirmed at once, with the web method WebViewActivity uses after a payment. */
    void saveFreeOrder(final String order) {
        // Mannat and BhaktiStudio go to wsDev_AddMannatOrder and ECOM to wsDev_AddEComOrder; every
        // other type, including "Online Pooja" and "Prasad", goes to wsDev_AddUserOrder.
        final String method = orderType.equals("Mannat") || orderType.equals("BhaktiStudio") ? "wsDev_AddMannatOrder"
                : orderType.equals("ECOM") ? "wsDev_AddEComOrder" : "wsDev_AddUserOrder";
        progressView.setVisibility(View.VISIBLE);
        new WebServiceTask(new WebServiceCallback() {
            @Override
            public void onResponse(String result) {
                progressView.setVisibility(View.GONE);
                // A reply of "0", or WebServiceTask's failure text, counts as not saved; any other
                // reply counts as a saved order.
                if (result.equals("0") || result.startsWith("Error occured")) {
                    Toast.makeText(PaymentSelection.this, "Error Occurred at saving order on server", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PaymentSelection.this, "Please check My Account section for Order", Toast.LENGTH_LONG).show();
                    // Finishing this screen after starting MyAccount keeps Back from returning to
                    // an order that is already placed.
                    startActivity(new Intent(PaymentSelection.this, MyAccount.class));
                    finish();
                }
            }
        }, this, method, order).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void startCcavenuePayment(String order, String amount) {
        // WebViewActivity points these URLs at the back-end setting where it uses them.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("access_code", CCAVENUE_ACCESS_CODE);
        intent.putExtra("merchant_id", CCAVENUE_MERCHANT_ID);
        intent.putExtra("order_id", orderId);
        intent.putExtra("currency", "INR");
        intent.putExtra("amount", amount);
        intent.putExtra("redirect_url", CCAVENUE_RESPONSE_URL);
        intent.putExtra("cancel_url", CCAVENUE_RESPONSE_URL);
        intent.putExtra("rsa_key_url", CCAVENUE_RSA_URL);
        // Each billing field is cut to a fixed length: name 50, address 20, zip 12, phone 15 and
        // email 65. A 30-character address therefore sends only its first 20 characters, while the
        // order JSON keeps the whole address.
        intent.putExtra("billing_name", limit(text(nameInput), 50));
        intent.putExtra("billing_address", limit(text(addressInput), 20));
        intent.putExtra("billing_zip", limit(text(pincodeInput), 12));
        intent.putExtra("billing_country", "India");
        intent.putExtra("billing_tel", limit(text(mobileInput), 15));
        intent.putExtra("billing_email", limit(text(emailInput), 65));
        // City and state are not asked for on this screen, so they go out empty.
        intent.putExtra("billing_city", "");
        intent.putExtra("billing_state", "");
        intent.putExtra("OrderType", orderType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", amount);
        // The order for the confirming web method, sent once the payment has succeeded.
        intent.putExtra("orderJson", order);
        startActivity(intent);
    }

    /**
     * Trimmed, so the saved details, the order and the billing extras all match what validateForm
     * checked.
     */
    static String text(EditText input) {
        return input.getText().toString().trim();
    }

    static String limit(String value, int length) {
        // A value shorter than the limit comes back unchanged, and "" comes back as "".
        return value.substring(0, Math.min(value.length(), length));
    }
}
