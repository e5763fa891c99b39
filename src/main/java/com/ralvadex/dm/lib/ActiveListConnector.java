/*
 * Lets a list of specials hand the chosen one to its host, with its id, personal flag, place in
 * the list and dealer.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.domain.Dealer;

/**
 * A host whose list of specials opens one of them; the list tells the position and whether it is
 * the first or the last, so that the special's screen can step to its neighbours.
 */
public interface ActiveListConnector {

    void moveToSpecials(String id, boolean isPersonal, int position, boolean isFirst, boolean isLast, Dealer dealer);
}
