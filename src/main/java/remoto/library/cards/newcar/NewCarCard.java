/*
 * Marks a new-car card, identified by type code 4 through getType.
 */
package remoto.library.cards.newcar;

import remoto.library.cards.RemotoCard;

public class NewCarCard extends RemotoCard {

    public static final int TYPE = 4;

    @Override
    public int getType() {
        return TYPE;
    }
}
