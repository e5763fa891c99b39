/*
 * Renders route cards. createViewHolder inflates card_route without attaching it to the parent and
 * wraps it in a RouteViewHolder. bindView then fills that holder's RouteAddressesView with two
 * fixed address strings.
 */
package remoto.library.cards.route;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class RouteCardViewRenderer extends CardViewRenderer<RouteCard, RouteViewHolder> {

    public RouteCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
    }

    @Override
    public void bindView(@NonNull RouteCard items, @NonNull RouteViewHolder viewHolder) {
        // Nothing is read from the RouteCard, so every bound route card shows the same two
        // addresses.
        viewHolder.pointsView.setPoint("1 Sample Road, Exampletown, 00000, USA",
            "2 Sample Road, Exampletown, 00000, USA");
    }

    @NonNull
    @Override
    public RouteViewHolder createViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_route, parent, false);
        return new RouteViewHolder(view);
    }
}
