/*
 * Renderer for EmergencyCard that inflates the card_emergency layout into an EmergencyViewHolder.
 */
package remoto.library.cards.emergency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class EmergencyCardViewRenderer extends CardViewRenderer<EmergencyCard, EmergencyViewHolder> {

    public EmergencyCardViewRenderer(int viewType, @NonNull Context context) {
        super(viewType, context);
    }

    @NonNull
    @Override
    public EmergencyViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // attachToRoot false lets RecyclerView add the view itself, and the parent only sets its
        // layout params.
        return new EmergencyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.card_emergency, parent, false));
    }

    /**
     * Binding sets nothing, so the view shows the layout as inflated and does not read the card's
     * title or content.
     */
    @Override
    public void bindView(@NonNull EmergencyCard card, @NonNull EmergencyViewHolder holder) {

    }

}
