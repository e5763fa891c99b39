/*
 * Renders car-in-service cards. createViewHolder inflates card_in_service without attaching it to
 * the parent, which only supplies layout parameters, and wraps the view in a ServiceViewHolder;
 * bindView receives that holder with a CarInServiceCard. The type code and context go to
 * CardViewRenderer, whose getContext supplies the inflater.
 */
package remoto.library.cards.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class ServiceCardViewRenderer extends CardViewRenderer<CarInServiceCard, ServiceViewHolder> {

    public ServiceCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
    }

    @Override
    public void bindView(@NonNull CarInServiceCard items, @NonNull ServiceViewHolder serviceViewHolder) {

    }

    @NonNull
    @Override
    public ServiceViewHolder createViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_in_service, parent, false);
        return new ServiceViewHolder(view);
    }
}
