// Stand-in for com.paytm.pgsdk.PaytmClientCertificate (Paytm PG SDK 1.x): an optional client
// certificate for initialize().
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    public PaytmClientCertificate(String password, String fileName) {
    }
}
