/*
 * Drives the shop screens under Robolectric against a live back end, which it also reaches
 * directly through call and ShopSeam to seed data and read side effects. Most tests start with
 * register, which creates a user through a web method and writes its id into the preferences and
 * AppSession, and @After signs Firebase out again. Cart state is seeded straight into CartDatabase
 * rows before a screen opens. Clicks are followed by nextStarted to read the started intent, or by
 * waitFor, because screens load in the background, before strings are compared.
 */
package com.obnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.obnetra.hariomindia.R;

import app.data.AppSession;
import app.data.CartDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import server.ShopSeam;

/** The shop against the back end: store pages, product, cart and coupon, checkout, orders, order media, ratings and call requests. */
public class ShopTest extends BackendTest {
    /**
     * Rows written here show up in EcomProductCart, and rows the product screen adds can be read
     * back through firstCartRow.
     */
    private final CartDatabase cart = new CartDatabase(RuntimeEnvironment.getApplication());
    /**
     * Set by register and sent by order as the order's owner, so any test that places an order
     * must register first.
     */
    private String userId;

    /**
     * Runs after every test so the next one starts with no signed-in user, which the checkout's
     * sign-in prompt relies on.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A registered user in India, as the splash leaves the session. */
    private void register() throws Exception {
        // The reply is parsed as JSON and its UserId kept; getString throws if the back end omits
        // it, which fails the test early.
        userId = new JSONObject(call("{\"appDevId\":\"22\",\"userId\":\"\",\"deviceId\":\"d1\"}", "wsUserRegistrationNew")).getString("UserId");
        // commit writes synchronously, so the id is stored before any screen opens and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("UserId", userId).commit();
        AppSession.registeredUserId = userId;
        AppSession.countryCode = "in";
    }

    /** A cart row (size M, colour Red) as the product screen stores it. */
    private void addRow(String id, String price, String discount, String wrap, String premium, String cap) {
        // A wrap of "0" stores the wrapped flag "false" and any other amount stores "true", e.g.
        // wrap "30" gives a wrapped row priced 30 for wrapping; price goes in two positions.
        cart.insertCartItem(id, "Item " + id, "999", price, "1", "M", "Red", price, discount, "", String.valueOf(!wrap.equals("0")), wrap,
                "T Shirt", "false", "", "", premium, cap);
    }

    private String firstCartRow(String... keys) {
        // Reads each key from the first cart row and joins them with spaces, e.g. ("productSize",
        // "productColor") gives "M Saffron"; on an empty cart get(0) throws.
        return Arrays.stream(keys).map(cart.getCartItems().get(0)::get).collect(Collectors.joining(" "));
    }

    /** The text view `id` of a screen, dialog or row. */
    private static TextView tv(Object in, int id) {
        // Views are searched as they are, while activities and dialogs are searched from their
        // window's decor view; anything else is cast to Dialog and throws ClassCastException.
        View root = in instanceof View ? (View) in : in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : ((Dialog) in).getWindow().getDecorView();
        return root.findViewById(id);
    }

    private static String text(Object in, int id) {
        return tv(in, id).getText().toString();
    }

