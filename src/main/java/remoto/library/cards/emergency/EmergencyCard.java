/*
 * Card of type 0 that falls back to fixed help text when the base card has no title or content.
 */
package remoto.library.cards.emergency;

import remoto.library.cards.RemotoCard;

public class EmergencyCard extends RemotoCard {

    public static final int TYPE = 0;

    @Override
    public String getTitle() {
        // Only null triggers the default, so an empty title from the base card is returned as is.
        return super.getTitle() != null
                ? super.getTitle()
                : "Do you need help?";
    }

    @Override
    public String getContent() {
        return super.getContent() != null
                ? super.getContent()
                : "Your car is something wrong.\nYou can call emergency number or call a tow truck.";
    }

    @Override
    public int getType() {
        return TYPE;
    }

}
