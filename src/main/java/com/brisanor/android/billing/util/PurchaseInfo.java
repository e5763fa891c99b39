/*
 * Carries one purchase to BillingTransaction, which copies every field through populateFrom. All
 * fields are fixed at construction except purchaseId, which can be replaced later.
 */
package com.brisanor.android.billing.util;

/**
 * A purchase as kept in the transactions database: the store's id, the product, the time, and the
 * proof that the content server checks (receipt and signature).
 */
public class PurchaseInfo {
    private String purchaseId;
    private final String productId;
    /**
     * BillingTransaction.populateFrom reads this as epoch milliseconds; the DAO passes 0 here when
     * the stored date is null.
     */
    private final long purchaseTime;
    private final String receipt;
    private final String signature;

    public PurchaseInfo(String purchaseId, String productId, long purchaseTime, String receipt, String signature) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.receipt = receipt;
        this.signature = signature;
    }

    public PurchaseInfo(String purchaseId, String productId, long purchaseTime, String json) {
        // Keeps the whole JSON as the receipt and leaves signature null, so a transaction built
        // from it stores a NULL signature.
        this(purchaseId, productId, purchaseTime, json, null);
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }
}
