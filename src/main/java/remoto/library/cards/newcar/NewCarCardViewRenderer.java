/*
 * Renders new-car cards. createViewHolder inflates card_new_car without attaching it to the
 * parent, which only supplies layout parameters, and wraps the view in a NewCarViewHolder;
 * bindView receives that holder with a NewCarCard. The type code and context go to
 * CardViewRenderer, whose getContext supplies the inflater.
 */
package remoto.library.cards.newcar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class NewCarCardViewRenderer extends CardViewRenderer<NewCarCard, NewCarViewHolder> {

    public NewCarCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
    }

    @Override
    public void bindView(@NonNull NewCarCard items, @NonNull NewCarViewHolder newCarViewHolder) {

    }

    @NonNull
    @Override
    public NewCarViewHolder createViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_new_car, parent, false);
        return new NewCarViewHolder(view);
    }
}
