/*
 * Records one loyalty balance operation from JSON: the amount, a description, the resulting
 * balance, a date and a type code. The boxed fields stay null when their value is absent.
 */
package com.ralvadex.dm.lib.domain.loyalty;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LoyaltyOperation {
    @SerializedName("amount")
    public Double amount;
    @SerializedName("description")
    public String description;
    /**
     * The JSON key is newBalance, so this field holds the balance after the operation rather than
     * before it.
     */
    @SerializedName("newBalance")
    public Double balance;
    @SerializedName("operationDate")
    public Date operationDate;
    // 1 - начисление бонусных средств (ADD_POINTS)
    // 2 - списание бонусных средств (REMOVE_POINTS)
    // 3 - произвольная операция (ORIGINAL_VALUE)
    @SerializedName("operationType")
    public Integer operationType;
    /**
     * These are the codes expected in operationType.
     */
    public static final int ADD_POINTS = 1;
    public static final int REMOVE_POINTS = 2;
    public static final int ORIGINAL_VALUE = 3;
}
