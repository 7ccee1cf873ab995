/*
 * Plain holder with a getter and setter per field and no checks; every field is a String and stays
 * null until its setter runs.
 */
package com.jallaren.model;

// An order the player must pay again (refund list); account is the price.
public class JallaRenRefundOrderInfo {
    private String orderId;
    /**
     * Kept as text and never parsed, so the price keeps whatever format the setter received.
     */
    private String account;
    private String currency;
    private String productId;
    private String productName;

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    public String getCurrency() { return currency; }

    public void setCurrency(String currency) { this.currency = currency; }

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }
}
