/*
 * Asks the back end for a Paytm checksum for one order and, if one arrives, starts a live Paytm
 * payment in the given activity. The progress view is shown on the UI thread before the call and
 * hidden after it. The callback created at the end keeps this task, so it can reach the activity,
 * subscription id, product id and progress view when the payment reports back.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmPGService;

import app.data.AppSession;

import java.util.HashMap;

import com.paytm.pgsdk.PaytmOrder;

class PaytmChecksumTask extends AsyncTask<String, Void, String> {
    final BaseActivity activity;
    final ImageView progressView;
    final String orderId;
    final int amount;
    final String mobile;
    final String subscriptionId;
    final String productId;
    String checksum = "";

    PaytmChecksumTask(BaseActivity activity, ImageView progressView, String orderId, int amount, String mobile, String subscriptionId, String productId) {
        this.activity = activity;
        this.progressView = progressView;
        this.orderId = orderId;
        this.amount = amount;
        this.mobile = mobile;
        this.subscriptionId = subscriptionId;
        this.productId = productId;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The same order id, registered user id, amount and mobile also go into the payment
            // map in onPostExecute, so the checksum request and the payment carry identical
            // values.
            String params = "{\"ORDER_ID\":\"" + orderId + "\",\"CUST_ID\":\"" + AppSession.registeredUserId + "\",\"TXN_AMOUNT\":\"" + amount + "\",\"MOBILE\":\"" + mobile + "\"}";
            checksum = SoapWebService.callWebService(params, "wsDev_GetPaytmChecksumBhakti", "json");
        } catch (Exception e) {
            // nothing to do, checksum stays an empty string
        }
        // onPostExecute reads the checksum field; the value returned here is the same string.
        return checksum;
    }

    @Override
    protected void onPreExecute() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String result) {
        progressView.setVisibility(View.GONE);
        if (checksum.isEmpty() || checksum.startsWith("Error occured")) { // the back end gave no checksum
            Toast.makeText(activity, "Unable to start the payment. Please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", AppSession.registeredUserId);
        paramMap.put("MOBILE_NO", mobile);
        paramMap.put("CHANNEL_ID", "WAP");
        // amount is an int, so it is sent as a whole number, e.g. 199 becomes "199".
        paramMap.put("TXN_AMOUNT", String.valueOf(amount));
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);

        paramMap.put("CHECKSUMHASH", checksum);
        PaytmOrder Order = new PaytmOrder(paramMap);

        // The order is set up on the live gateway service before the transaction starts; results
        // go to PaytmPaymentCallback, which holds this task.
        PaytmPGService transactionManager = PaytmPGService.getProductionService();
        transactionManager.initialize(Order, null);
        transactionManager.startPaymentTransaction(activity, true, true, new PaytmPaymentCallback(this));
    }
}
