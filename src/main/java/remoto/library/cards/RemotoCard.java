/*
 * Base of all cards: a subclass supplies only getType, the number that selects its renderer.
 */
package remoto.library.cards;

/**
 * A card of the car screen; its type picks the renderer that shows it.
 */
public abstract class RemotoCard {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public abstract int getType();
}
