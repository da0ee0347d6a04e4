/*
 * Receives the outcome of a payment started by PaytmChecksumTask and turns it into feedback for
 * the user. Each error or cancel callback only shows a toast. A response whose status contains
 * "success" records a tracking event and passes the full set of transaction fields to the
 * activity's sendSubscriptionTransaction. That call also receives the task's product id and
 * progress view.
 */
package com.obnetra;

import android.os.Bundle;
import android.widget.Toast;

import com.kochava.base.Tracker;

import app.data.AppSession;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

class PaytmPaymentCallback implements PaytmPaymentTransactionCallback {
    /**
     * Source of the activity, subscription id, product id and progress view that the callbacks
     * use.
     */
    final PaytmChecksumTask task;
    PaytmPaymentCallback(PaytmChecksumTask task) {
        this.task = task;
    }

    @Override
    public void onBackPressedCancelTransaction() {
        // Cancel and error callbacks only inform the user; no transaction is sent to the back end
        // for them.
        Toast.makeText(task.activity.getApplicationContext(), "Transaction cancelled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(task.activity.getApplicationContext(), "UI Error " + s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(task.activity.getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Toast.makeText(task.activity.getApplicationContext(), "Unable to load webpage " + s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Toast.makeText(task.activity.getApplicationContext(), "Transaction Cancelled" + s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Toast.makeText(task.activity.getApplicationContext(), "Authentication failed: Server error" + s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {

        // get values from the payment response
        String status = inResponse.getString("STATUS");
        // Case-insensitive substring test: a status such as TXN_SUCCESS lowercases to txn_success
        // and passes, and any other status goes to the else branch.
        if (status.toLowerCase().contains("success")) {

            String custID = AppSession.registeredUserId;
            String bankName =inResponse.getString("BANKNAME");
            String orderID = inResponse.getString("ORDERID");
            String txnAmt = inResponse.getString("TXNAMOUNT");
            String txnDate = inResponse.getString("TXNDATE");
            String txnID = inResponse.getString("TXNID");
            String respCode =  inResponse.getString("RESPCODE");
            String paymnetMode =  inResponse.getString("PAYMENTMODE");
            String bankTXNID =  inResponse.getString("BANKTXNID");
            String currency =  inResponse.getString("CURRENCY");
            String gatewayName =  inResponse.getString("GATEWAYNAME");
            String respMsg =  inResponse.getString("RESPMSG");
            // The event type carries the subscription id, e.g. Subscription_12, while its name is
            // always SubscriptionDone.
            Tracker.Event subscriptionDoneEvent = new Tracker.Event("Subscription_" + task.subscriptionId);
            subscriptionDoneEvent.setName("SubscriptionDone");
            Tracker.sendEvent(subscriptionDoneEvent);
            // Passes the fields in the fixed order sendSubscriptionTransaction takes, with the
            // literal "OneTimeSubscription" after the status and the task's product id and
            // progress view at the end.
            task.activity.sendSubscriptionTransaction(custID, status, "OneTimeSubscription", bankName, orderID, txnAmt, txnDate, txnID,respCode,paymnetMode,bankTXNID,currency,gatewayName,respMsg, task.productId, task.progressView);
        } else {
            // Any other status only shows a toast; nothing is sent to the back end.
            Toast.makeText(task.activity, "Transaction not completed.", Toast.LENGTH_LONG).show();
        }
    }
}
