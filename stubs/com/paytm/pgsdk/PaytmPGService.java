// Stand-in for com.paytm.pgsdk.PaytmPGService (Paytm PG SDK 1.x). There is no Paytm gateway here and
// it never answers paid on its own: every startPaymentTransaction ends in onTransactionCancel
// (STATUS TXN_FAILURE, "User cancelled the transaction").
// Seam for tests only (nothing in the app or stubs sets it): testPaidAnswer makes the transaction
// succeed: onTransactionResponse with STATUS TXN_SUCCESS and the order's ORDER_ID / TXN_AMOUNT.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PaytmPGService {
    private static final String TAG = "PaytmPGService";

    /** Seam for tests only: when true, the next transactions are paid. */
    public static volatile boolean testPaidAnswer = false;

    private final String environment;
    private PaytmOrder order;

    private PaytmPGService(String environment) {
        this.environment = environment;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService("production");
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService("staging");
    }

    public synchronized void initialize(PaytmOrder inOrder, PaytmClientCertificate inCertificate) {
        this.order = inOrder;
    }

    public synchronized void startPaymentTransaction(Context inCtxt, boolean inIsHideHeader,
                                                     boolean inSendAllChecksumResponseParametersToPGServer,
                                                     PaytmPaymentTransactionCallback inPaymentTransactionCallback) {
        Map<String, String> params = order == null ? null : order.getRequestParamMap();
        Handler main = new Handler(Looper.getMainLooper());
        if (params == null) {
            main.post(() -> inPaymentTransactionCallback.someUIErrorOccurred("Order is not initialized"));
            return;
        }
        Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        if (!testPaidAnswer) {
            Log.i(TAG, environment + " transaction " + params.get("ORDER_ID") + ": cancelled by the user");
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "141");
            response.putString("RESPMSG", "User has not completed transaction.");
            main.post(() -> inPaymentTransactionCallback.onTransactionCancel("User cancelled the transaction", response));
            return;
        }
        Log.i(TAG, environment + " transaction " + params.get("ORDER_ID") + ": paid (test answer)");
        response.putString("STATUS", "TXN_SUCCESS");
        response.putString("RESPCODE", "01");
        response.putString("RESPMSG", "Txn Success");
        response.putString("TXNID", UUID.randomUUID().toString().replace("-", ""));
        response.putString("BANKTXNID", String.valueOf(System.currentTimeMillis()));
        response.putString("BANKNAME", "TEST BANK");
        response.putString("PAYMENTMODE", "PPI");
        response.putString("GATEWAYNAME", "WALLET");
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ROOT).format(new Date()));
        main.post(() -> inPaymentTransactionCallback.onTransactionResponse(response));
    }
}
