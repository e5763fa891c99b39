/*
 * Marks a car-in-service card, identified by type code 3 through getType.
 */
package remoto.library.cards.service;

import remoto.library.cards.RemotoCard;

public class CarInServiceCard extends RemotoCard {

    public static final int TYPE = 3;

    @Override
    public int getType() {
        return TYPE;
    }
}
