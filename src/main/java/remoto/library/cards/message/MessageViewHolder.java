/*
 * Wraps the inflated message card view for RecyclerView recycling, looking up no child views.
 */
package remoto.library.cards.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
