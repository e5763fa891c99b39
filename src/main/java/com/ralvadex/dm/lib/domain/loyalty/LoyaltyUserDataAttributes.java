/*
 * Holds whether loyalty points may be spent; the value is false unless set.
 */
package com.ralvadex.dm.lib.domain.loyalty;

import java.io.Serializable;

public class LoyaltyUserDataAttributes implements Serializable {
    public boolean canSpend = false;
}
