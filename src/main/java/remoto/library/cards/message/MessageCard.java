/*
 * Marks a message card, identified by type code 1 through getType.
 */
package remoto.library.cards.message;

import remoto.library.cards.RemotoCard;

public class MessageCard extends RemotoCard {

    public static final int TYPE = 1;

    @Override
    public int getType() {
        return TYPE;
    }
}
