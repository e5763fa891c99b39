package remoto.library.cards.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Wraps the inflated car-in-service card view for RecyclerView recycling, looking up no child
 * views.
 */
public class ServiceViewHolder extends RecyclerView.ViewHolder {

    public ServiceViewHolder(View itemView) {
        super(itemView);
    }
}
