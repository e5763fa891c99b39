/*
 * Renderer for FuelEndsCard that inflates the card_fuel_ends layout into a FuelEndsViewHolder.
 */
package remoto.library.cards.fuelends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class FuelEndsCardViewRenderer extends CardViewRenderer<FuelEndsCard, FuelEndsViewHolder> {

    public FuelEndsCardViewRenderer(int viewType, @NonNull Context context) {
        super(viewType, context);
    }

    @NonNull
    @Override
    public FuelEndsViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // The view is not attached to parent, so RecyclerView can add it, and the parent only
        // shapes its layout params.
        return new FuelEndsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.card_fuel_ends, parent, false));
    }

    /**
     * Binding leaves the view as inflated and does not read any field of the card.
     */
    @Override
    public void bindView(@NonNull FuelEndsCard card, @NonNull FuelEndsViewHolder holder) {

    }
}
