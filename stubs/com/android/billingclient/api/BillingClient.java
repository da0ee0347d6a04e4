// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing 4). There is no Play
// Store here, and it never answers paid on its own: setup finishes OK, queryPurchases finds no
// purchase, querySkuDetailsAsync describes the asked SKUs (id and type only), and every launchBillingFlow
// ends in onPurchasesUpdated(USER_CANCELED) (ITEM_ALREADY_OWNED, with no list, for an owned SKU).
// Seams for tests only (nothing in the app or stubs sets them): testPaidAnswer makes
// launchBillingFlow buy the flow's SKU (onPurchasesUpdated OK with an unacknowledged PURCHASED
// Purchase, which is then owned), and testOwnedPurchases holds the purchases queryPurchases lists.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final String TAG = "BillingClient";

    /** Seam for tests only: when true, launchBillingFlow completes the purchase. */
    public static volatile boolean testPaidAnswer = false;
    /** Seam for tests only: the purchases the user owns (queryPurchases lists them). */
    public static final List<Purchase> testOwnedPurchases = new CopyOnWriteArrayList<>();

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the library, which binds to the Play service and may fail or lose it later, setup
     * here always finishes OK and ready turns true at once, so onBillingServiceDisconnected is
     * never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        onMain(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * skuType is ignored: every entry of testOwnedPurchases is listed, in-app and subscription
     * alike, where the library lists only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(testOwnedPurchases));
    }

    /**
     * Every asked SKU gets details, even one the store has never heard of, where the library
     * returns only products defined for the app; readiness is not checked here.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        onMain(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * The activity is unused and no purchase screen is shown; readiness is not checked before
     * answering.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details can't be null.");
        }
        String sku = params.skuDetails.getSku();
        for (Purchase owned : testOwnedPurchases) {
            if (owned.getSkus().contains(sku)) {
                // as Play answers for a subscription the user already owns: no purchase list
                onMain(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned."), null));
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned.");
            }
        }
        if (!testPaidAnswer) {
            Log.i(TAG, "Purchase flow for " + sku + ": the user cancelled");
            onMain(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return result(BillingResponseCode.OK, "");
        }
        try {
            Purchase purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", BillingClient.SkuType.SUBS.equals(params.skuDetails.getType()))
                    .put("acknowledged", false).toString(), "");
            testOwnedPurchases.add(purchase);
            Log.i(TAG, "Purchase flow for " + sku + ": purchased (test answer)");
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            onMain(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * The token is matched only against testOwnedPurchases, so a purchase made outside this stub
     * always gets ITEM_NOT_OWNED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        for (Purchase owned : testOwnedPurchases) {
            if (owned.getPurchaseToken().equals(params.getPurchaseToken())) {
                try {
                    JSONObject json = new JSONObject(owned.getOriginalJson()).put("acknowledged", true);
                    testOwnedPurchases.set(testOwnedPurchases.indexOf(owned), new Purchase(json.toString(), owned.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answer = result(BillingResponseCode.OK, "");
                break;
            }
        }
        BillingResult finalAnswer = answer;
        onMain(() -> responseListener.onAcknowledgePurchaseResponse(finalAnswer));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing, and build below does not require it, whereas the library's build throws
         * IllegalArgumentException unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
