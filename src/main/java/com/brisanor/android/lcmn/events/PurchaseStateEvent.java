/*
 * Declares an empty class, so only its type can carry meaning.
 */
package com.brisanor.android.lcmn.events;

public class PurchaseStateEvent {
}
