/*
 * Card of type 2 that adds nothing beyond its type.
 */
package remoto.library.cards.fuelends;

import remoto.library.cards.RemotoCard;

public class FuelEndsCard extends RemotoCard {

    public static final int TYPE = 2;

    @Override
    public int getType() {
        return TYPE;
    }

}
