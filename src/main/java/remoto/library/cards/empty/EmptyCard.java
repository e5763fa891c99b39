/*
 * Card of type -1 that has no text of its own.
 */
package remoto.library.cards.empty;

import remoto.library.cards.RemotoCard;

public class EmptyCard extends RemotoCard {

    public static final int TYPE = -1;

    @Override
    public int getType() {
        return TYPE;
    }

}
