/*
 * Shows one Tax passed in the arguments as a Parcelable: name, authority, amount and status. The
 * pay button appears only when the tax can be paid, and a press is handed to the host activity if
 * it implements PayTaxListener.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.sys.UIUtils;

public class TaxDetailFragment extends BaseFragment {

    /**
     * Arguments key written by newInstance and read in onCreate.
     */
    public static final String EXTRAS_TAX = "TaxDetailFragment:Tax";
    private Tax tax;
    private PayTaxListener onPayTaxListener;

    public static TaxDetailFragment newInstance(Tax tax) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRAS_TAX, tax);
        TaxDetailFragment fragment = new TaxDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tax is read here so it is set before onViewCreated calls initViews, which reads its
        // fields.
        tax = getArguments().getParcelable(EXTRAS_TAX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tax_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.fragment_tax_detail_name)).setText(tax.name);
        ((TextView) view.findViewById(R.id.fragment_tax_detail_authority)).setText(tax.authority);
        ((TextView) view.findViewById(R.id.fragment_tax_detail_amount)).setText(UIUtils.formatCurrency(tax.amount, "\u0440."));
        ((TextView) view.findViewById(R.id.fragment_tax_detail_status)).setText(UIUtils.getFineTaxStatusString(getActivity(), tax.status));
        // The button is shown or hidden on every view creation, so its visibility always follows
        // canBePaid.
        Button payBtn = ((Button) view.findViewById(R.id.fragment_tax_detail_button_pay));
        if (tax.canBePaid()) {
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(v -> {
                // When the host does not implement PayTaxListener the listener stays null and the
                // press does nothing.
                if (onPayTaxListener != null) {
                    onPayTaxListener.onPayTax(tax);
                }
            });
        } else {
            payBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from a host that implements PayTaxListener.
        if (context instanceof PayTaxListener) {
            onPayTaxListener = (PayTaxListener) context;
        }
    }

    /**
     * Callback the host implements to handle paying the shown tax.
     */
    public interface PayTaxListener {
        void onPayTax(Tax tax);
    }
}
