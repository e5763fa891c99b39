/*
 * Renders invoice-for-payment cards. createViewHolder inflates card_invoice_for_payment and wraps
 * it in an InvoiceViewHolder, which bindView later receives together with an
 * InvoiceForPaymentCard. The constructor passes the type code and context on to CardViewRenderer.
 */
package remoto.library.cards.invoice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import remoto.library.R;
import remoto.library.cards.CardViewRenderer;

public class InvoiceForPaymentCardViewRenderer extends CardViewRenderer<InvoiceForPaymentCard, InvoiceViewHolder>{

    private Context mContext;
    private LayoutInflater  inflater;

    public InvoiceForPaymentCardViewRenderer(int type, @NonNull Context context) {
        super(type, context);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(@NonNull InvoiceForPaymentCard items, @NonNull InvoiceViewHolder invoiceViewHolder) {
    }

    @NonNull
    @Override
    public InvoiceViewHolder createViewHolder(@Nullable ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout parameters, and a null parent leaves the root's layout attributes
        // unresolved.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_invoice_for_payment, parent, false);
        return new InvoiceViewHolder(view);
    }
}
