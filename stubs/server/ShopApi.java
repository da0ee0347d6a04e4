// Stands in for the app's back end (not rebuilt here): the store, ratings and call requests,
// coupons, orders of every kind and their cancellation, and Mannat details, offers and viewers.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ShopApi {

    private static final String[] DONE_STATUSES = {"Shipped", "Courier", "Delivered", "Completed", "Broadcast"};

    private final BackendServer server;
    private final Data data;
    private final State state;

    ShopApi(BackendServer server) {
        this.server = server;
        this.data = server.data;
        this.state = server.state;
    }

    void register(Map<String, BackendServer.SoapMethod> m) {
        m.put("wsDev_GetAllEcomProductV1", this::products);
        m.put("wsDev_GetEcomProductDetails", this::productDetails);
        m.put("wsDev_GetProductRating", this::ratings);
        m.put("wsDev_AddProductRating", this::addRating);
        m.put("wsDev_ValidateCouponForECom", this::validateCoupon);
        m.put("wsDev_AddEComOrder", r -> addOrder(r, "ECOM"));
        m.put("wsDev_AddMannatOrder", r -> addOrder(r, "Mannat"));
        m.put("wsDev_AddUserOrder", r -> addOrder(r, "Order"));
        m.put("wsDev_AddOrderLog", this::orderLog);
        m.put("wsDev_GetUserOrder", this::userOrders);
        m.put("wsDev_GetUserOrderDetails", r -> orderDetails(r, false));
        m.put("wsDev_GetUserOrderDetailsEcom", r -> orderDetails(r, true));
        m.put("wsDev_RequestForOrderCancel", this::cancelOrder);
        m.put("wsDev_GetUserOrderMedia", this::orderMedia);
        m.put("wsDev_GetMannatDetails", this::mannatDetails);
        m.put("wsDev_GetUserSubscriptionOffer", this::subscriptionOffer);
        m.put("wsDev_GetUserSubscriptionCouponOffer", r -> offers(false, new ArrayList<>()));
        m.put("wsDev_GetUserCouponOffer", this::couponOffer);
        m.put("wsDev_GetMannatUserNameV1", this::mannatViewers);
    }

    // ----- products --------------------------------------------------------------------------------

    private static int discountPrice(Json.Obj p) {
        int price = Util.toInt(p.str("productPrice"), 0);
        int discount = Util.toInt(p.str("productDiscount"), 0);
        return price - price * discount / 100;
    }

    /** Stock left: the data file's stock less the quantities of paid, uncancelled store orders. */
    private int stockLeft(Json.Obj p) {
        int left = p.num("stock", 0);
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (!o.orderType.equalsIgnoreCase("ECOM") || !o.paid || o.cancelled != null) {
                    continue;
                }
                for (Json.Obj line : o.products.objs()) {
                    if (line.str("productId").equals(p.str("productId"))) {
                        left -= Math.max(1, Util.toInt(line.str("productQty"), 1));
                    }
                }
            }
        }
        return left;
    }

    private Json.Obj productRow(Json.Obj p, String colorArray, String companyArray) {
        return Json.obj().with("productName", p.str("productName")).with("songId", p.str("typeId"))
                .with("productId", p.str("productId")).with("productPrice", p.str("productPrice"))
                .with("productDiscount", p.str("productDiscount")).with("productDescription", p.str("productDescription"))
                .with("productDiscountPrice", String.valueOf(discountPrice(p))).with("productType", p.str("productType"))
                .with("productImage", p.str("productImage")).with("productPaytmCashback", p.str("productPaytmCashback"))
                .with("premiumDiscount", p.str("premiumDiscount")).with("discountCapLimit", p.str("discountCapLimit"))
                .with("offerText", p.str("offerText")).with("offerSubsText", p.str("offerSubsText"))
                .with("colorArray", colorArray).with("companyArray", companyArray)
                .with("isOutOfStock", stockLeft(p) > 0 ? "false" : "true");
    }

    /** Products of one product type (songId), or of every type of the store sub-category; sorted and filtered as asked. */
    private String products(Req r) {
        String typeId = r.get("songId");
        List<Json.Obj> all = new ArrayList<>();
        for (Json.Obj p : data.list("products")) {
            Json.Obj type = data.item(p.str("typeId"));
            boolean inType = Util.isId(typeId) && data.item(typeId) != null
                    ? p.str("typeId").equals(typeId)
                    : type != null && type.str("subCategoryId").equals(r.get("subCategoryId"));
            if (inType) {
                all.add(p);
            }
        }
        Set<String> colors = new LinkedHashSet<>();
        Set<String> companies = new LinkedHashSet<>();
        for (Json.Obj p : all) {
            colors.addAll(p.arr("colors").strs());
            companies.addAll(p.obj("companies").keySet());
        }
        String filter = r.get("filterBy");
        List<Json.Obj> shown = new ArrayList<>();
        for (Json.Obj p : all) {
            if (filter.isEmpty() || filter.equalsIgnoreCase("Filter")
                    || p.arr("colors").strs().contains(filter) || p.obj("companies").containsKey(filter)) {
                shown.add(p);
            }
        }
        String sort = r.get("sortBy").toLowerCase(Locale.ROOT);
        if (sort.contains("h to l")) {
            shown.sort(Comparator.comparingInt(p -> -discountPrice(p)));
        } else if (sort.contains("l to h")) {
            shown.sort(Comparator.comparingInt(ShopApi::discountPrice));
        } else if (sort.contains("new")) {
            shown.sort(Comparator.comparingInt(p -> p.num("addedDaysAgo", 999)));
        } else if (sort.contains("discount")) {
            shown.sort(Comparator.comparingInt(p -> -Util.toInt(p.str("productDiscount"), 0)));
        }
        List<Json.Obj> rows = new ArrayList<>();
        for (Json.Obj p : shown) {
            if (rows.size() < Util.limit(r.get("count"))) {
                rows.add(productRow(p, String.join(",", colors), String.join(",", companies)));
            }
        }
        return Util.result(rows);
    }

    private String productDetails(Req r) {
        Json.Obj p = data.product(r.get("productId"));
        Json.Arr product = new Json.Arr();
        Json.Arr details = new Json.Arr();
        if (p != null) {
            product.add(productRow(p, String.join(",", p.arr("colors").strs()), String.join(",", p.obj("companies").keySet())));
            for (String size : p.arr("sizes").strs()) {
                details.add(detail("Size", size));
            }
            for (String color : p.arr("colors").strs()) {
                details.add(detail("Color", color));
            }
            for (String image : p.arr("images").strs()) {
                details.add(detail("Image", image));
            }
            Json.Obj companies = p.obj("companies");
            if (!companies.isEmpty()) {
                List<String> models = new ArrayList<>();
                for (String company : companies.keySet()) {
                    details.add(detail("Company", company));
                    models.add(company + "=" + String.join(",", companies.arr(company).strs()));
                }
                details.add(detail("Model", String.join("*", models)));
            }
            Json.Obj distinct = p.obj("distinctImages");
            if (!distinct.isEmpty()) {
                List<String> sets = new ArrayList<>();
                for (String color : distinct.keySet()) {
                    sets.add(color + "=" + String.join(",", distinct.arr(color).strs()));
                }
                details.add(detail("DistinctImage", String.join("*", sets)));
            }
            details.add(detail("Wrapper", p.str("wrapperPrice").isEmpty() ? "0" : p.str("wrapperPrice")));
        }
        return Json.obj().with("ProductData", product).with("ProductDetails", details).toString();
    }

    private static Json.Obj detail(String type, String value) {
        return Json.obj().with("detailsType", type).with("detailsTypeValue", value);
    }

    // ----- ratings and call requests ---------------------------------------------------------------

    private String ratings(Req r) {
        String type = r.get("ratingType");
        String productId = r.get("productId");
        List<Json.Obj> rows = new ArrayList<>();
        synchronized (state) {
            for (int i = state.ratings.size() - 1; i >= 0; i--) {
                State.Rating x = state.ratings.get(i);
                if (x.ratingType.equalsIgnoreCase(type) && x.productId.equals(productId)) {
                    rows.add(Json.obj().with("rating", x.rating).with("ratingTitle", x.ratingTitle)
                            .with("ratingReview", x.ratingReview).with("userName", x.userName));
                }
            }
        }
        for (Json.Obj x : data.list("ratings")) {
            if (x.str("ratingType").equalsIgnoreCase(type) && x.str("productId").equals(productId)) {
                rows.add(Json.obj().with("rating", x.str("rating")).with("ratingTitle", x.str("ratingTitle"))
                        .with("ratingReview", x.str("ratingReview")).with("userName", x.str("userName")));
            }
        }
        if (!rows.isEmpty()) {
            rows.get(0).put("overallRating", server.content.averageRating(type, productId));
            rows.get(0).put("totolReview", String.valueOf(rows.size()));
        }
        return Util.result(rows);
    }

    /** A rating of a product, Mannat, pooja or prasad; ratingType "callservice" is a call request. */
    private String addRating(Req r) {
        String userId = r.userId();
        String type = r.get("ratingType");
        String productId = r.get("productId");
        int stars = (int) Math.round(Util.toDouble(r.get("rating"), -1));
        boolean call = type.equalsIgnoreCase("callservice");
        boolean known = data.product(productId) != null || data.item(productId) != null;
        if (!Util.isId(userId) || type.isEmpty() || (!call && (!known || stars < 1 || stars > 5))
                || (call && r.get("ratingTitle").isEmpty() && r.get("ratingReview").isEmpty())) {
            return "false";
        }
        State.Rating x = new State.Rating();
        x.ratingType = type;
        x.productId = productId;
        x.rating = call ? "0" : String.valueOf(stars);
        x.ratingTitle = r.get("ratingTitle");
        x.ratingReview = r.get("ratingReview");
        x.userName = r.get("userName");
        x.userId = userId;
        x.time = server.clock.millis();
        synchronized (state) {
            state.ratings.add(x);
        }
        return "true";
    }

    // ----- coupons ---------------------------------------------------------------------------------

    private String validateCoupon(Req r) {
        String code = r.get("couponCode");
        Json.Obj coupon = null;
        for (Json.Obj c : data.list("coupons")) {
            if (c.str("couponCode").equalsIgnoreCase(code)) {
                coupon = c;
            }
        }
        String refusal = null;
        Json.Obj product = data.product(r.get("productId"));
        if (coupon == null || !"ECOM".equalsIgnoreCase(r.get("orderType"))) {
            refusal = "Invalid coupon code";
        } else if (!coupon.str("validUntil").isEmpty()
                && LocalDate.now(server.clock).isAfter(LocalDate.parse(coupon.str("validUntil")))) {
            refusal = "This coupon has expired";
        } else if (!coupon.arr("productIds").isEmpty()
                && !coupon.arr("productIds").strs().contains(r.get("productId"))) {
            refusal = "This coupon is not valid for this product";
        } else if (!coupon.arr("productTypes").isEmpty()
                && (product == null || !coupon.arr("productTypes").strs().contains(product.str("productType")))) {
            refusal = "This coupon is not valid for this product";
        } else if (coupon.bool("oncePerUser")) {
            synchronized (state) {
                if (state.usedCoupons.contains(r.userId() + "|" + coupon.str("couponCode").toUpperCase(Locale.ROOT))) {
                    refusal = "You have already used this coupon";
                }
            }
        }
        if (refusal != null) {
            return Json.obj().with("Result", "false").with("message", refusal).with("Discount", "0").toString();
        }
        return Json.obj().with("Result", "true").with("message", coupon.str("message"))
                .with("Discount", coupon.str("discount")).toString();
    }

    // ----- orders ----------------------------------------------------------------------------------

    /**
     * Records an order after its payment page. It counts as paid when the payment gateway saw the
     * order paid (or it is the user's first Mannat at price 0, the FreeMannat offer); an unpaid
     * order stays at "Payment Pending" and goes no further.
     * Answers "2" when saved, "0" when refused.
     */
    private String addOrder(Req r, String defaultType) {
        String orderId = r.first("orderId", "order_id", "ORDER_ID");
        String userId = r.userId();
        if (orderId.isEmpty() || !Util.isId(userId)) {
            return "0";
        }
        String type = "ECOM".equals(defaultType) ? "ECOM" : r.get("orderType").isEmpty() ? defaultType : r.get("orderType");
        long now = server.clock.millis();
        synchronized (state) {
            State.Order existing = state.order(orderId);
            if (existing != null) {
                return existing.userId.equals(userId) ? "2" : "0";
            }
            State.Order o = new State.Order();
            o.orderId = orderId;
            o.userId = userId;
            o.orderType = type;
            o.itemName = r.get("itemName");
            o.itemType = r.get("itemType");
            o.userName = r.get("userName");
            o.userMobile = r.get("userMobile");
            o.userEmail = r.get("userEmail");
            o.userAddress = r.get("userAddress");
            o.userAdditional = r.get("userAdditional");
            o.paymentInfo = r.get("userPaymentInfo");
            o.orderPrice = r.get("orderPrice");
            o.orderAmount = r.first("orderAmount", "couponOrderAmount", "orderPrice");
            o.quantity = r.get("quantity");
            o.pincode = r.get("pincode");
            o.contentId = r.get("contentId");
            o.couponCode = r.get("couponCode");
            o.products = r.array("Product");
            o.placedAt = now;
            State.GatewayOrder paidAt = state.gatewayOrders.get(orderId);
            boolean gatewayPaid = paidAt != null && "Success".equals(paidAt.status);
            // Only a user's first Mannat (the FreeMannat offer) may be had for nothing.
            boolean freeMannat = type.equalsIgnoreCase("Mannat") && Util.toDouble(o.orderAmount, -1) == 0;
            for (State.Order earlier : state.orders.values()) {
                if (earlier.userId.equals(userId) && earlier.orderType.equalsIgnoreCase("Mannat")) {
                    freeMannat = false;
                }
            }
            o.paid = gatewayPaid || freeMannat;
            if (o.itemName.isEmpty()) {
                o.itemName = "ECOM".equals(type) ? "The Bhakti Store" : type;
            }
            if (o.quantity.isEmpty() && o.products.size() > 0) {
                int qty = 0;
                for (Json.Obj line : o.products.objs()) {
                    qty += Math.max(1, Util.toInt(line.str("productQty"), 1));
                }
                o.quantity = String.valueOf(qty);
            }
            state.orders.put(orderId, o);
            if (!o.couponCode.isEmpty()) {
                state.usedCoupons.add(userId + "|" + o.couponCode.toUpperCase(Locale.ROOT));
            }
            for (Json.Obj line : o.products.objs()) {
                if (!line.str("productCoupon").isEmpty() && line.bool("productIsCoupon")) {
                    state.usedCoupons.add(userId + "|" + line.str("productCoupon").toUpperCase(Locale.ROOT));
                }
            }
            state.notifyUser(userId, "Your order " + orderId + " (" + o.itemName + ") was placed", "useraccount", "0", "0", now);
        }
        return "2";
    }

    private String orderLog(Req r) {
        Map<String, String> row = new java.util.LinkedHashMap<>();
        for (String key : new String[]{"orderId", "orderType", "orderStatus", "userId", "itemName", "userPaymentInfo", "orderAmount"}) {
            row.put(key, r.get(key));
        }
        row.put("time", String.valueOf(server.clock.millis()));
        if (row.get("orderId").isEmpty()) {
            return "false";
        }
        synchronized (state) {
            state.orderLog.add(row);
        }
        return "true";
    }

    /** The order's statuses up to now: placed, then the data file's steps once paid, then a cancellation. */
    private List<State.Status> statuses(State.Order o) {
        long now = server.clock.millis();
        List<State.Status> out = new ArrayList<>();
        out.add(new State.Status("Order Placed", o.placedAt));
        if (!o.paid) {
            out.add(new State.Status("Payment Pending", o.placedAt));
        } else {
            Json.Obj flow = data.obj("orderFlow");
            Json.Arr steps = flow.containsKey(o.orderType) ? flow.arr(o.orderType) : flow.arr("default");
            for (Json.Obj step : steps.objs()) {
                // Each orderFlow step shows up once its after minutes have passed since placing,
                // and only while the order is not cancelled before then. A step with after 30 on
                // an order placed at 10:00 shows from 10:30, so paid orders move on with no
                // shipping or fulfilment event of any kind.
                long at = o.placedAt + step.num("after", 0) * 60_000L;
                if (at <= now && (o.cancelled == null || at < o.cancelled.time)) {
                    out.add(new State.Status(step.str("status"), at));
                }
            }
        }
        if (o.cancelled != null) {
            out.add(o.cancelled);
        }
        return out;
    }

    private String current(State.Order o) {
        List<State.Status> s = statuses(o);
        return s.get(s.size() - 1).status;
    }

    private boolean cancelable(State.Order o) {
        if (o.cancelled != null) {
            return false;
        }
        String now = current(o);
        for (String done : DONE_STATUSES) {
            if (now.contains(done)) {
                return false;
            }
        }
        return true;
    }

    private State.Order ownOrder(Req r) {
        synchronized (state) {
            State.Order o = state.order(r.get("orderId"));
            return o != null && o.userId.equals(r.userId()) ? o : null;
        }
    }

    private String userOrders(Req r) {
        String userId = r.userId();
        List<State.Order> mine = new ArrayList<>();
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.userId.equals(userId)) {
                    mine.add(o);
                }
            }
        }
        List<Json.Obj> rows = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            State.Order o = mine.get(i);
            rows.add(Json.obj().with("orderId", o.orderId).with("orderType", o.orderType)
                    .with("orderTypeNew", o.orderType.equalsIgnoreCase("Mannat") ? "Prayer Request" : o.orderType)
                    .with("itemName", o.itemName).with("orderStatus", current(o)).with("placedTime", Util.time(o.placedAt)));
        }
        return Util.result(rows);
    }

    private String orderDetails(Req r, boolean withProducts) {
        State.Order o = ownOrder(r);
        Json.Arr order = new Json.Arr();
        Json.Arr status = new Json.Arr();
        Json.Arr products = new Json.Arr();
        if (o != null && (!withProducts || o.orderType.equalsIgnoreCase("ECOM"))) {
            Json.Obj item = data.item(o.contentId);
            String picture = item != null ? item.str("picturePath") : "";
            for (Json.Obj line : o.products.objs()) {
                Json.Obj p = data.product(line.str("productId"));
                String image = p == null ? "" : p.str("productImage");
                if (picture.isEmpty()) {
                    picture = image;
                }
                products.add(Json.obj().with("productId", line.str("productId")).with("productName", line.str("productName"))
                        .with("productSize", line.str("productSize")).with("productColor", line.str("productColor"))
                        .with("productDiscountPrice", line.str("productDiscountPrice")).with("productImage", image)
                        .with("productQty", line.str("productQty")).with("productIsWrapped", line.str("productIsWrapped"))
                        .with("productWrapPrice", line.str("productWrapPrice")));
            }
            order.add(Json.obj().with("itemName", o.itemName).with("isCancelable", cancelable(o) ? "true" : "false")
                    .with("orderPrice", o.orderPrice).with("orderAmount", o.orderAmount).with("picturePath", picture)
                    .with("orderId", o.orderId).with("orderTime", Util.time(o.placedAt))
                    .with("userPayemtInfo", o.paymentInfo).with("quantity", o.quantity).with("userName", o.userName)
                    .with("userMobile", o.userMobile).with("userEmail", o.userEmail).with("userAddress", o.userAddress)
                    .with("pincode", o.pincode).with("courierURL", "{base}/pages/track-order.html?order=" + o.orderId)
                    .with("courierTrackingId", "TRK" + o.orderId));
            for (State.Status s : statuses(o)) {
                status.add(Json.obj().with("orderStatus", s.status).with("statusTime", Util.time(s.time)));
            }
        }
        Json.Obj out = Json.obj().with("OrderData", order).with("StatusData", status);
        if (withProducts) {
            out.put("ProductData", products);
        }
        return out.toString();
    }

    private String cancelOrder(Req r) {
        State.Order o = ownOrder(r);
        if (o == null) {
            return "false";
        }
        synchronized (state) {
            if (!cancelable(o)) {
                return "false";
            }
            o.cancelled = new State.Status("Order Cancelled", server.clock.millis());
            o.cancelFeedback = r.get("feedback");
            state.notifyUser(o.userId, "Your order " + o.orderId + " was cancelled", "useraccount", "0", "0", o.cancelled.time);
        }
        return "true";
    }

    private String orderMedia(Req r) {
        State.Order o = ownOrder(r);
        List<Json.Obj> rows = new ArrayList<>();
        if (o != null) {
            String now = current(o);
            if (now.contains("Completed") || now.contains("Broadcast")) {
                // Media is copied from the data file's list for the order type, so every completed
                // order of one type gets the same files, with only orderId set.
                for (Json.Obj media : data.obj("orderMedia").arr(o.orderType).objs()) {
                    rows.add(media.copy().with("orderId", o.orderId));
                }
            }
        }
        return Util.result(rows);
    }

    // ----- Mannat ----------------------------------------------------------------------------------

    private String mannatDetails(Req r) {
        Json.Obj item = data.item(r.get("songId"));
        List<Json.Obj> rows = new ArrayList<>();
        if (item != null && !item.str("templeLiveURL").isEmpty()) {
            Json.Obj row = server.content.song(item, r.userId());
            // "firstfree": the user's first Mannat is free; once they have one, this one is charged.
            if (row.str("isFree").equals("firstfree") && !firstOrder(r.userId(), "Mannat")) {
                row.put("isFree", "paid");
            }
            rows.add(row);
        }
        return Util.result(rows);
    }

    private String offers(boolean allowed, List<Json.Obj> rows) {
        return Json.obj().with("IsUserAllowForOffer", allowed && !rows.isEmpty() ? "true" : "false")
                .with("OfferData", new Json.Arr(rows)).toString();
    }

    private List<Json.Obj> offerRows(String offerFor, String audience) {
        List<Json.Obj> rows = new ArrayList<>();
        for (Json.Obj o : data.list("offers")) {
            if (o.str("offerFor").equalsIgnoreCase(offerFor) && o.str("audience").equals(audience)) {
                rows.add(Json.obj().with("extraType", o.str("extraType")).with("extraName", o.str("extraName"))
                        .with("extraValue", o.str("extraValue")));
            }
        }
        return rows;
    }

    /** Member offers, only for a user with a paid, active subscription on this server. */
    private String subscriptionOffer(Req r) {
        boolean subscribed = server.account.activeSubscription(r.userId()) != null;
        return offers(subscribed, subscribed ? offerRows(r.get("offerFor"), "subscriber") : new ArrayList<>());
    }

    /** First-order offers (e.g. one free Mannat) for a user who has no order of that kind yet. */
    private String couponOffer(Req r) {
        String offerFor = r.get("offerFor");
        boolean first = Util.isId(r.userId()) && firstOrder(r.userId(), offerFor);
        return offers(first, first ? offerRows(offerFor, "firstOrder") : new ArrayList<>());
    }

    /** True when the user has no order of this kind yet. */
    private boolean firstOrder(String userId, String orderType) {
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.userId.equals(userId) && o.orderType.equalsIgnoreCase(orderType)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Lines for the "who is praying" marquee: recent Mannat orders for the temple, then the data file's names. */
    private String mannatViewers(Req r) {
        Json.Obj item = data.item(r.get("songId"));
        if (item == null || item.str("templeLiveURL").isEmpty()) {
            return "";
        }
        List<Json.Obj> rows = new ArrayList<>();
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.orderType.equalsIgnoreCase("Mannat") && o.contentId.equals(item.str("songId"))
                        && !o.userId.equals(r.userId()) && !o.userName.isEmpty()) {
                    rows.add(viewer(o.userName, "", item));
                }
            }
        }
        for (Json.Obj v : data.list("mannatViewers")) {
            rows.add(viewer(v.str("userName"), v.str("city"), item));
        }
        return Util.result(rows);
    }

    private static Json.Obj viewer(String name, String city, Json.Obj item) {
        String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        // The timing fields are fixed for every line, and the picture path is built from the name
        // rather than read from any stored profile.
        return Json.obj().with("startDelay", "2000").with("singleTimeout", "5").with("recheckTime", "12")
                .with("displayText", name + (city.isEmpty() ? "" : " from " + city) + " sent a prayer to " + item.str("songName"))
                .with("profilePic", "{base}/img/profile-" + slug + ".png");
    }
}
