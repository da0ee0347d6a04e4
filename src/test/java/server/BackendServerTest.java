/*
 * Exercises BackendServer the way the app talks to it: SOAP methods go through
 * SoapWebService.callWebService with one JSON argument, and REST, payment gateway, calendar and
 * media paths use plain HTTP. Every test starts a new server with port 0 and points the
 * app.backend system property at it for the test's duration. Helpers register users, post forms,
 * run the RSA-encrypted payment flow and read the subscription flags. Tests chain these steps:
 * register, pay or record a transaction, then read back the state that one server instance keeps.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.data.SoapWebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;

import javax.crypto.Cipher;

/** The stand-in back end, driven the way the app drives it: SOAP through SoapWebService, plain HTTP for the rest. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    /**
     * The field is replaced before every test and stopped after it, so no user, order or rating
     * carries over between tests.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, and the address actually in use is read back through baseUrl(); every
        // path below is appended to it.
        server = BackendServer.start(0);
        // The SOAP calls in these tests are expected to reach whatever server this property names,
        // which the second-server check in keepsWhatTheAppWrites depends on.
        System.setProperty("app.backend", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later test from reaching a stopped server through a
        // leftover value.
        System.clearProperty("app.backend");
    }

    /**
     * Sends the JSON as the method's "json" parameter and returns the reply text. An unknown
     * method comes back as text starting "Error occured", not as an exception.
     */
    private static String call(String json, String method) {
        return SoapWebService.callWebService(json, method, "json");
    }

    private static String register() throws Exception {
        // An empty userId asks for a new user. Later calls send the reply's UserId either quoted
        // or bare.
        String reply = call("{\"appDevId\":\"22\",\"googleDeviceId\":\"token-1\",\"userId\":\"\",\"deviceId\":\"device-1\"}",
                "wsUserRegistrationNew");
        return new JSONObject(reply).getString("UserId");
    }

    private String http(String method, String path, String contentType, String body) throws Exception {
        // Returns the status and body as one string, for example "200 []". Callers compare
        // prefixes or cut the first four characters, which are the three-digit status and a space.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // With a null body no output stream is opened; the GET requests here are made this way.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // HttpURLConnection puts the body of a 4xx or 5xx answer on the error stream, and
        // getInputStream would throw there instead.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return status + " " + out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String form(String... pairs) throws Exception {
        // Builds a urlencoded body from alternating names and values. Only the values are encoded,
        // so form("a", "x y") gives "a=x+y". An odd number of arguments runs past the array and
        // throws.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return b.toString();
    }

    /** Pays (or fails to pay) an order through the CCAvenue pages as WebViewActivity does; returns the handler page. */
    private String ccavenue(String orderId, String amount) throws Exception {
        // The first step asks for the public key for this access code and order. substring(4)
        // drops the "200 " prefix, and an ERROR answer fails the test.
        String key = http("POST", "/MCMS2-P2/ccavenu/getrsadevotional.aspx", "application/x-www-form-urlencoded",
                form("access_code", "AC1", "order_id", orderId)).substring(4).trim();
        assertFalse(key, key.contains("ERROR"));
        // The key arrives as Base64 of an X.509 SubjectPublicKeyInfo, which is the encoding
        // X509EncodedKeySpec reads.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        // The payment fields are encrypted with RSA and PKCS#1 padding, then Base64-encoded into
        // enc_val.
        String enc = Base64.getEncoder().encodeToString(rsa.doFinal(("amount=" + amount + "&currency=INR&billing_name=Ravi")
                .getBytes(StandardCharsets.UTF_8)));
        String handler = server.baseUrl() + "/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx";
        // The transaction page must answer 200 and contain the handler address sent as both
        // redirect_url and cancel_url.
        String page = http("POST", "/transaction/initTrans", "application/x-www-form-urlencoded",
                form("access_code", "AC1", "merchant_id", "M1", "order_id", orderId, "redirect_url", handler,
                        "cancel_url", handler, "enc_val", enc));
        assertTrue(page, page.startsWith("200 ") && page.contains(handler));
        // The handler page for the order is returned with its status prefix. Whether it reads as
        // paid depends on setCcavenuePaid, as ccavenueAnswersUnpaidUnlessATestSwitchesItToPaid
        // shows.
        return http("POST", "/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx", "application/x-www-form-urlencoded",
                form("order_id", orderId));
    }

    private static JSONObject subscriptionInfo(String userId) throws Exception {
        // The userId goes into the JSON unquoted. A reply of 20 characters or fewer fails the test
        // before it is parsed.
        String reply = call("{\"notificationId\":\"null\",\"appDevId\":\"22\",\"userId\":" + userId + ",\"language\":\"Default\"}",
                "wsGetUserSubsInfo");
        assertTrue(reply, reply.length() > 20);
        return new JSONObject(reply);
    }

    private static boolean subscribed(String userId) throws Exception {
        JSONObject info = subscriptionInfo(userId);
        JSONArray coupon = info.getJSONArray("SubCouponSubscriptionData");
        // The coupon list is checked first, and when it is empty the first Paytm entry decides. A
        // flag counts as set when its text contains "true".
        if (coupon.length() > 0) {
            return coupon.getJSONObject(0).getString("isUserCouponSubscribed").contains("true");
        }
        return info.getJSONArray("PaytmSubscriptionData").getJSONObject(0).getString("isUserPaytmSubscribed").contains("true");
    }

    @Test
    public void answersTheStartUpCalls() throws Exception {
        String userId = register();
        // A new user's id must not be "0".
        assertNotEquals("0", userId);
        // a second registration of the same user keeps its id; a new install gets a new one
        assertEquals(userId, new JSONObject(call("{\"appDevId\":\"22\",\"googleDeviceId\":\"t\",\"userId\":\"" + userId
                + "\",\"deviceId\":\"device-1\"}", "wsUserRegistrationNew")).getString("UserId"));
        assertNotEquals(userId, register());

        // A freshly registered user has no subscription.
        assertFalse(subscribed(userId));
        // the app sends an unregistered user's id unquoted and empty: still answered
        assertFalse(subscribed(""));

        // Notification content is looked up by song and category ids. Picture paths are absolute
        // under the server's /img/ path, and unknown ids give an empty ContentData list.
        JSONObject notification = new JSONObject(call("{\"notificationId\":\"7\",\"appDevId\":\"22\",\"songId\":\"50101\","
                + "\"categoryId\":\"11780\",\"subCategoryId\":\"20101\"}", "wsAppDataForNotification_New"));
        JSONObject content = notification.getJSONArray("ContentData").getJSONObject(0);
        assertEquals("Om Jai Shiv Omkara", content.getString("songName"));
        assertEquals("Lord Shiva", content.getString("categoryName"));
        assertTrue(content.getString("picturePath").startsWith(server.baseUrl() + "/img/"));
        assertEquals(0, new JSONObject(call("{\"appDevId\":\"22\",\"songId\":\"999\",\"categoryId\":\"1\",\"subCategoryId\":\"2\"}",
                "wsAppDataForNotification_New")).getJSONArray("ContentData").length());

        String update = new JSONObject(call("{\"appDevId\":\"22\",\"userId\":" + userId + "}", "wsDev_CheckNewUpdate"))
                .getJSONArray("Result").getJSONObject(0).getString("masterValue");
        // masterValue holds three fields separated by '*'. split takes a regex, which is why the
        // star is escaped.
        assertEquals(3, update.split("\\*").length);

        // The content list is plain JSON over HTTP. The first tab is the default and its icon URL
        // points at this server, while an unknown appId gets an empty array.
        String tabs = http("POST", "/MCMS2-P2/api/ContentList", "application/json", "{\"appId\":\"22\",\"subscriptionId\":\"\"}");
        assertTrue(tabs, tabs.startsWith("200 "));
        JSONArray list = new JSONArray(tabs.substring(4));
        assertTrue(list.length() >= 3);
        assertEquals("true", list.getJSONObject(0).getString("isDefault"));
        assertTrue(list.getJSONObject(0).getString("iconUrl").startsWith(server.baseUrl()));
        assertEquals("200 []", http("POST", "/MCMS2-P2/api/ContentList", "application/json", "{\"appId\":\"99\"}"));
    }

    @Test
    public void unknownMethodIsASoapFault() throws Exception {
        // Through SoapWebService an unknown method shows up as text starting "Error occured". Sent
        // raw, the same request gets a 500 answer whose SOAP fault names the method.
        String answer = call("{}", "wsNoSuchMethod");
        assertTrue(answer, answer.startsWith("Error occured"));

        String raw = http("POST", "/MCMS2-P2/PhaseIIService/appservicenew.asmx", "text/xml;charset=utf-8",
                "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>"
                        + "<wsNoSuchMethod xmlns=\"http://appdownload.media.example/\"><json>{}</json></wsNoSuchMethod></v:Body></v:Envelope>");
        assertTrue(raw, raw.startsWith("500 ") && raw.contains("<faultcode>") && raw.contains("wsNoSuchMethod"));
    }

    @Test
    public void subscribedOnlyAfterAPaidTransaction() throws Exception {
        String userId = register();

        // subscription coupons are always refused
        String coupon = call("{\"appDevId\":\"22\",\"subCouponCode\":\"FREE100\",\"userId\":" + userId + "}",
                "wsDev_ValidateSubscriptionCoupon");
        assertFalse(coupon, coupon.contains("true"));
        // a "successful" Paytm transaction for an order no checksum was issued for is not a payment
        assertEquals("false", call("{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"STATUS\":\"TXN_SUCCESS\",\"ORDERID\":\"P1\","
                + "\"TXNAMOUNT\":\"99\",\"GATEWAYNAME\":\"Paytm\",\"subscriptionCode\":\"new_bhakti_monthly_99\"}",
                "wsDev_AddPaytmSubscriptionTransaction"));
        // a Google subscription reported as not subscribed
        call("{\"appDevId\":\"22\",\"sku\":\"new_bhakti_monthly_99\",\"isSubscribed\":\"false\",\"orderId\":\"GPA.1\",\"userId\":"
                + userId + "}", "wsDev_AddUserGoogleSubscription");
        assertFalse(subscribed(userId));
        // The Mannat offer is refused to a user without a paid subscription.
        assertEquals("false", new JSONObject(call("{\"offerFor\":\"Mannat\",\"userId\":\"" + userId + "\",\"sku\":\"\",\"appDevId\":\"22\"}",
                "wsDev_GetUserSubscriptionOffer")).getString("IsUserAllowForOffer"));

        // a Paytm order with its checksum, then its failed and its successful transaction
        String checksum = call("{\"ORDER_ID\":\"P2\",\"CUST_ID\":\"" + userId + "\",\"TXN_AMOUNT\":\"149\",\"MOBILE\":\"\"}",
                "wsDev_GetPaytmChecksumBhakti");
        // A checksum is issued for order P2 before its transactions are sent. The failed
        // transaction leaves the user unsubscribed; the successful one returns "true" and
        // subscribes the user.
        assertTrue(checksum, checksum.length() > 20);
        call("{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"STATUS\":\"TXN_FAILURE\",\"ORDERID\":\"P2\",\"TXNAMOUNT\":\"149\","
                + "\"GATEWAYNAME\":\"Paytm\",\"subscriptionCode\":\"new_bhakti_quarterly_149\"}", "wsDev_AddPaytmSubscriptionTransaction");
        assertFalse(subscribed(userId));
        assertEquals("true", call("{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"STATUS\":\"TXN_SUCCESS\",\"ORDERID\":\"P2\","
                + "\"TXNAMOUNT\":\"149\",\"GATEWAYNAME\":\"Paytm\",\"subscriptionCode\":\"new_bhakti_quarterly_149\"}",
                "wsDev_AddPaytmSubscriptionTransaction"));
        assertTrue(subscribed(userId));
        // The quarterly code gives a 90-day package, so validity is today plus 90 days in Util.DAY
        // format.
        JSONObject paytm = subscriptionInfo(userId).getJSONArray("PaytmSubscriptionData").getJSONObject(0);
        assertEquals("90", paytm.getString("packageValidityDays"));
        assertEquals(LocalDate.now().plusDays(90).format(Util.DAY), paytm.getString("subscriptionValidity"));
        // After paying, the same user qualifies for the offer.
        assertEquals("true", new JSONObject(call("{\"offerFor\":\"Mannat\",\"userId\":\"" + userId + "\",\"sku\":\"\",\"appDevId\":\"22\"}",
                "wsDev_GetUserSubscriptionOffer")).getString("IsUserAllowForOffer"));

        // a Google subscription, once recorded as paid, subscribes another user
        String other = register();
        // A paid store subscription appears in SubCouponSubscriptionData, the list that
        // subscribed() reads first. The yearly code gives 365 days.
        call("{\"appDevId\":\"22\",\"sku\":\"new_bhakti_yearly_299\",\"isSubscribed\":\"true\",\"orderId\":\"GPA.2\",\"userId\":"
                + other + "}", "wsDev_AddUserGoogleSubscription");
        assertTrue(subscribed(other));
        assertEquals("365", subscriptionInfo(other).getJSONArray("SubCouponSubscriptionData").getJSONObject(0)
                .getString("packageValidityDays"));
    }

    @Test
    public void ccavenueAnswersUnpaidUnlessATestSwitchesItToPaid() throws Exception {
        // By default the handler page reads Aborted, neither Success nor Failure, and recording a
        // Success transaction for that order returns "false".
        String userId = register();
        String unpaid = ccavenue("C1", "99");
        assertTrue(unpaid, unpaid.contains("Aborted") && !unpaid.contains("Success") && !unpaid.contains("Failure"));
        String subscription = "{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"STATUS\":\"Success\",\"SUBS_ID\":\"OneTimeSubscription\","
                + "\"ORDERID\":\"%s\",\"TXNAMOUNT\":\"99\",\"GATEWAYNAME\":\"CCavenue\",\"subscriptionCode\":\"new_bhakti_monthly_99\"}";
        assertEquals("false", call(String.format(subscription, "C1"), "wsDev_AddPaytmSubscriptionTransaction"));
        assertFalse(subscribed(userId));

        // With the switch on, order C2 pays, can be recorded and subscribes the user.
        server.setCcavenuePaid(true);
        String paid = ccavenue("C2", "99");
        assertTrue(paid, paid.contains("Success") && !paid.contains("Failure"));
        assertEquals("true", call(String.format(subscription, "C2"), "wsDev_AddPaytmSubscriptionTransaction"));
        assertTrue(subscribed(userId));

        // an unreadable payment request fails whatever the switch says
        String key = http("POST", "/MCMS2-P2/ccavenu/getrsadevotional.aspx", "application/x-www-form-urlencoded",
                form("access_code", "AC1", "order_id", "C3"));
        assertTrue(key.startsWith("200 "));
        // "xyz" cannot be decrypted as the payment fields. The handler, fetched here by GET with
        // the order in the query, therefore reports Failure even with the switch on.
        http("POST", "/transaction/initTrans", "application/x-www-form-urlencoded", form("access_code", "AC1", "order_id", "C3", "enc_val", "xyz"));
        assertTrue(http("GET", "/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx?order_id=C3", null, null).contains("Failure"));
        // A key request without order_id gets an ERROR answer.
        assertTrue(http("POST", "/MCMS2-P2/ccavenu/getrsadevotional.aspx", "application/x-www-form-urlencoded",
                form("access_code", "AC1")).contains("ERROR"));
    }

    @Test
    public void keepsWhatTheAppWrites() throws Exception {
        String userId = register();
        // The favourites query asks for all languages and all entries, and for a new user the list
        // starts empty.
        String favourites = "{\"appDevId\":\"22\",\"userId\":\"" + userId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
        assertEquals(0, new JSONObject(call(favourites, "wsUserFavouriteList")).getJSONArray("Result").length());
        // Marking song 50201 as a favourite adds it to the list and sets Favorite to "true" in
        // that user's data for the song.
        assertEquals("true", call("{\"songId\":\"50201\",\"userId\":\"" + userId + "\",\"flag\":\"true\"}", "wsSongAddInFavourite"));
        JSONArray list = new JSONObject(call(favourites, "wsUserFavouriteList")).getJSONArray("Result");
        assertEquals(1, list.length());
        assertEquals("Achyutam Keshavam", list.getJSONObject(0).getString("songName"));
        assertEquals("true", new JSONObject(call("{\"notificationId\":\"null\",\"userId\":\"" + userId + "\",\"songId\":\"50201\","
                + "\"bitRate\":\"0\",\"language\":\"Default\"}", "wsSongGetDataForUser")).getJSONArray("Result").getJSONObject(0).getString("Favorite"));

        // a rating shows in the product's reviews
        assertEquals("true", call("{\"appDevId\":\"22\",\"rating\":\"2\",\"userId\":" + userId + ",\"userName\":\" Ravi\",\"productId\":\"60021\","
                + "\"ratingTitle\":\"Dented\",\"ratingReview\":\"Arrived dented\",\"ratingType\":\"Ecom\"}", "wsDev_AddProductRating"));
        // The first result is the rating just added. With two ratings averaging 3.5 and this one
        // at 2, the other rating is a 5.
        JSONObject first = new JSONObject(call("{\"appDevId\":\"22\",\"productId\":\"60021\",\"ratingType\":\"Ecom\"}",
                "wsDev_GetProductRating")).getJSONArray("Result").getJSONObject(0);
        assertEquals("Dented", first.getString("ratingTitle"));
        assertEquals("2", first.getString("totolReview"));
        assertEquals("3.5", first.getString("overallRating"));

        // an order paid through the gateway, then cancelled
        server.setCcavenuePaid(true);
        // The order is paid through the gateway, with the switch on, before it is added; the add
        // call answers "2".
        ccavenue("O1", "1100");
        assertEquals("2", call("{\"orderId\":\"O1\",\"orderType\":\"Prasad\",\"orderStatus\":\"Order Placed\",\"userId\":\"" + userId
                + "\",\"itemName\":\"Tirupati Laddu Prasad\",\"itemType\":\"Prasad\",\"userName\":\"Ravi\",\"userMobile\":\"9000000000\","
                + "\"userEmail\":\"r@example.com\",\"userAddress\":\"1 Main Road\",\"userAdditional\":\"\",\"userPaymentInfo\":\"CCAvenue\","
                + "\"orderPrice\":\"351\",\"contentId\":\"51201\",\"pincode\":\"110001\",\"orderAmount\":\"351\",\"quantity\":\"1\","
                + "\"couponCode\":\"\",\"couponDiscount\":\"\",\"couponOrderAmount\":\"351\"}", "wsDev_AddUserOrder"));
        String orders = "{\"userId\":\"" + userId + "\"}";
        JSONObject order = new JSONObject(call(orders, "wsDev_GetUserOrder")).getJSONArray("Result").getJSONObject(0);
        assertEquals("O1", order.getString("orderId"));
        // The order was sent as Order Placed but reads back as Order Confirmed.
        assertEquals("Order Confirmed", order.getString("orderStatus"));
        String details = "{\"userId\":\"" + userId + "\",\"orderId\":\"O1\"}";
        assertEquals("true", new JSONObject(call(details, "wsDev_GetUserOrderDetails")).getJSONArray("OrderData")
                .getJSONObject(0).getString("isCancelable"));
        // A cancel request turns the order into Order Cancelled, after which it is no longer
        // cancelable.
        assertEquals("true", call("{\"userId\":\"" + userId + "\",\"orderId\":\"O1\",\"feedback\":\"ordered twice\"}", "wsDev_RequestForOrderCancel"));
        assertEquals("Order Cancelled", new JSONObject(call(orders, "wsDev_GetUserOrder")).getJSONArray("Result")
                .getJSONObject(0).getString("orderStatus"));
        JSONObject again = new JSONObject(call(details, "wsDev_GetUserOrderDetails"));
        assertEquals("false", again.getJSONArray("OrderData").getJSONObject(0).getString("isCancelable"));
        // another user sees none of it
        assertEquals(0, new JSONObject(call("{\"userId\":\"" + register() + "\",\"orderId\":\"O1\"}", "wsDev_GetUserOrderDetails"))
                .getJSONArray("OrderData").length());

        // the contest moves on to the next question once one is answered
        String contest = "{\"userId\":\"" + userId + "\",\"appDevId\":\"22\"}";
        // A new user's running contest is at position 1, and it moves to 2 after an answer to
        // contest 12.
        assertEquals("1", new JSONObject(call(contest, "wsDev_GetRunningContest")).getJSONArray("Result").getJSONObject(0).getString("contestPosition"));
        call("{\"appDevId\":\"22\",\"userId\":" + userId + ",\"userName\":\" Ravi\",\"userEmail\":\"r@example.com\",\"contestId\":\"12\","
                + "\"answerRight\":\"true\",\"answerSelected\":\"Meru\"}", "wsDev_SubmitContestAnswer");
        assertEquals("2", new JSONObject(call(contest, "wsDev_GetRunningContest")).getJSONArray("Result").getJSONObject(0).getString("contestPosition"));

        // a second server keeps its own state
        BackendServer other = BackendServer.start(0);
        try {
            // The same favourites query goes to the second server, which has no favourite for this
            // user. The finally block stops that server and points the property back at the first
            // one, even if the check fails.
            System.setProperty("app.backend", other.baseUrl());
            assertEquals(0, new JSONObject(call(favourites, "wsUserFavouriteList")).getJSONArray("Result").length());
        } finally {
            other.stop();
            System.setProperty("app.backend", server.baseUrl());
        }
    }

    @Test
    public void calendarIsComputedFromTheRequest() throws Exception {
        // The month grid for February 2028 is derived from the date in the path. The first seven
        // cells are skipped as the weekday header, and the remaining cells with a dayNumber are
        // the month's days.
        String grid = http("GET", "/MCMS2-P2/mcms2-p3/panchangnew/GetPanchangData/15-02-2028", null, null);
        JSONArray cells = new JSONObject(grid.substring(4)).getJSONArray("Result");
        int days = 0;
        for (int i = 7; i < cells.length(); i++) {
            if (!cells.getJSONObject(i).isNull("dayNumber")) {
                days++;
                assertEquals("02", cells.getJSONObject(i).getString("monthNumber"));
            }
        }
        assertEquals(29, days);                                    // 2028 is a leap year
        // The cells after the header fill whole weeks.
        assertEquals(0, (cells.length() - 7) % 7);
        // Index 7 + 2 is the third column of the first week row, with Sunday as column 0.
        assertEquals("01", cells.getJSONObject(7 + 2).getString("dayNumber")); // 1 Feb 2028 is a Tuesday

        // Day details for 14 November 2025 give Friday (शुक्रवार) as the weekday label.
        JSONObject day = new JSONObject(http("GET", "/MCMS2-P2/mcms2-p3/PanchangNew/GetPanchangDetailsByDate/14-11-2025", null, null).substring(4));
        assertEquals("शुक्रवार", day.getString("VaraLabelStr"));

        // More than 20 festivals are expected, and every row carries the requested year.
        JSONObject festivals = new JSONObject(http("GET", "/MCMS2-P2/mcms2-p3/panchangnew/GetAllFestival/2027", null, null).substring(4));
        JSONArray rows = festivals.getJSONArray("Result");
        assertTrue(rows.length() > 20);
        for (int i = 0; i < rows.length(); i++) {
            assertEquals("2027", rows.getJSONObject(i).getString("yearNumber"));
        }
        // Rahu mode lists one row per day, 366 in the leap year 2028.
        JSONArray rahu = new JSONObject(http("GET", "/MCMS2-P2/mcms2-p3/panchangnew/GetVratMuhurt/Rahu/2028", null, null).substring(4))
                .getJSONArray("Result");
        assertEquals(366, rahu.length());
        // An impossible date such as 31 February is refused with 400.
        assertTrue(http("GET", "/MCMS2-P2/mcms2-p3/panchangnew/GetPanchangData/31-02-2028", null, null).startsWith("400 "));
    }

    @Test
    public void servesPlaceholderMedia() throws Exception {
        // A PNG file starts with byte 0x89 followed by ASCII "PNG", which is read here from offset
        // 1 of the first eight bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/img/rashi-leo.png").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/png", c.getContentType());
        byte[] head = new byte[8];
        try (InputStream in = c.getInputStream()) {
            assertEquals(8, in.read(head));
        }
        assertEquals("PNG", new String(head, 1, 3, StandardCharsets.US_ASCII));
        // The audio, video and playlist paths are checked for their format markers: WAVE in a RIFF
        // header, an ftyp box in MP4 and #EXTINF entries in an M3U8 playlist. An unknown media
        // path answers 404.
        assertTrue(http("GET", "/media/audio/jai-ganesh-deva.wav", null, null).contains("WAVE"));
        assertTrue(http("GET", "/media/video/garba-night.mp4", null, null).contains("ftyp"));
        assertTrue(http("GET", "/media/live/kashi-vishwanath-live.m3u8", null, null).contains("#EXTINF"));
        assertTrue(http("GET", "/media/nothing", null, null).startsWith("404 "));
    }
}
