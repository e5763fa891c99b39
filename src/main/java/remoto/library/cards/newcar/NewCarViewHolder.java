package remoto.library.cards.newcar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Wraps the inflated new-car card view for RecyclerView recycling, looking up no child views.
 */
public class NewCarViewHolder extends RecyclerView.ViewHolder {

    public NewCarViewHolder(View itemView) {
        super(itemView);
    }
}
