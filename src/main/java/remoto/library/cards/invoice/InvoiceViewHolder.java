/*
 * Holds one invoice card's views, looking up the labelsLayout container once at creation so
 * binding code can reach it without repeated findViewById calls.
 */
package remoto.library.cards.invoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import remoto.library.R;

public class InvoiceViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout labelsLayout;

    public InvoiceViewHolder(View itemView) {
        super(itemView);
        labelsLayout = (LinearLayout) itemView.findViewById(R.id.labelsLayout);
    }
}
