// Stands in for the app's back end and its payment gateways (not rebuilt here): the CCAvenue RSA-key
// page, payment page and response-handler page, the Paytm checksum and the Eko token.
package server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CCAvenue stand-in answers unpaid ("Aborted") unless a test switched it to paid
 * ({@link BackendServer#setCcavenuePaid}). Its flow:
 * <ol>
 * <li>POST …/ccavenu/getrsadevotional.aspx (access_code, order_id): a fresh 2048-bit RSA public key
 * for that order, X.509 DER in base64 (one line).</li>
 * <li>POST …/transaction/initTrans (access_code, merchant_id, order_id, redirect_url, cancel_url,
 * enc_val or encRequest = base64 of RSA/ECB/PKCS1Padding over "amount=…&amp;currency=…&amp;billing_…"):
 * decrypts it with the order's key, decides the outcome and answers a page that posts order_id on
 * to redirect_url (paid) or cancel_url (else; both default to this server's handler).</li>
 * <li>GET or POST …/ccavenu/ccavResponseHandlerDevotional.aspx (order_id): a page whose text holds
 * the outcome the gateway recorded for the order: "Success", "Failure" or "Aborted".</li>
 * </ol>
 */
final class PaymentApi {

    private static final String HANDLER = "/MCMS2-P2/ccavenu/ccavResponseHandlerDevotional.aspx";

    private final BackendServer server;
    private final State state;
    private final byte[] merchantKey;
    volatile boolean ccavenuePaid;

    PaymentApi(BackendServer server) {
        this.server = server;
        this.state = server.state;
        // The HMAC key is a random UUID made for each server instance, so these checksums can be
        // checked only by this server; Paytm builds its checksum from the merchant key it issues,
        // so Paytm would not accept these.
        this.merchantKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    }

    void register(Map<String, BackendServer.SoapMethod> m) {
        m.put("wsDev_GetPaytmChecksumBhakti", this::paytmChecksum);
        m.put("wsDev_GetEkoToken", this::ekoToken);
    }

    // ----- Paytm and Eko ---------------------------------------------------------------------------

    /** The checksum Paytm needs for an order: HMAC-SHA256 of its fields with this server's merchant key. */
    private String paytmChecksum(Req r) throws Exception {
        String orderId = r.get("ORDER_ID");
        String amount = r.get("TXN_AMOUNT");
        if (orderId.isEmpty() || Util.toDouble(amount, -1) <= 0 || r.get("CUST_ID").isEmpty()) {
            return "";
        }
        synchronized (state) {
            state.paytmOrders.put(orderId, amount);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(merchantKey, "HmacSHA256"));
        byte[] sum = mac.doFinal((orderId + "|" + r.get("CUST_ID") + "|" + amount + "|" + r.get("MOBILE")).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sum);
    }

    /** A payment token for an Eko checkout; it pays nothing by itself. */
    private String ekoToken(Req r) throws Exception {
        if (!Util.isId(r.userId()) || Util.toDouble(r.get("amount"), -1) <= 0) {
            return "";
        }
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] d = sha.digest((r.userId() + "|" + r.get("subscode") + "|" + r.get("amount") + "|" + UUID.randomUUID())
                .getBytes(StandardCharsets.UTF_8));
        // The token comes from a salted SHA-256 hash made here, not from Eko, so Eko itself would
        // not know it; it only means something to this server's state.ekoTokens.
        String token = "EKO" + Base64.getUrlEncoder().withoutPadding().encodeToString(d).substring(0, 24);
        synchronized (state) {
            state.ekoTokens.put(token, r.userId());
        }
        return token;
    }

    // ----- CCAvenue --------------------------------------------------------------------------------

    BackendServer.Response handle(BackendServer.Request request, String lowerPath) throws Exception {
        Map<String, String> form = request.form();
        if (lowerPath.endsWith("/getrsadevotional.aspx")) {
            return rsaKey(form);
        }
        if (lowerPath.endsWith("/transaction/inittrans")) {
            return payPage(form);
        }
        if (lowerPath.endsWith("/ccavresponsehandlerdevotional.aspx")) {
            return responsePage(form);
        }
        return BackendServer.Response.notFound(request.path);
    }

    private static BackendServer.Response plain(String text) {
        return BackendServer.Response.text(200, "text/plain; charset=utf-8", text);
    }

    private static BackendServer.Response html(String body) {
        return BackendServer.Response.text(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>" + body + "</body></html>");
    }

    private BackendServer.Response rsaKey(Map<String, String> form) throws Exception {
        String orderId = form.getOrDefault("order_id", "").trim();
        String accessCode = form.getOrDefault("access_code", "").trim();
        if (accessCode.isEmpty()) {
            return plain("ERROR: access_code is missing");
        }
        if (orderId.isEmpty()) {
            return plain("ERROR: order_id is missing");
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        synchronized (state) {
            State.GatewayOrder order = state.gatewayOrders.get(orderId);
            if (order != null && order.status != null) {
                return plain("ERROR: order_id " + orderId + " was already used");
            }
            order = new State.GatewayOrder();
            order.orderId = orderId;
            order.accessCode = accessCode;
            order.keys = keys;
            state.gatewayOrders.put(orderId, order);
        }
        return plain(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    private BackendServer.Response payPage(Map<String, String> form) {
        String orderId = form.getOrDefault("order_id", "").trim();
        String enc = form.containsKey("enc_val") ? form.get("enc_val") : form.getOrDefault("encRequest", "");
        String outcome;
        String note;
        State.GatewayOrder order;
        synchronized (state) {
            order = state.gatewayOrders.get(orderId);
        }
        Map<String, String> fields = null;
        if (order != null && order.status == null && order.accessCode.equals(form.getOrDefault("access_code", "").trim())) {
            fields = decrypt(enc, order);
        }
        if (fields == null || Util.toDouble(fields.getOrDefault("amount", ""), -1) <= 0) {
            outcome = "Failure";
            note = "The payment request could not be read.";
        } else if (ccavenuePaid) {
            outcome = "Success";
            note = "Paid " + fields.get("amount") + " " + fields.getOrDefault("currency", "");
        } else {
            outcome = "Aborted";
            note = "No payment was made for " + fields.get("amount") + " " + fields.getOrDefault("currency", "") + ".";
        }
        if (order != null) {
            synchronized (state) {
                if (order.status == null) {
                    order.status = outcome;
                    if (fields != null) {
                        order.amount = fields.getOrDefault("amount", "");
                        order.currency = fields.getOrDefault("currency", "");
                        order.billing.putAll(fields);
                    }
                }
            }
        }
        String target = "Success".equals(outcome) ? form.get("redirect_url") : form.get("cancel_url");
        if (target == null || target.trim().isEmpty()) {
            target = server.baseUrl() + HANDLER;
        }
        String body = "<h3>Payment gateway</h3><p>Order " + Soap.escape(orderId) + "</p><p>" + Soap.escape(note) + "</p>"
                + "<form id=\"f\" method=\"post\" action=\"" + Soap.escape(target.trim()) + "\">"
                + "<input type=\"hidden\" name=\"order_id\" value=\"" + Soap.escape(orderId) + "\">"
                + "<input type=\"submit\" value=\"Continue\"></form>"
                + "<script>document.getElementById('f').submit();</script>";
        return html(body);
    }

    /** The fields of an enc_val, or null when it was not encrypted with the order's key. */
    private static Map<String, String> decrypt(String enc, State.GatewayOrder order) {
        try {
            String b64 = enc.trim().replace(' ', '+');
            if (b64.contains("%")) {
                b64 = java.net.URLDecoder.decode(b64, "UTF-8");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, order.keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
            Map<String, String> out = new LinkedHashMap<>();
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    private BackendServer.Response responsePage(Map<String, String> form) {
        String orderId = form.getOrDefault("order_id", form.getOrDefault("orderNo", "")).trim();
        State.GatewayOrder order;
        synchronized (state) {
            order = state.gatewayOrders.get(orderId);
        }
        String status = order == null || order.status == null ? "Failure" : order.status;
        String text;
        switch (status) {
            case "Success":
                text = "Success: your payment of " + order.amount + " " + order.currency + " for order " + orderId + " was received.";
                break;
            case "Aborted":
                text = "Aborted: the payment for order " + orderId + " was not completed.";
                break;
            default:
                text = "Failure: no payment could be taken for order " + orderId + ".";
        }
        return html("<h3>Order status</h3><p id=\"order_status\">" + Soap.escape(text) + "</p>");
    }
}
