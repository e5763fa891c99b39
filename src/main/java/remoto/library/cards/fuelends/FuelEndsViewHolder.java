/*
 * Wraps the fuel card view with no extra fields; RecyclerView.ViewHolder rejects a null view.
 */
package remoto.library.cards.fuelends;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FuelEndsViewHolder extends RecyclerView.ViewHolder {

    public FuelEndsViewHolder(View itemView) {
        super(itemView);
    }

}
