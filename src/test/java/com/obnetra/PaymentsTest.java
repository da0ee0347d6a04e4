/*
 * Runs the payment screens against the back end and checks what each path records: CCAvenue-paid
 * shop, Mannat, Bhakti Studio and donation orders, PaymentSelection's refusals, and the Google
 * Play and Paytm subscriptions. A CCAvenue path goes gateway, then handlerPage, then pageLoaded.
 * gateway waits for WebViewActivity's client, handlerPage posts the app's form to the server and
 * follows the action it answers with, and pageLoaded fires onPageFinished and feeds the answer to
 * the HTMLOUT bridge off the main thread. The order is then read back with lastOrder.
 * server.setCcavenuePaid and the static test answers on BillingClient and PaytmPGService switch
 * payments to paid. Order ids are timestamps to the second, so tests sleep a second between
 * orders.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.obnetra.demo.DonationOrder;
import com.obnetra.hariomindia.R;
import com.paytm.pgsdk.PaytmPGService;

import app.data.AppSession;
import app.data.CartDatabase;
import app.data.SoapWebService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment paths against the back end: orders paid through CCAvenue (PaymentSelection, DonationOrder, WebViewActivity),
 * subscriptions through Google Play, Paytm and a coupon. The stand-ins answer unpaid unless a test switches them.
 */
public class PaymentsTest extends BackendTest {

    /**
     * The registered user's id, used by the lastOrder and subscription queries.
     */
    private String userId;

    @After
    public void unpaidAgain() {
        // These flags are static and outlive a test, so each one is reset; otherwise a paid answer
        // would carry into the next test.
        BillingClient.testPaidAnswer = false;
        BillingClient.testOwnedPurchases.clear();
        PaytmPGService.testPaidAnswer = false;
    }

    private void register() throws Exception {
        // Registers a device user and stores its id in the prefs, together with a topic.
        userId = new JSONObject(call("{\"appDevId\":\"22\",\"userId\":\"\",\"deviceId\":\"d1\"}", "wsUserRegistrationNew")).getString("UserId");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("UserId", userId).putString("topic", "bhakti").commit();
        AppSession.registeredUserId = userId; // as SplashActivity and BaseActivity set it from the prefs
        AppSession.countryCode = "in";
    }

    /** The user's newest order on the back end, or null. */
    private JSONObject lastOrder() throws Exception {
        // optJSONObject(0) returns null on an empty Result, which is how a missing order shows;
        // entry 0 is taken as the newest.
        return new JSONObject(call("{\"userId\":\"" + userId + "\"}", "wsDev_GetUserOrder")).getJSONArray("Result").optJSONObject(0);
    }

    private String subscription() {
        // Returns the raw JSON text, which tests search with contains for fields such as
        // isUserPaytmSubscribed.
        return call("{\"userId\":\"" + userId + "\",\"appDevId\":\"22\"}", "wsGetUserSubsInfo");
    }

    private static int cartCount() {
        // Counts the rows of the app's local cart; one cart line holds a quantity, so two shirts
        // count as 1.
        return new CartDatabase(RuntimeEnvironment.getApplication()).getCartCount();
    }

