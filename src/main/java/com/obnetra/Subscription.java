/*
 * Builds the plan chooser from three parallel arrays indexed by the checked radio button, and
 * shows the user's current state from the AppSession flags. Its three buttons lead to the purchase
 * paths BaseActivity holds, and an empty coupon is refused before applyCoupon is called. Offers
 * load once at the end of onCreate and again on each plan change. Each load is one background task
 * that makes one back-end call per offer area and joins the results into a single text. A Google
 * Play purchase needs AppSession.billingClient to be ready before the button is pressed.
 */
package com.obnetra;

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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.data.SoapWebService;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offers the subscription plans and starts a purchase through the paths BaseActivity holds: Google
 * Play Billing (its billing client; a bought plan reaches handlePurchase through the client's
 * purchase listener), Paytm (requestChecksum, then PaytmChecksumTask and PaytmPaymentCallback, which
 * records the transaction with sendSubscriptionTransaction) and a subscription coupon (applyCoupon).
 * It also lists the member offers the back end gives for the chosen plan or the user's coupon.
 */
public class Subscription extends BaseActivity {

    /** The plans as BaseActivity maps them; the amount is the plan's price in rupees. */
    static final String[] PLAN_SKUS = {"new_bhakti_monthly_99", "new_bhakti_quarterly_149", "new_bhakti_half_yearly_199", "new_bhakti_yearly_299"};
    /**
     * Index i of PLAN_SKUS, PLAN_AMOUNTS and PLAN_BUTTONS describes the same plan, so the arrays
     * must keep the same length and order; index 2, for example, is the 199-rupee half-yearly
     * plan.
     */
    static final String[] PLAN_AMOUNTS = {"99", "149", "199", "299"};
    static final int[] PLAN_BUTTONS = {R.id.rbMonthly, R.id.rbQuarterly, R.id.rbHalfYearly, R.id.rbYearly};
    /** The areas whose member offers the other screens ask for. */
    static final String[] OFFER_AREAS = {"Mannat", "BhaktiStudio", "Pooja", "Prasad"};

    RadioGroup planGroup;
    TextView statusText, offersText;
    EditText couponInput;
    ImageView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ((TextView) findViewById(R.id.txtHeader)).setText("Subscription");

        progressView = findViewById(R.id.imgProgress);
        Glide.with(this).load(R.drawable.omloadernew).into(progressView);
        progressView.setVisibility(View.GONE);