    /** The framework dialog a task shows (not its progress dialog). */
    private static android.app.AlertDialog frameworkDialog() throws Exception {
        // ProgressDialog is itself an android.app.AlertDialog, so it is excluded by name;
        // requiring isShowing keeps an earlier, dismissed dialog from being returned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(Spinner spinner, int position) {
        // Calls the listener directly, with the position passed as both position and id, so the
        // screen reacts on this thread without Spinner dispatching a selection; a spinner with no
        // listener throws here.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** The listed names are the expected ones, once the reload (in the background) has answered. */
    private static void assertNames(String expected, EcomProductType type) throws Exception {
        // The adapter stays null until the first load, so both conditions must hold; the assert
        // after the wait reports the actual names if they never matched.
        waitFor(() -> type.recyclerView.getAdapter() != null && expected.equals(names(type)));
        assertEquals(expected, names(type));
    }

    private static String names(EcomProductType type) {
        // Each name gets a trailing semicolon, so two products read "A;B;" and order matters; rows
        // are bound through the adapter rather than read from visible children.
        return IntStream.range(0, type.recyclerView.getAdapter().getItemCount())
                .mapToObj(i -> text(bound(type.recyclerView, i), R.id.txtProductName) + ";").collect(Collectors.joining());
    }

    private static EcomProductDetails product(String productId) throws Exception {
        EcomProductDetails details = open(EcomProductDetails.class, new Intent().putExtra("productId", productId));
        // topLayout becomes visible once the details have loaded, so fields read afterwards hold
        // the back end's data.
        waitFor(() -> details.topLayout.getVisibility() == View.VISIBLE);
        return details;
    }

    /** The store as the empty cart's Buy now opens it, its first product type tapped, and that product list. */
    @Test
    public void storeOpensAProductListThatSearchesSortsFiltersAndOpensAProduct() throws Exception {
        // With no rows added the cart is empty, and its Buy now leads to the store.
        EcomProductCart empty = open(EcomProductCart.class, new Intent());
        empty.findViewById(R.id.btnBuyNow).performClick();
        EcomMore store = open(EcomMore.class, nextStarted(empty));
        ListView types = store.findViewById(R.id.gv_SongList);
        // Waits for all four product types before tapping the first one's image.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        types.getAdapter().getView(0, null, types).findViewById(R.id.songImageList).performClick();
        EcomProductType type = open(EcomProductType.class, nextStarted(store));
        assertNames("Om Namah Shivaya T Shirt;Hare Krishna T Shirt;", type);
        // The search text is in capitals yet still matches "Hare Krishna", so the search ignores
        // case.
        type.text.setText("KRISH");
        assertNames("Hare Krishna T Shirt;", type);
        choose(type.findViewById(R.id.spinSort), 1); // Price (H to L)
        // The sort's reload lists both products again, not only the one the search had left.
        assertNames("Hare Krishna T Shirt;Om Namah Shivaya T Shirt;", type);
        choose(type.findViewById(R.id.spinPrice), 3); // Filter, Saffron, White, Yellow
        // Position 3 of the list named above is Yellow, and only Hare Krishna passes it.
        assertNames("Hare Krishna T Shirt;", type);
        bound(type.recyclerView, 0).performClick();
        Intent details = nextStarted(type);
        // Class name and productId are joined so one assert checks both; 60002 is the Hare Krishna
        // product the filter left.
        assertEquals(EcomProductDetails.class.getName() + " 60002", details.getComponent().getClassName() + " " + details.getStringExtra("productId"));
    }

    @Test
    public void productShowsItsDetailsAndReviewsAndFillsTheCart() throws Exception {
        register();
        EcomProductDetails p = product("60001");
        // Reviews load separately from the details, so their adapter is awaited before the review
        // count is read.
        waitFor(() -> p.reviewList.getAdapter() != null);
        // The review count text carries its own leading space, which is why the joiner in front of
        // it has none.
        assertEquals("Om Namah Shivaya T Shirt / Gift Wrap @ Rs.30 / Subscribe and get 10% off / 2 user ratings", p.productNameView.getText() + " / "
                + p.giftWrapCheckBox.getText() + " / " + p.offerView.getText() + " /" + p.reviewCountView.getText());
        choose(p.sizeSpinner, 2); // Size, S, M, L, XL
        // Position 1 of the colour spinner is Saffron, as the stored row below shows.
        choose(p.colorSpinner, 1);
        p.giftWrapCheckBox.performClick();
        p.addToCartButton.performClick();
        assertEquals("Product Added Successfully in your CART. 1 Item In CART.", getTextOfLatestToast());
        // A second add with the same product, size and colour is refused instead of adding another
        // line.
        p.addToCartButton.performClick();
        assertEquals("Product already Added in your CART.", getTextOfLatestToast());
        // The discount price is 600 because no subscriber flag is set yet, and the gift wrap
        // ticked above is stored as wrapped at 30.
        assertEquals("M Saffron 600 true 30", firstCartRow("productSize", "productColor", "productDiscountPrice", "productIsWrapped", "productWrapPrice"));
        p.buyNowButton.performClick();
        assertEquals(EcomProductCart.class.getName(), nextStarted(p).getComponent().getClassName());
        p.findViewById(R.id.shareinAll).performClick();
        // Decoding first lets the check match whether or not the link's separators are
        // percent-encoded.
        assertTrue(URLDecoder.decode(nextStarted(p).getStringExtra(Intent.EXTRA_TEXT), "UTF-8").contains("p1=ecomproductdetails&p2=60001"));
        p.findViewById(R.id.txtNeedHelp).performClick(); // Need help: the query goes to the back end once the fields are filled
        Dialog help = ShadowDialog.getLatestDialog();
        tv(help, R.id.txtName).setText("Asha Rao");
        tv(help, R.id.txtMobile).setText("9876543210");
        tv(help, R.id.prefix).setText("91");
        tv(help, R.id.txtEMail).setText("asha@mail.example");
        tv(help, R.id.txtQuery).setText("Is XL in stock?");
        help.findViewById(R.id.btnSubmit).performClick();
        // The query is posted in the background, so the test waits until ShopSeam has recorded a
        // request.
        waitFor(() -> !ShopSeam.emailRequests(server).isEmpty());
        Map<String, String> sent = ShopSeam.emailRequests(server).get(0);
        // The mobile is the prefix 91 followed by the ten digits, and the request type joins the
        // store name with the product name.
        assertEquals("BhaktiStore Om Namah Shivaya T Shirt|919876543210|Is XL in stock?", sent.get("requestType") + "|" + sent.get("mobile") + "|" + sent.get("query"));
        AppSession.isSubscribed = AppSession.isPaytmSubscribed = true; // a subscriber, as the splash leaves the session for one
        assertEquals("Offer Price.540", product("60001").premiumPriceView.getText().toString()); // 600 less 10%, under the cap of 100
    }

    private static EcomProductCart openCart() throws Exception {
        EcomProductCart c = open(EcomProductCart.class, new Intent());
        // The adapter is set only after the screen has read the cart, so rows are not built before
        // it exists.
        waitFor(() -> c.productList.getAdapter() != null);
        return c;
    }

    private static View cartRow(EcomProductCart c, int i) {
        // Asks the adapter for row i with no view to recycle, so each call binds that position's
        // current data.
        return c.productList.getAdapter().getView(i, null, c.productList);
    }

    private static void waitForTotal(EcomProductCart c, String discount, String total) throws Exception {
        // Built exactly as the screen formats it, with a newline between the parts, e.g. ("113",
        // "1567") waits for "Discount : Rs.113\nCart Total: Rs.1567".
        String shown = "Discount : Rs." + discount + "\nCart Total: Rs." + total;
        waitFor(() -> c.totalText.getText().toString().equals(shown));
        assertEquals(shown, c.totalText.getText().toString());
    }

    /** Quantities and removal change the totals; each member discount is capped per row, and the rows' discounts add up. */
    @Test
    public void cartTotalsFollowQuantitiesRemovalAndMemberDiscounts() throws Exception {
        register();
        // Row 0 is 600 with a 30 gift wrap, member rate 10 and cap 100; row 1 is 1050 unwrapped,
        // rate 10 and cap 50.
        addRow("60001", "600", "25", "30", "10", "100");
        addRow("60021", "1050", "30", "0", "10", "50");
        // 113 is 63 + 50: 10% of 630 stays under its cap of 100, while 10% of 1050, 105, is cut to
        // its cap of 50.
        EcomProductCart c = openCart();
        waitForTotal(c, "113", "1567"); // 630 less 63, and 1050 less its cap of 50
        // Quantity 2 makes row 0 1260, whose 10%, 126, is cut to 100; the discount becomes 100 +
        // 50 = 150 and the total 1260 + 1050 - 150 = 2160.
        cartRow(c, 0).findViewById(R.id.btnplus).performClick();
        waitForTotal(c, "150", "2160"); // 1260 less the cap of 100
        cartRow(c, 0).findViewById(R.id.btnminus).performClick();
        waitForTotal(c, "113", "1567");
        // Removing row 1 leaves only row 0: 630 less its 63 gives 567.
        cartRow(c, 1).findViewById(R.id.imgDustbin).performClick();
        waitForTotal(c, "63", "567");
    }

    /** The shared bar on two screens: its six buttons open their screens; the cart badge counts the cart's lines and hides once it is empty. */
    @Test
    public void sharedBarOpensItsScreensAndCountsTheCartLines() throws Exception {
        register();
        EcomProductDetails p = product("60001");
        // Size M here and size L below give two separate lines, because a line is told apart by
        // its size.
        choose(p.colorSpinner, 1);
        choose(p.sizeSpinner, 2); // Size, S, M, L, XL
        p.addToCartButton.performClick();
        choose(p.sizeSpinner, 3);
        p.addToCartButton.performClick();
        // The controller is kept so the screen can be paused and resumed later, which is when the
        // badge is read again.
        ActivityController<EcomProductCart> screen = Robolectric.buildActivity(EcomProductCart.class, new Intent()).setup();
        EcomProductCart c = screen.get();
        // Badge text and visibility are joined so one assert checks both.
        assertEquals("2 " + View.VISIBLE, text(c, R.id.txtCCount) + " " + c.findViewById(R.id.txtCCount).getVisibility());
        for (Activity s : new Activity[] {p, c}) {
            StringBuilder opened = new StringBuilder();
            // Each button's click is read from the next started intent, in this order, and both
            // screens must give the same six targets.
            for (int b : new int[] {R.id.img_Home, R.id.img_setting, R.id.img_myvideo, R.id.img_popular, R.id.img_shop, R.id.img_Cart}) {
                s.findViewById(b).performClick();
                // Stripping the package leaves one leading space per class name, matching the
                // expected string.
                opened.append(nextStarted(s).getComponent().getClassName().replace("com.obnetra.", " "));
            }
            assertEquals(" Main2Activity SettingActivity MyAccount favorite MyNotification EcomProductCart", opened.toString());
        }
        waitFor(() -> c.productList.getAdapter() != null);
        // Both rows are taken before any removal, because after the first removal the list holds
        // one row and position 1 no longer exists.
        View first = cartRow(c, 0), second = cartRow(c, 1);
        first.findViewById(R.id.imgDustbin).performClick();
        second.findViewById(R.id.imgDustbin).performClick();
        // Pausing and resuming makes the screen redraw its bar before the badge is checked.
        screen.pause().resume();
        assertEquals(View.INVISIBLE, c.findViewById(R.id.txtCCount).getVisibility());
    }

    /** A coupon is offered only on undiscounted rows; the back end decides which code holds for the product. */
    @Test
    public void couponAppliesTheDiscountTheBackEndAnswers() throws Exception {
        register();
        // Row 0 has a discount of 25 and row 1 none; row 1's coupon field is the one used below.
        addRow("60001", "600", "25", "0", "0", "0");
        addRow("60002", "699", "0", "0", "0", "0");
        EcomProductCart c = openCart();
        View row = cartRow(c, 1);
        // Validating with an empty code sets an error on the field.
        row.findViewById(R.id.couponValidate).performClick();
        assertEquals("Required", String.valueOf(tv(row, R.id.userCouponCode).getError()));
        tv(row, R.id.userCouponCode).setText("SHIVA15"); // only for the Shiva and Ganesha prints
        row.findViewById(R.id.couponValidate).performClick();
        // The back end refuses SHIVA15 for this product, and the row says so in couponResult.
        waitFor(() -> "Invalid Coupon".equals(text(row, R.id.couponResult)));
        tv(row, R.id.userCouponCode).setText("BHAKTI10");
        row.findViewById(R.id.couponValidate).performClick();
        // Row 1 now shows 630, so the total is 600 + 630 = 1230; with rate and cap 0 on both rows
        // the discount line stays 0.
        waitForTotal(c, "0", "1230");
        assertEquals("10% Coupon Applied Successfully", getTextOfLatestToast());
        // The row is bound again through cartRow to read the price the coupon left.
        assertEquals("Price Rs.630", text(cartRow(c, 1), R.id.txtProductDisountPrice));
    }

    /** Buy now without a user asks to sign in; after sign-in the order goes to PaymentSelection with the cart's total. */
    @Test
    public void checkoutAfterSignInHandsTheOrderToPaymentSelection() throws Exception {
        register();
        addRow("60001", "600", "25", "30", "0", "0");
        addRow("60002", "699", "0", "0", "0", "0");
        // The coupon is written straight into the row matched by product, size and colour, the M
        // and Red that addRow stores.
        cart.applyCoupon("60002", "M", "Red", "BHAKTI10", "10");
        EcomProductCart c = openCart();
        c.findViewById(R.id.btnBuyNow).performClick();
        // With no one signed in, Buy now shows a dialog whose e-mail login button starts the
        // sign-in screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEmailLogin).performClick();
        Intent signIn = nextStarted(c);
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", null, "password"); // as the sign-in screen does on OK
        // Delivering RESULT_OK for the sign-in request lets the checkout that Buy now began go on
        // to payment.
        Shadows.shadowOf(c).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Intent pay = nextStarted(c); // 600 + 30 gift wrap, and 699 less the coupon's 10%
        assertEquals(PaymentSelection.class.getName(), pay.getComponent().getClassName());
        assertEquals("1260 ECOM BhaktiStore 60002", pay.getStringExtra("price") + " " + pay.getStringExtra("orderType") + " " + pay.getStringExtra("productName") + " " + pay.getStringExtra("productId"));
        // The json extra holds an object's members without the outer braces, so they are added
        // before parsing.
        JSONArray products = new JSONObject("{" + pay.getStringExtra("json") + "}").getJSONArray("Product");
        // Index 1 is the 60002 row, carrying the coupon's reduced price and its code.
        assertEquals("2 630 BHAKTI10", products.length() + " " + products.getJSONObject(1).getString("productDiscountPrice") + " " + products.getJSONObject(1).getString("productCoupon"));
    }

    /** An order of the user's placed through the back end's own web method, taken as paid `minutes` ago; MyAccount's button for it tapped. */
    private Intent order(String method, String type, int minutes, int button) throws Exception {
        // 77 followed by nanoTime modulo 100000, e.g. 7712345, so each call gets a new id; small
        // remainders give shorter ids.
        String orderId = "77" + System.nanoTime() % 100000;
        String line = "{\"productId\":\"60001\",\"productName\":\"Om Namah Shivaya T Shirt\",\"productSize\":\"M\",\"productColor\":\"Saffron\","
                + "\"productQty\":\"2\",\"productDiscountPrice\":\"600\",\"productIsWrapped\":\"false\",\"productWrapPrice\":\"0\"}";
        // Only ECOM orders carry a Product array, whose single line is 2 × 600, matching
        // orderPrice 1200; the web method must answer "2".
        assertEquals("2", call("{\"orderId\":\"" + orderId + "\",\"userId\":\"" + userId + "\",\"orderType\":\"" + type + "\",\"itemName\":\"" + type
                + "\",\"orderPrice\":\"1200\",\"orderAmount\":\"1200\"" + (type.equals("ECOM") ? ",\"Product\":[" + line + "]" : "") + "}", method));
        // Backdates the payment, which the details screens use for the timeline and the cancel
        // rule checked in the tests.
        ShopSeam.paidMinutesAgo(server, orderId, minutes);
        MyAccount account = open(MyAccount.class, new Intent());
        ListView list = account.findViewById(R.id.myOrder);
        // Exactly one order must be listed, which holds because each test registers a new user
        // before ordering.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // button picks the action in that row, such as orderView for details or orderMediaView for
        // media.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        return nextStarted(account);
    }

    private static String statuses(ListView list) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        // Row texts are joined with no separator; each status starts with " - ", so three of them
        // read " - Order Placed - Order Confirmed - Courier".
        return IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> text(list.getAdapter().getView(i, null, list), R.id.orderStatus)).collect(Collectors.joining());
    }

    @Test
    public void ecomOrderShowsItsTimelineAndRowsAndTakesACancellation() throws Exception {
        register();
        // Paid one minute ago, so the order can still be cancelled.
        Intent toDetails = order("wsDev_AddEComOrder", "ECOM", 1, R.id.orderView);
        EcomOrderDetails d = open(EcomOrderDetails.class, toDetails);
        assertEquals(" - Order Placed - Order Confirmed", statuses(d.statusList));
        assertEquals("Order No:" + toDetails.getStringExtra("orderId"), text(d, R.id.lblOrderId));
        View product = d.productList.getAdapter().getView(0, null, d.productList);
        assertEquals("Size: M|Color: Saffron| Qty: 2", text(product, R.id.txtProductSize) + "|" + text(product, R.id.txtProductColor) + "|" + text(product, R.id.txtProductQty));
        d.cancelText.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty reason sets an error on the field and keeps the dialog open.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please put Cancel Reason", String.valueOf(tv(ask, R.id.editTextDialogUserInput).getError()));
        tv(ask, R.id.editTextDialogUserInput).setText("Ordered the wrong size");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        // The screen is opened again so the status list is read back from the back end after the
        // cancellation.
        EcomOrderDetails again = open(EcomOrderDetails.class, toDetails);
        assertTrue(statuses(again.statusList).endsWith(" - Order Cancelled"));
        again.cancelText.performClick();
        assertEquals("This Order already Cancelled!!!", getTextOfLatestToast());
    }

    /** A Prasad order gone to the courier: tracking copies the id and opens the courier page; it can no longer be cancelled. */
    @Test
    public void userOrderShowsTrackingAndRefusesALateCancellation() throws Exception {
        register();
        // Paid ten minutes ago, which is past the time this order could be cancelled.
        Intent toDetails = order("wsDev_AddUserOrder", "Prasad", 10, R.id.orderView);
        UserOrderDetails d = open(UserOrderDetails.class, toDetails);
        assertEquals(" - Order Placed - Order Confirmed - Courier", statuses(d.statusList));
        // Row 2 is the Courier status, which holds the tracking link.
        d.statusList.getAdapter().getView(2, null, d.statusList).findViewById(R.id.trackingURL).performClick();
        String orderId = toDetails.getStringExtra("orderId");
        // The copied tracking id is TRK followed by the order id.
        assertEquals("TRK" + orderId, ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Intent page = nextStarted(d);
        assertEquals(CoomnWebView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/track-order.html?order=" + orderId));
        assertEquals("Time Up!! this order cannot be cancelled", text(d, R.id.txtCancelInfo));
        d.cancelButton.performClick();
        assertEquals("Time Up!! this order cannot be cancelled", getTextOfLatestToast());
    }

    /** A done pooja's media by type; a granted download saves into HariOm, and opening or sharing hands on that file. */
    @Test
    public void orderMediaIsGroupedByTypeAndDownloads() throws Exception {
        register();
        // the screen looks for saved media at the device's fixed /storage/emulated/0: external storage is made that folder
        File saved = new File("/storage/emulated/0/HariOm/Pooja Mantra.mp3");
        // Deleted first so a file left by an earlier run does not count as already saved.
        saved.delete();
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("/storage/emulated/0")));
        OrderMedia media = open(OrderMedia.class, order("wsDev_AddUserOrder", "Online Pooja", 5, R.id.orderMediaView));
        waitFor(() -> media.listMixContent.getAdapter() != null);
        ListView sections = media.listMixContent;
        // One section per media type, in distinctTypes order, so Video, Audio and Wallpaper.
        assertEquals("3 [Video, Audio, Wallpaper]", sections.getAdapter().getCount() + " " + media.distinctTypes);
        // Section 1 is Audio, and the first item of its horizontal list is the mantra.
        View item = bound(sections.getAdapter().getView(1, null, sections).findViewById(R.id.horizontallist), 0);
        assertEquals("Pooja Mantra", text(item, R.id.mediatxt));
        item.findViewById(R.id.downloadMediaImage).performClick(); // no storage permission yet: it is asked for
        assertNotNull(Shadows.shadowOf(media).getLastRequestedPermission());
        // With both permissions granted, the next tap can go on to the download.
        Shadows.shadowOf(media.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        item.findViewById(R.id.mediaimg).performClick(); // not saved yet: opening it offers the download
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The completion message is in a framework AlertDialog, fetched through frameworkDialog so
        // the progress dialog is skipped.
        assertEquals("Media download is completed.Check Device InternalStorage/HariOm/.", text(frameworkDialog(), android.R.id.message));
        assertTrue(saved.length() > 0);
        item.findViewById(R.id.mediaimg).performClick(); // saved: it opens
        Uri opened = nextStarted(media).getData();
        item.findViewById(R.id.shareText).performClick();
        // Sharing starts a chooser, and the intent it wraps carries the file as EXTRA_STREAM.
        Uri shared = nextStarted(media).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // Both the opened and the shared URI must point at the saved file.
        assertEquals("file:" + saved + " file:" + saved, opened.getScheme() + ":" + opened.getPath() + " " + shared.getScheme() + ":" + shared.getPath());
        for (File f = saved; f != null; f = f.getParentFile()) f.delete(); // the file, and the folders if left empty
    }

    /** Rate us opens the rating; a signed-in user must give title, review and stars; the review then shows with the product. */
    @Test
    public void ratingNeedsItsFieldsAndShowsWithTheProduct() throws Exception {
        register();
        // The rating screen is used by a signed-in user with name, e-mail and phone.
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", "9876543210", "password");
        EcomProductDetails p = product("60001");
        p.findViewById(R.id.txtRateUs).performClick();
        AddRating rating = open(AddRating.class, nextStarted(p));
        View add = rating.findViewById(R.id.btnAddRating);
        // Each tap below fills one more field, title, then review, then stars, and each missing
        // one stops the submit with its own message.
        add.performClick();
        assertEquals("Required", String.valueOf(tv(rating, R.id.etTitle).getError()));
        rating.titleInput.setText("Soft cotton");
        add.performClick();
        assertEquals("Required", String.valueOf(tv(rating, R.id.stReview).getError()));
        rating.reviewInput.setText("Fits well.");
        add.performClick();
        assertEquals("Rating Required", getTextOfLatestToast());
        rating.ratingBar.setRating(4);
        add.performClick();
        // The screen finishes once the review has been posted.
        waitFor(rating::isFinishing);
        assertEquals("Your review will be posted shortly", getTextOfLatestToast());
        EcomProductDetails again = product("60001");
        waitFor(() -> again.reviewList.getAdapter() != null);
        // The count rises from 2 to 3 and the new review is listed first.
        assertEquals(" 3 user ratings Soft cotton", again.reviewCountView.getText() + " " + text(bound(again.reviewList, 0), R.id.txtHeader));
    }

    /** A call request as the home's "callservice" item opens it: checked, confirmed, posted. */
    @Test
    public void callRequestIsCheckedConfirmedAndPosted() throws Exception {
        register();
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", "9876543210", "password");
        // categoryName becomes the confirmation's message and description the closing one, as the
        // dialogs below show.
        AddCall call = open(AddCall.class, new Intent().putExtra("name", "Talk to a Pandit").putExtra("path", "0")
                .putExtra("description", "A pandit will call you within a day.").putExtra("categoryName", "Request a call from a pandit?"));
        call.addRatingButton.performClick();
        assertEquals("Required", String.valueOf(tv(call, R.id.etTitle).getError()));
        call.titleInput.setText("Griha pravesh");
        call.addRatingButton.performClick();
        assertEquals("Required", String.valueOf(tv(call, R.id.stReview).getError()));
        call.reviewInput.setText("Need a muhurat next month");
        call.addRatingButton.performClick();
        // With both fields filled, submitting first shows a confirmation dialog.
        android.app.AlertDialog confirm = frameworkDialog();
        assertEquals("Request a call from a pandit?", text(confirm, android.R.id.message));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the confirmation is no longer the latest dialog, so frameworkDialog cannot
        // return it again while it is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        android.app.AlertDialog done = frameworkDialog();
        assertEquals("A pandit will call you within a day.", text(done, android.R.id.message));
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(call::isFinishing);
        // Call requests are read back as ratings of type callservice on product 0 through the
        // rating web method.
        String posted = call("{\"appDevId\":\"22\",\"productId\":\"0\",\"ratingType\":\"callservice\"}", "wsDev_GetProductRating");
        // The whole reply is the failure message, so a miss shows what was stored.
        assertTrue(posted, posted.contains("\"ratingTitle\":\"Griha pravesh\""));
    }

    /** A call request the back end does not take: the screen says so and keeps the text. */
    @Test
    public void callRequestNotTakenStaysOpen() throws Exception {
        register();
        FirebaseAuth.getInstance().signedIn("Asha Rao", "asha@mail.example", "9876543210", "password");
        AddCall call = open(AddCall.class, new Intent().putExtra("description", "A pandit will call you within a day."));
        call.titleInput.setText("Griha pravesh");
        call.reviewInput.setText("Need a muhurat next month");
        // The back end property is moved to a local address before submitting, so the post fails.
        System.setProperty("app.backend", "http://127.0.0.1:9");
        call.addRatingButton.performClick();
        frameworkDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast comes after the failed request, so the test waits for it.
        waitFor(() -> getTextOfLatestToast() != null);
        assertEquals("Unable to submit your details. Please try again.", getTextOfLatestToast());
        assertFalse(call.isFinishing());
        assertEquals("Griha pravesh", call.titleInput.getText().toString());
    }
}
