/*
 * Holds one order's payment record as package-visible fields: identifiers, bank, gateway, mode,
 * currency, amount, status, SKU, label and subscription id as strings, plus two long timestamps.
 * Values go in only through setters, and the status is the only field with a getter.
 */
package com.obnetra;

public class OrderInfo {
    String orderId;
    String transactionId;
    String bankName;
    String gatewayName;
    String paymentMode;
    String currency;
    String amount;
    String status;
    String sku;
    String label;
    String subscriptionId;
    /**
     * Both timestamps are stored as given; the class applies no unit, range or ordering check
     * between createdAt and expiresAt.
     */
    long createdAt;
    long expiresAt;

    public String getStatus() {
        return status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the label, so any code that renders this object as text shows the label; it stays
     * null until setLabel is called.
     */
    @Override
    public String toString() {
        return this.label;
    }
}