    /** Waits for the toast to show (the work behind it may run in the background). */
    private static void toastShown(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String post(String url, String form) throws Exception {
        // setDoOutput makes the connection send the form as a POST body; the whole answer is read
        // back as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The payment screen as its caller opened it, filled in, CCAvenue chosen, Proceed. */
    private static PaymentSelection proceed(Intent toPay, String address, String pincode) {
        PaymentSelection pay = open(PaymentSelection.class, toPay);
        ((EditText) pay.findViewById(R.id.userName)).setText("Asha Rao");
        ((EditText) pay.findViewById(R.id.userMobile)).setText("9876543210");
        ((EditText) pay.findViewById(R.id.userEmail)).setText("asha@mail.example");
        ((EditText) pay.findViewById(R.id.userAddress)).setText(address);
        ((EditText) pay.findViewById(R.id.userPincode)).setText(pincode);
        // paymentModes is the screen's RadioGroup, checked directly to choose CCAvenue.
        pay.paymentModes.check(R.id.rbCcavenue);
        pay.findViewById(R.id.btnProceed).performClick();
        return pay;
    }

    /** The screen the payment screen opens next. */
    private static Intent pay(Intent toPay) throws Exception {
        // A full address and pincode, so that goods sent by post also pass the screen's checks.
        return nextStarted(proceed(toPay, "12 Temple Road", "400001"));
    }

    private static Intent order(String type, String price) {
        // Only type, price, product name and content id are set; priceUs and the offer extras are
        // absent unless a test adds them.
        return new Intent(RuntimeEnvironment.getApplication(), PaymentSelection.class).putExtra("orderType", type)
                .putExtra("price", price).putExtra("productName", "Siddhivinayak").putExtra("contentId", "58201");
    }

    /** Two T shirts in the cart, Buy now as a guest: the gateway screen's intent. */
    private static Intent checkoutCart() throws Exception {
        // Quantity 2 at 599 each, so the cart total is 1198, the price asserted below.
        new CartDatabase(RuntimeEnvironment.getApplication()).insertCartItem("60001", "Om Namah Shivaya T Shirt", "799", "599", "2",
                "M", "Saffron", "599", "25", "", "false", "0", "T Shirt", "false", "", "", "0", "0");
        EcomProductCart cart = open(EcomProductCart.class, new Intent());
        // Buy now is pressed only after the cart list has loaded its item.
        waitFor(() -> cart.productList.getAdapter() != null);
        cart.findViewById(R.id.btnBuyNow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.guestlogin).performClick();
        Intent toPay = nextStarted(cart);
        assertEquals("1198", toPay.getStringExtra("price"));
        return pay(toPay);
    }

    /** The gateway screen once its payment request is encrypted with the back end's key and its page set up. */
    private static WebViewActivity gateway(Intent toGateway) throws Exception {
        WebViewActivity web = open(WebViewActivity.class, toGateway);
        // The web view client is set only once the request is encrypted and the page set up, so
        // its presence marks the screen as ready.
        waitFor(() -> Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getWebViewClient() != null);
        return web;
    }

    /** The web view posts the app's form (URLs through the back-end setting, as the app posts them) and follows the answer. */
    private String[] handlerPage(WebViewActivity web) throws Exception {
        Intent i = web.getIntent();
        // Form fields come from the gateway intent; the redirect and cancel URLs go through
        // SoapWebService.backend, and enc_val is the screen's encryptedRequest, URL-encoded
        // because it is a form value.
        String page = post(server.baseUrl() + "/transaction/initTrans", "access_code=" + i.getStringExtra("access_code")
                + "&merchant_id=" + i.getStringExtra("merchant_id") + "&order_id=" + i.getStringExtra("order_id")
                + "&redirect_url=" + SoapWebService.backend(i.getStringExtra("redirect_url"))
                + "&cancel_url=" + SoapWebService.backend(i.getStringExtra("cancel_url"))
                + "&enc_val=" + URLEncoder.encode(web.encryptedRequest, "UTF-8"));
        // The answer page must hold a form action; that URL is then posted with the order id, and
        // the pair returned is {handler URL, handler page}.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        return new String[] {action.group(1), post(action.group(1), "order_id=" + i.getStringExtra("order_id"))};
    }

    /** The handler page finishes loading: the app reads it through its JavaScript interface (off the main thread). */
    private static void pageLoaded(WebViewActivity web, String[] page) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = Shadows.shadowOf(view);
        // onPageFinished with the handler URL makes the app load a javascript: URL that passes the
        // page to HTMLOUT.processHTML.
        shadow.getWebViewClient().onPageFinished(view, page[0]);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML"));
        Object bridge = shadow.getJavascriptInterface("HTMLOUT");
        // processHTML is found by name and made accessible, so the call works whatever the bridge
        // class's visibility.
        Method processHtml = bridge.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        // The page is wrapped in head tags and run on a new thread; get waits for it and rethrows
        // any failure as an ExecutionException.
        FutureTask<Object> js = new FutureTask<>(() -> processHtml.invoke(bridge, "<head>" + page[1] + "</head>"));
        new Thread(js).start();
        js.get();
    }

    /**
     * A CCAvenue shop order: cancelled when unpaid, refused when its order id is reused, recorded
     * when paid, and left in the cart when the back end cannot save it.
     */
    @Test
    public void shopOrderIsRecordedOnlyWhenPaid() throws Exception {
        register();
        WebViewActivity unpaid = gateway(checkoutCart());
        pageLoaded(unpaid, handlerPage(unpaid));
        // Unpaid: the cancel toast, the gateway finishes, no order exists and the cart still holds
        // its one line.
        toastShown("Transaction Cancelled!  Please try again.");
        assertTrue(unpaid.isFinishing());
        assertNull(lastOrder());
        assertEquals(1, cartCount());

        // The same order again: the gateway gives no key for a used order id, so no payment starts.
        WebViewActivity again = open(WebViewActivity.class, unpaid.getIntent());
        // The same intent brings back the same order id, so the screen shows the toast and
        // finishes.
        toastShown("Unable to start the payment. Please try again.");
        assertTrue(again.isFinishing());

        Thread.sleep(1000); // a new order id (a timestamp to the second)
        // From here on the gateway answers paid.
        server.setCcavenuePaid(true);
        WebViewActivity web = gateway(checkoutCart());
        pageLoaded(web, handlerPage(web));
        // Paid: a next screen starts, the toast points to My Account, and the cart is emptied.
        Intent next = nextStarted(web);
        toastShown("Please check My Account section for Order");
        assertEquals(0, cartCount());
        JSONObject order = lastOrder();
        // The newest order carries the gateway's order id, type ECOM and a status without Pending.
        assertEquals(web.getIntent().getStringExtra("order_id"), order.getString("orderId"));
        assertEquals("ECOM", order.getString("orderType"));
        assertFalse(order.getString("orderStatus").contains("Pending"));
        // MyAccount, opened with the started intent, lists exactly that one order and shows its id
        // in the row.
        ListView list = open(MyAccount.class, next).findViewById(R.id.myOrder);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView shownId = list.getAdapter().getView(0, null, list).findViewById(R.id.orderId);
        assertTrue(shownId.getText().toString().contains(order.getString("orderId")));

        // Paid, but the back end cannot confirm the order: the user is told and the cart stays.
        Thread.sleep(1000);
        // A third cart with a new order id, still answered as paid.
        WebViewActivity unconfirmed = gateway(checkoutCart());
        String[] page = handlerPage(unconfirmed);
        // The server stops after the handler page is fetched but before it is processed, so the
        // paid answer reaches the app while saving the order fails.
        server.stop();
        pageLoaded(unconfirmed, page);
        toastShown("Error Occurred at saving order on server");
        // The screen stays open and the cart keeps its line.
        assertFalse(unconfirmed.isFinishing());
        assertEquals(1, cartCount());
    }

    /** The first Mannat, free (the FreeMannat offer, price 0), is confirmed without a payment page; a priced one is paid. */
    @Test
    public void mannatOrders() throws Exception {
        register();
        // The FreeMannat order priced 0 skips the gateway: PaymentSelection goes straight to
        // MyAccount and the order is confirmed.
        Intent free = order("Mannat", "0").putExtra("OrderOfferType", "FreeMannat").putExtra("OrderOfferDiscount", "100");
        assertEquals(MyAccount.class.getName(), pay(free).getComponent().getClassName());
        toastShown("Please check My Account section for Order");
        assertFalse(lastOrder().getString("orderStatus").contains("Pending"));

        Thread.sleep(1000); // a new order id (a timestamp to the second)
        server.setCcavenuePaid(true);
        // A priced Mannat opened with the extras MannatDetails passes on.
        MannatOrder mannat = open(MannatOrder.class, new Intent().putExtra("orderType", "Mannat").putExtra("price", "251")
                .putExtra("priceUs", "5").putExtra("productName", "Siddhivinayak").putExtra("contentId", "58201")
                .putExtra("OrderOfferType", "Normal").putExtra("OrderOfferDiscount", "0"));
        assertEquals("Charges- 251 INR", ((TextView) mannat.findViewById(R.id.orderPrice)).getText().toString());
        mannat.findViewById(R.id.btnProceed).performClick();
        // Proceed starts PaymentSelection, which pay fills and submits, and the result opens the
        // gateway.
        WebViewActivity web = gateway(pay(nextStarted(mannat)));
        pageLoaded(web, handlerPage(web));
        // Once paid, the app moves on to MyAccount and the order is recorded as Mannat under the
        // gateway's order id.
        assertEquals(MyAccount.class.getName(), nextStarted(web).getComponent().getClassName());
        JSONObject paid = lastOrder();
        assertEquals(web.getIntent().getStringExtra("order_id"), paid.getString("orderId"));
        assertEquals("Mannat", paid.getString("orderType"));
        assertFalse(paid.getString("orderStatus").contains("Pending"));
    }

    /** A paid Bhakti Studio order is confirmed with wsDev_AddMannatOrder and restarts the app (SplashActivity). */
    @Test
    public void bhaktiStudioPaidRestartsTheApp() throws Exception {
        register();
        server.setCcavenuePaid(true);
        // A Bhakti Studio order for 151, through the gateway and paid.
        WebViewActivity web = gateway(pay(order("BhaktiStudio", "151")));
        pageLoaded(web, handlerPage(web));
        // The next screen is the splash rather than MyAccount, and the order is saved as
        // BhaktiStudio without Pending.
        assertEquals(SplashActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        toastShown("Subscription Successful");
        assertEquals("BhaktiStudio", lastOrder().getString("orderType"));
        assertFalse(lastOrder().getString("orderStatus").contains("Pending"));
    }

    /**
     * A donation of 501 through DonationOrder and the gateway, recorded as Donation once paid.
     */
    @Test
    public void donationPaidIsRecorded() throws Exception {
        register();
        server.setCcavenuePaid(true);
        // trustName is empty and price is 0 here; the amount comes from btn501.
        DonationOrder donation = open(DonationOrder.class, new Intent().putExtra("prasadName", "Temple Trust").putExtra("trustName", "")
                .putExtra("price", "0").putExtra("contentId", "70001").putExtra("categoryId", "1").putExtra("subCategoryId", "2"));
        ((EditText) donation.findViewById(R.id.userName)).setText("Asha Rao");
        ((EditText) donation.findViewById(R.id.userMobile)).setText("9876543210");
        ((EditText) donation.findViewById(R.id.userEmail)).setText("asha@mail.example");
        donation.findViewById(R.id.btn501).performClick();
        ((CheckBox) donation.findViewById(R.id.chkAggreed)).setChecked(true);
        donation.findViewById(R.id.btnProceed2).performClick();
        WebViewActivity web = gateway(nextStarted(donation));
        pageLoaded(web, handlerPage(web));
        // Only that a next screen starts is checked here.
        nextStarted(web);
        assertEquals("Donation", lastOrder().getString("orderType"));
        assertFalse(lastOrder().getString("orderStatus").contains("Pending"));
    }

    /** Goods sent by post need an address and a pincode; outside India nothing is offered. */
    @Test
    public void paymentSelectionRefusesWhatItCannotPlace() throws Exception {
        register();
        PaymentSelection prasad = proceed(order("Prasad", "101"), "12 Temple Road", "");
        // pincodeInput is the screen's pincode field; left empty, it gets Required.
        assertEquals("Required", prasad.pincodeInput.getError().toString());
        AppSession.countryCode = "us";
        prasad.pincodeInput.setText("400001");
        // With the pincode filled but the country "us", Proceed shows Coming Soon. and starts
        // nothing.
        prasad.findViewById(R.id.btnProceed).performClick();
        toastShown("Coming Soon.");
        assertNull(Shadows.shadowOf(prasad).getNextStartedActivity());
    }

    /**
     * Reaches Subscription from Settings once AppSession.billingClient is set, then waits until
     * the offers text has left its Loading state.
     */
    private Subscription openSubscription() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        waitFor(() -> AppSession.billingClient != null);
        settings.findViewById(R.id.mySubscription).performClick();
        Subscription sub = open(Subscription.class, nextStarted(settings));
        waitFor(() -> !sub.offersText.getText().toString().startsWith("Loading"));
        return sub;
    }

    @Test
    public void googlePlaySubscription() throws Exception {
        register();
        Subscription sub = openSubscription();
        // A non-member sees no member offers.
        assertEquals("No member offers now", sub.offersText.getText().toString());
        sub.findViewById(R.id.btnGooglePlay).performClick();
        // With the unpaid answer, Play fails: a toast, isGooglePaid false and no subscription on
        // the back end.
        toastShown("Unable to Subscribe Google Play Billing");
        assertFalse(AppSession.isGooglePaid);
        assertTrue(subscription().contains("\"isUserPaytmSubscribed\":\"false\""));

        BillingClient.testPaidAnswer = true;
        sub.findViewById(R.id.btnGooglePlay).performClick();
        // Paid: the back end records Bhakti Monthly and AppSession marks the user paid with the
        // monthly SKU.
        toastShown("Subscription Successfull.");
        waitFor(() -> subscription().contains("Bhakti Monthly"));
        assertTrue(subscription().contains("\"isUserCouponSubscribed\":\"true\""));
        assertTrue(AppSession.isGooglePaid);
        assertEquals("new_bhakti_monthly_99", AppSession.subscribedSku);
        // A paid member sees no ads.
        assertFalse(sub.shouldShowAds());

        // The back end refuses subscription coupons; a refused coupon leaves a paid member paid.
        ((EditText) sub.findViewById(R.id.txtCouponCode)).setText("FREE100");
        sub.findViewById(R.id.btnApplyCoupon).performClick();
        toastShown("Wrong Coupon Code !!!");
        // Both paid flags stay true and no coupon code is kept.
        assertTrue(AppSession.isCouponPaid && AppSession.isGooglePaid);
        assertEquals("", AppSession.subscriptionCouponCode);

        // Buying the owned plan again: Play answers "already owned" with no purchase list.
        AppSession.packageValidityDays = "";
        // Validity was cleared first, so reading 30 afterwards shows that this path set it again.
        sub.findViewById(R.id.btnGooglePlay).performClick();
        toastShown("You Already Subscribed.");
        assertEquals("30", AppSession.packageValidityDays);
    }

    @Test
    public void paytmSubscription() throws Exception {
        register();
        Subscription sub = openSubscription();
        sub.findViewById(R.id.btnPaytm).performClick();
        // The unpaid Paytm answer shows the cancel message and leaves the user without a Paytm
        // subscription.
        toastShown("Transaction CancelledUser cancelled the transaction");
        assertTrue(subscription().contains("\"isUserPaytmSubscribed\":\"false\""));

        PaytmPGService.testPaidAnswer = true;
        Thread.sleep(1000); // a new order id (a timestamp to the second)
        ((RadioGroup) sub.findViewById(R.id.rgPlans)).check(R.id.rbYearly);
        // With the yearly plan checked and Paytm paid, the screen starts the app again.
        sub.findViewById(R.id.btnPaytm).performClick();
        Intent restart = nextStarted(sub);
        toastShown("Subscription Successful");
        // The back end holds the yearly SKU.
        assertTrue(subscription().contains("new_bhakti_yearly_299"));
        // Running the splash from the restart intent reads the user's state back into AppSession.
        nextStarted(open(SplashActivity.class, restart));
        assertTrue(AppSession.isSubscribed && AppSession.isPaytmSubscribed);
        Subscription again = openSubscription();
        // A fresh Subscription screen shows the end date and the member offers, among them
        // Mannat's flat 20.
        assertTrue(again.statusText.getText().toString().startsWith("You are subscribed till "));
        assertTrue(again.offersText.getText().toString().contains("Mannat: FlatMannatDiscount 20"));

        // No checksum from the back end: the payment is not started (even if it would be paid).
        server.stop();
        // With the server stopped, the Paytm button shows the start-failure toast and opens
        // nothing.
        again.findViewById(R.id.btnPaytm).performClick();
        toastShown("Unable to start the payment. Please try again.");
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }
}
