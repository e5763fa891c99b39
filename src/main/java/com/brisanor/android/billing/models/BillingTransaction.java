/*
 * Holds one stored purchase as a row of TRANSACTION_ENTRY. The DAO builds it through the
 * six-argument constructor when reading, and populateFrom copies a PurchaseInfo into it. Apart
 * from id, populateFrom is the only way to change its fields after construction.
 */
package com.brisanor.android.billing.models;

import com.brisanor.android.billing.util.PurchaseInfo;

import java.util.Date;

/**
 * A purchase made in the store, kept with the proof that the content server asks for.
 */
public class BillingTransaction {
    /**
     * Row key; it stays null until the DAO inserts the row and writes the row id back.
     */
    private Long id;
    private String transactionIdentifier;
    private String productIdentifier;
    private Date transactionDate;
    private String transactionReceipt;
    private String transactionSignature;

    public BillingTransaction() {
    }

    public BillingTransaction(Long id, String transactionIdentifier, String productIdentifier, Date transactionDate, String transactionReceipt, String transactionSignature) {
        this.id = id;
        this.transactionIdentifier = transactionIdentifier;
        this.productIdentifier = productIdentifier;
        this.transactionDate = transactionDate;
        this.transactionReceipt = transactionReceipt;
        this.transactionSignature = transactionSignature;
    }

    /**
     * Overwrites every field except id, so the entity keeps its row. The purchase time is read as
     * milliseconds since the epoch, so a time of 0 becomes a Date at the epoch, not null.
     */
    public void populateFrom(PurchaseInfo info) {
        transactionIdentifier = info.getPurchaseId();
        productIdentifier = info.getProductId();
        transactionDate = new Date(info.getPurchaseTime());
        transactionReceipt = info.getReceipt();
        transactionSignature = info.getSignature();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionReceipt() {
        return transactionReceipt;
    }

    public String getTransactionSignature() {
        return transactionSignature;
    }
}
