/*
 * Marks a route card, reported as type code 5 by getType.
 */
package remoto.library.cards.route;

import remoto.library.cards.RemotoCard;

public class RouteCard extends RemotoCard {

    public final static int TYPE = 5;

    @Override
    public int getType() {
        return TYPE;
    }
}
