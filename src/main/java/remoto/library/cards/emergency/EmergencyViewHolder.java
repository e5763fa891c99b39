/*
 * Holds the inflated emergency card view with no extra fields; RecyclerView.ViewHolder rejects a
 * null view.
 */
package remoto.library.cards.emergency;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmergencyViewHolder extends RecyclerView.ViewHolder {

    public EmergencyViewHolder(View itemView) {
        super(itemView);
    }

}
