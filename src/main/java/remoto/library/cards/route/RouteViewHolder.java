/*
 * Holds one route card's views. It casts the view with id routePoints to RouteAddressesView once
 * at creation; the cast throws ClassCastException if the layout puts another view type under that
 * id.
 */
package remoto.library.cards.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import remoto.library.R;
import remoto.library.view.RouteAddressesView;

public class RouteViewHolder extends RecyclerView.ViewHolder {

    public RouteAddressesView pointsView;

    public RouteViewHolder(View itemView) {
        super(itemView);
        pointsView = (RouteAddressesView) itemView.findViewById(R.id.routePoints);
    }
}
