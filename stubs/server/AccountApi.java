// Stands in for the app's back end (not rebuilt here): registration, profile, subscriptions and
// their purchase checks, app updates and e-mail requests.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountApi {

    private final BackendServer server;
    private final Data data;
    private final State state;

    AccountApi(BackendServer server) {
        this.server = server;
        this.data = server.data;
        this.state = server.state;
    }

    void register(Map<String, BackendServer.SoapMethod> m) {
        m.put("wsUserRegistrationNew", this::registration);
        m.put("wsUserUpdateProfile", r -> updateProfile(r) ? "true" : "false");
        m.put("wsUserUpdateProfileSubscription", this::updateProfileSubscription);
        m.put("wsGetUserSubsInfo", this::subscriptionInfo);
        m.put("wsDev_AddUserGoogleSubscription", this::googleSubscription);
        m.put("wsDev_AddPaytmSubscriptionTransaction", this::paytmTransaction);
        m.put("wsDev_ValidateSubscriptionCoupon", r -> "false");
        m.put("wsDev_CheckNewUpdate", this::checkNewUpdate);
        m.put("wsDev_SendEmailRequest", this::emailRequest);
    }

    /** A new user id, or the caller's own when it is already registered (its device tokens are updated). */
    private String registration(Req r) {
        if (!data.obj("apps").containsKey(r.get("appDevId"))) {
            return Json.obj().with("UserId", "0").toString();
        }
        synchronized (state) {
            State.User user = state.user(r.userId());
            if (user == null) {
                user = new State.User();
                user.userId = String.valueOf(state.nextUserId++);
                state.users.put(user.userId, user);
            }
            if (r.has("deviceId")) {
                user.deviceId = r.get("deviceId");
            }
            if (r.has("googleDeviceId")) {
                user.googleDeviceId = r.get("googleDeviceId");
            }
            return Json.obj().with("UserId", user.userId).toString();
        }
    }

    private boolean updateProfile(Req r) {
        synchronized (state) {
            State.User user = state.user(r.userId());
            if (user == null) {
                return false;
            }
            if (r.has("userName")) {
                user.userName = r.get("userName");
            }
            if (r.has("userEmail")) {
                user.userEmail = r.get("userEmail");
            }
            if (r.has("userMobile")) {
                user.userMobile = r.get("userMobile");
            }
            return true;
        }
    }

    /** Saves the profile; "true" when a paid subscription is found for this user or this e-mail. */
    private String updateProfileSubscription(Req r) {
        return updateProfile(r) && activeSubscription(r.userId()) != null ? "true" : "false";
    }

    /**
     * The user's active subscription: one recorded for the user after a paid transaction, or for
     * another user registered with the same e-mail. Null when there is none.
     */
    State.Subscription activeSubscription(String userId) {
        if (!Util.isId(userId)) {
            return null;
        }
        long now = server.clock.millis();
        synchronized (state) {
            State.User user = state.user(userId);
            String email = user == null ? "" : user.userEmail.trim().toLowerCase(Locale.ROOT);
            State.Subscription best = null;
            for (State.Subscription s : state.subscriptions) {
                State.User owner = state.user(s.userId);
                boolean mine = s.userId.equals(userId)
                        || (!email.isEmpty() && owner != null && owner.userEmail.trim().toLowerCase(Locale.ROOT).equals(email));
                long end = s.start + s.days * 86_400_000L;
                if (mine && end > now && (best == null || end > best.start + best.days * 86_400_000L)) {
                    best = s;
                }
            }
            return best;
        }
    }

    private static String validity(State.Subscription s) {
        return Instant.ofEpochMilli(s.start + s.days * 86_400_000L).atZone(ZoneId.systemDefault()).toLocalDate().format(Util.DAY);
    }

    private String subscriptionInfo(Req r) {
        State.Subscription s = activeSubscription(r.userId());
        Json.Arr coupon = new Json.Arr();
        Json.Arr paytm = new Json.Arr();
        if (s != null && "google".equals(s.source)) {
            coupon.add(Json.obj().with("isUserCouponSubscribed", "true").with("subCouponCode", "")
                    .with("subCouponValidity", validity(s)).with("subCuponDescription", s.description)
                    .with("packageValidityDays", String.valueOf(s.days)).with("packageName", s.packageName));
        } else if (s != null) {
            paytm.add(Json.obj().with("isUserPaytmSubscribed", "true").with("subscriptionCode", s.code)
                    .with("subscriptionValidity", validity(s)).with("subscriptionDescription", s.description)
                    .with("packageValidityDays", String.valueOf(s.days)));
        } else {
            paytm.add(Json.obj().with("isUserPaytmSubscribed", "false").with("subscriptionCode", "")
                    .with("subscriptionValidity", "").with("subscriptionDescription", "").with("packageValidityDays", "0"));
        }
        return Json.obj().with("SubCouponSubscriptionData", coupon).with("PaytmSubscriptionData", paytm).toString();
    }

    private Json.Obj packageFor(String code, String amount) {
        for (Json.Obj p : data.list("subscriptionPackages")) {
            if (!code.isEmpty() && p.str("code").equalsIgnoreCase(code)) {
                return p;
            }
        }
        double paid = Util.toDouble(amount, -1);
        for (Json.Obj p : data.list("subscriptionPackages")) {
            if (paid > 0 && Util.toDouble(p.str("amount"), -2) == paid) {
                return p;
            }
        }
        return null;
    }

    private void subscribe(String userId, String source, Json.Obj pack, String code, String orderId) {
        State.Subscription s = new State.Subscription();
        s.userId = userId;
        s.source = source;
        s.code = pack == null ? code : pack.str("code");
        s.packageName = pack == null ? "Google Play Subscription" : pack.str("packageName");
        s.description = pack == null ? "No ads and all paid content" : pack.str("description");
        s.days = pack == null ? 30 : pack.num("days", 30);
        s.orderId = orderId;
        s.start = server.clock.millis();
        state.subscriptions.add(s);
        state.notifyUser(userId, "Your " + s.packageName + " is active till " + validity(s), "useraccount", "0", "0", s.start);
    }

    /** A Google Play subscription: recorded as paid only with "isSubscribed":"true" and an order id. */
    private String googleSubscription(Req r) {
        String userId = r.userId();
        String orderId = r.get("orderId");
        if (!Util.isId(userId) || orderId.isEmpty()) {
            return "false";
        }
        synchronized (state) {
            if (!"true".equalsIgnoreCase(r.get("isSubscribed"))) {
                state.subscriptions.removeIf(s -> s.orderId.equals(orderId) && "google".equals(s.source));
                return "false";
            }
            for (State.Subscription s : state.subscriptions) {
                if (s.orderId.equals(orderId) && "google".equals(s.source)) {
                    return "true";
                }
            }
            subscribe(userId, "google", packageFor(r.get("sku"), ""), r.get("sku"), orderId);
        }
        return "true";
    }

    /**
     * A Paytm (or CCAvenue) subscription transaction. It subscribes the user only when its status
     * is a success, it names a package, and the payment is known here: a CCAvenue order the gateway
     * saw paid, or a Paytm order this server issued a checksum for. Every transaction is kept.
     */
    private String paytmTransaction(Req r) {
        Map<String, String> txn = new LinkedHashMap<>();
        for (String key : new String[]{"userId", "STATUS", "SUBS_ID", "BANKNAME", "ORDERID", "TXNAMOUNT", "TXNDATE", "TXNID",
                "RESPCODE", "PAYMENTMODE", "BANKTXNID", "CURRENCY", "GATEWAYNAME", "RESPMSG", "subscriptionCode"}) {
            txn.put(key, r.get(key));
        }
        String userId = r.userId();
        String orderId = r.get("ORDERID");
        synchronized (state) {
            state.paytmTransactions.add(txn);
            if (!Util.isId(userId) || orderId.isEmpty() || !r.get("STATUS").toLowerCase(Locale.ROOT).contains("success")) {
                return "false";
            }
            boolean paymentKnown;
            if (r.get("GATEWAYNAME").toLowerCase(Locale.ROOT).contains("ccavenue")) {
                State.GatewayOrder g = state.gatewayOrders.get(orderId);
                paymentKnown = g != null && "Success".equals(g.status);
            } else {
                String amount = state.paytmOrders.get(orderId);
                paymentKnown = amount != null && Util.toDouble(amount, -1) == Util.toDouble(r.get("TXNAMOUNT"), -2);
            }
            Json.Obj pack = packageFor(r.get("subscriptionCode"), r.get("TXNAMOUNT"));
            for (State.Subscription s : state.subscriptions) {
                if (s.orderId.equals(orderId)) {
                    return "true";
                }
            }
            if (!paymentKnown || pack == null) {
                return "false";
            }
            subscribe(userId, "paytm", pack, r.get("subscriptionCode"), orderId);
        }
        return "true";
    }

    private String checkNewUpdate(Req r) {
        Json.Obj app = data.obj("apps").obj(r.get("appDevId"));
        List<Json.Obj> rows = new ArrayList<>();
        if (!app.isEmpty()) {
            rows.add(Json.obj().with("masterValue", app.str("versionCode") + "*" + app.str("versionName") + "*" + app.str("details")));
        }
        return Util.result(rows);
    }

    private String emailRequest(Req r) {
        if (r.get("query").isEmpty() || (r.get("email").isEmpty() && r.get("mobile").isEmpty())) {
            return "false";
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : new String[]{"requestType", "userName", "mobile", "email", "query"}) {
            row.put(key, r.get(key));
        }
        row.put("date", LocalDate.now(server.clock).format(Util.DAY));
        synchronized (state) {
            state.emailRequests.add(row);
        }
        return "true";
    }
}
