// Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm PG SDK 1.x): the order parameters (MID, ORDER_ID,
// TXN_AMOUNT, CHECKSUMHASH, ...).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> inRequestParamMap) {
        this.requestParamMap = new HashMap<>(inRequestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
