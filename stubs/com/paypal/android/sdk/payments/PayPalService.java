// Stand-in for com.paypal.android.sdk.payments.PayPalService (PayPal Android SDK 2.x): the SDK's
// background service. The app only stops it; nothing here takes a payment.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
