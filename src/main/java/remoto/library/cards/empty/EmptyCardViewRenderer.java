/*
 * Renderer for EmptyCard that inflates the card_empty layout into an EmptyViewHolder.
 */
package remoto.library.cards.empty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class EmptyCardViewRenderer extends CardViewRenderer<EmptyCard, EmptyViewHolder> {

    public EmptyCardViewRenderer(int viewType, @NonNull Context context) {
        super(viewType, context);
    }

    @NonNull
    @Override
    public EmptyViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // The view is not attached here because RecyclerView adds it, and the parent only sets
        // layout params.
        return new EmptyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.card_empty, parent, false));
    }

    /**
     * Nothing is bound, since the holder keeps no child views to fill.
     */
    @Override
    public void bindView(@NonNull EmptyCard card, @NonNull EmptyViewHolder holder) {

    }
}
