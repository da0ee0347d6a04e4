// Stands in for the app's back end (not rebuilt here): what the app wrote, kept in memory.
package server;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the app writes to one server instance. Callers lock on the instance
 * ({@code synchronized (state)}) around every read and write.
 */
final class State {

    static final class User {
        String userId;
        String deviceId = "";
        String googleDeviceId = "";
        String userName = "";
        String userEmail = "";
        String userMobile = "";
    }

    static final class Rating {
        String ratingType;
        String productId;
        String rating;
        String ratingTitle;
        String ratingReview;
        String userName;
        String userId;
        long time;
    }

    static final class Status {
        final String status;
        final long time;

        Status(String status, long time) {
            this.status = status;
            this.time = time;
        }
    }

    static final class Order {
        String orderId;
        String userId;
        String orderType;
        String itemName = "";
        String itemType = "";
        String userName = "";
        String userMobile = "";
        String userEmail = "";
        String userAddress = "";
        String userAdditional = "";
        String paymentInfo = "";
        String orderPrice = "";
        String orderAmount = "";
        String quantity = "";
        String pincode = "";
        String contentId = "";
        String couponCode = "";
        long placedAt;
        /** A payment for the order was seen by the gateway, or nothing was to be paid. */
        boolean paid;
        /** Set when the user asked to cancel; statuses stop there. */
        Status cancelled;
        String cancelFeedback = "";
        Json.Arr products = new Json.Arr();
    }

    static final class Answer {
        String userId;
        String contestId;
        int position;
        String selected;
        boolean right;
        String answerRight;
        String userName;
        String userEmail;
        long time;
    }

    static final class Subscription {
        String userId;
        String source;
        String code;
        String packageName;
        String description;
        String orderId;
        long start;
        int days;
    }

    static final class GatewayOrder {
        String orderId;
        String accessCode;
        KeyPair keys;
        String amount = "";
        String currency = "";
        Map<String, String> billing = new LinkedHashMap<>();
        /** "Success", "Failure" or "Aborted" once the payment page was shown; null before. */
        String status;
    }

    int nextUserId = 1001;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    final List<Rating> ratings = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, String>> orderLog = new ArrayList<>();
    final List<Answer> answers = new ArrayList<>();
    final List<Map<String, String>> analytics = new ArrayList<>();
    /** songId -> userId -> last time the user was seen on that live stream. */
    final Map<String, Map<String, Long>> liveViewers = new HashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final List<Map<String, String>> paytmTransactions = new ArrayList<>();
    /** ORDER_ID -> TXN_AMOUNT of each Paytm checksum issued. */
    final Map<String, String> paytmOrders = new HashMap<>();
    final Map<String, GatewayOrder> gatewayOrders = new HashMap<>();
    final List<Map<String, String>> emailRequests = new ArrayList<>();
    final Map<String, String> ekoTokens = new HashMap<>();
    final Set<String> usedCoupons = new LinkedHashSet<>();
    /** userId -> notifications the server sent that user (newest last). */
    final Map<String, List<Map<String, String>>> userNotifications = new HashMap<>();

    User user(String userId) {
        return users.get(userId);
    }

    Order order(String orderId) {
        return orders.get(orderId);
    }

    LinkedHashSet<String> favouritesOf(String userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    void notifyUser(String userId, String text, String type, String categoryId, String contentId, long time) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("notificationText", text);
        n.put("notificationType", type);
        n.put("categoryId", categoryId);
        n.put("subCategoryId", "0");
        n.put("contentId", contentId);
        n.put("imageURL", "");
        n.put("time", String.valueOf(time));
        userNotifications.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
    }
}