        statusText = findViewById(R.id.txtSubscriptionStatus);
        offersText = findViewById(R.id.txtOffers);
        couponInput = findViewById(R.id.txtCouponCode);
        planGroup = findViewById(R.id.rgPlans);
        // The button is checked before the listener is set, so this does not start a load; the
        // load at the end of onCreate covers it.
        planGroup.check(R.id.rbMonthly);
        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadOffers();
            }
        });

        // The checks run in this order, so a Google Play member who also has a coupon sees only
        // the Google Play line.
        if (AppSession.isGooglePaid) {
            statusText.setText("You are subscribed through Google Play: " + AppSession.subscribedSku);
        } else if (AppSession.isCouponPaid) {
            statusText.setText("You are subscribed with the coupon " + AppSession.subscriptionCouponCode);
        } else if (AppSession.isSubscribed || AppSession.isPaytmSubscribed) {
            statusText.setText("You are subscribed till " + AppSession.subscriptionValidity);
        } else {
            statusText.setText("Choose a plan to become a member");
        }

        ((Button) findViewById(R.id.btnGooglePlay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyWithGooglePlay(PLAN_SKUS[selectedPlan()]);
            }
        });

        ((Button) findViewById(R.id.btnPaytm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int plan = selectedPlan();
                // The amount goes to requestChecksum as rupee text from PLAN_AMOUNTS, with the
                // matching SKU.
                requestChecksum(PLAN_AMOUNTS[plan], PLAN_SKUS[plan], progressView);
            }
        });

        ((Button) findViewById(R.id.btnApplyCoupon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coupon = couponInput.getText().toString().trim();
                if (coupon.length() == 0) {
                    couponInput.setError("Required");
                    return;
                }
                // The coupon is passed trimmed; an empty entry was already turned away above.
                applyCoupon(null, coupon);
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadOffers();
    }

    /**
     * Maps the checked button to its plan index by searching PLAN_BUTTONS. An unknown id, such as
     * -1 when nothing is checked, falls back to 0, the monthly plan.
     */
    int selectedPlan() {
        int checked = planGroup.getCheckedRadioButtonId();
        for (int i = 0; i < PLAN_BUTTONS.length; i++) {
            if (PLAN_BUTTONS[i] == checked) {
                return i;
            }
        }
        return 0;
    }

    /** Asks the store for the plan, then opens its purchase flow on BaseActivity's billing client. */
    void buyWithGooglePlay(final String sku) {
        final BillingClient billingClient = AppSession.billingClient;
        // The client must already be connected; this screen never connects it, it only shows the
        // failure toast.
        if (billingClient == null || !billingClient.isReady()) {
            Toast.makeText(this, "Unable to Subscribe Google Play Billing", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks for just the chosen subscription SKU, so the first detail in the reply is that
        // plan.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // An OK code with an empty list, which happens when the store does not know the
                // SKU, shows the same toast as a failed query.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    billingClient.launchBillingFlow(Subscription.this, flowParams);
                } else {
                    Toast.makeText(Subscription.this, "Unable to Subscribe Google Play Billing", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The offers for each area: for a coupon member those of the coupon
     * (wsDev_GetUserSubscriptionCouponOffer), otherwise those of the chosen plan
     * (wsDev_GetUserSubscriptionOffer).
     */
    void loadOffers() {
        // The SKU is read from the radio group on the main thread, before the task starts, because
        // doInBackground must not touch views.
        final String sku = PLAN_SKUS[selectedPlan()];
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                offersText.setText("Loading offers...");
            }

            @Override
            protected String doInBackground(String... strings) {
                // The user id comes from the "MyPrefsFile" preferences, not from
                // AppSession.registeredUserId.
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                String userId = prefs.getString("UserId", "");
                // Worked out once per load, so all four areas ask the same kind of question: the
                // coupon's offers or the plan's.
                boolean couponMember = AppSession.isCouponPaid && AppSession.subscriptionCouponCode.length() > 0;
                StringBuilder offers = new StringBuilder();
                for (String area : OFFER_AREAS) {
                    // The try is inside the loop, so a failed call or a reply without OfferData
                    // drops only that area, and the other areas still show.
                    try {
                        JSONObject request = new JSONObject();
                        request.put("offerFor", area);
                        request.put("userId", userId);
                        if (couponMember) {
                            request.put("subCouponCode", AppSession.subscriptionCouponCode);
                        } else {
                            request.put("sku", sku);
                        }
                        request.put("appDevId", getString(R.string.app_id));
                        String response = SoapWebService.callWebService(request.toString(),
                                couponMember ? "wsDev_GetUserSubscriptionCouponOffer" : "wsDev_GetUserSubscriptionOffer", "json");
                        JSONArray offerData = new JSONObject(response).getJSONArray("OfferData");
                        for (int i = 0; i < offerData.length(); i++) {
                            JSONObject offer = offerData.getJSONObject(i);
                            // Each offer becomes one line, "area: extraType extraValue", with "
                            // (extraName)" added only when a name is present.
                            offers.append(area).append(": ").append(offer.getString("extraType"))
                                    .append(" ").append(offer.getString("extraValue"));
                            String extraName = offer.optString("extraName", "");
                            if (extraName.length() > 0) {
                                offers.append(" (").append(extraName).append(")");
                            }
                            offers.append("\n");
                        }
                    } catch (Exception ignored) {
                        // no offer for this area
                    }
                }
                // The trim drops the final newline; no offers in any area gives "".
                return offers.toString().trim();
            }

            @Override
            protected void onPostExecute(String offers) {
                // The empty text from doInBackground is what selects "No member offers now".
                offersText.setText(offers.length() > 0 ? "Member offers:\n" + offers : "No member offers now");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
