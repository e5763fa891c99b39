/*
 * Wraps the empty card view; RecyclerView.ViewHolder rejects a null view.
 */
package remoto.library.cards.empty;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

}
