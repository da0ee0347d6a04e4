package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test-only seam on a running back end: an order placed through the back end's own web method is
 * taken as paid at the gateway and as placed some minutes ago (its status steps follow from that);
 * and the e-mail queries the back end received, which it keeps but no web method lists.
 */
public final class ShopSeam {
    private ShopSeam() {
    }

    public static void paidMinutesAgo(BackendServer server, String orderId, int minutes) {
        synchronized (server.state) {
            State.Order o = server.state.order(orderId);
            o.paid = true;
            o.placedAt -= minutes * 60_000L;
        }
    }

    public static List<Map<String, String>> emailRequests(BackendServer server) {
        synchronized (server.state) {
            return new ArrayList<>(server.state.emailRequests);
        }
    }
}
