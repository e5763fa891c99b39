/*
 * Mutable holder of the strings passed to initPaymo: an API key, an amount, user name and contact
 * fields, and account and document fields, none of them checked or converted.
 */
package com.ralvadex.dm.payment;

public class PaymoData {
    public String apiKey;
    public String amount;

    public String userFirstName;
    public String userLastName;
    public String email;
    public String phone;

    public String accountNumber;
    public String dealerName;
    public String legalName;
    public String bik;
    public String inn;
    public String docNumber;
}
