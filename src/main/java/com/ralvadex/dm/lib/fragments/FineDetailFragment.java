/*
 * Shows the details of one fine passed in through the fragment arguments: place, violation type,
 * name, issuing authority, amount and status. The pay button is shown only when the fine can be
 * paid, and a tap on it goes to the host activity if that activity implements PayFineListener.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.sys.UIUtils;

/**
 * Фрагмент с деталями штрафа
 */

public class FineDetailFragment extends BaseFragment {

    public static final String EXTRAS_FINE = "FineDetailFragment:Fine";

    private Fine fine;
    private PayFineListener onPayFineListener;

    /**
     * The fine goes into the arguments as a Parcelable so that it is restored when the system
     * re-creates the fragment; onCreate reads it back.
     */
    public static FineDetailFragment newInstance(Fine fine) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRAS_FINE, fine);
        FineDetailFragment fragment = new FineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fine = getArguments().getParcelable(EXTRAS_FINE);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fine_detail, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        View placeBlock = view.findViewById(R.id.fragment_fine_detail_place_layout);
        View violationTypeBlock = view.findViewById(R.id.fragment_fine_detail_violation_type_layout);

        // The place and violation-type rows are hidden when their text is null or empty, so no
        // blank row is left.
        if (TextUtils.isEmpty(fine.place)) {
            placeBlock.setVisibility(View.GONE);
        } else {
            TextView place = (TextView) placeBlock.findViewById(R.id.fragment_fine_detail_place);
            place.setText(fine.place);
        }

        if (TextUtils.isEmpty(fine.violationType)) {
            violationTypeBlock.setVisibility(View.GONE);
        } else {
            TextView violationType = (TextView) violationTypeBlock.findViewById(R.id.fragment_fine_detail_violation_type);
            violationType.setText(fine.violationType);
        }

        TextView fineName = (TextView) view.findViewById(R.id.fragment_fine_detail_name);
        fineName.setText(fine.name);

        TextView issuingAuthority = (TextView) view.findViewById(R.id.fragment_fine_detail_authority);
        issuingAuthority.setText(fine.authority);

        TextView amount = (TextView) view.findViewById(R.id.fragment_fine_detail_amount);
        // The amount is shown as currency with the fixed suffix "р.".
        amount.setText(UIUtils.formatCurrency(fine.amount, "р."));

        TextView status = (TextView) view.findViewById(R.id.fragment_fine_detail_status);
        status.setText(UIUtils.getFineTaxStatusString(getActivity(), fine.status));

        Button buttonPay = (Button) view.findViewById(R.id.fragment_fine_detail_button_pay);
        if (fine.canBePaid()) {
            buttonPay.setVisibility(View.VISIBLE);
            buttonPay.setOnClickListener(v -> {
                // If the host does not implement PayFineListener, the listener stays null and the
                // tap does nothing.
                if (onPayFineListener != null) {
                    onPayFineListener.onPayFine(fine);
                }
            });
        } else {
            buttonPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken from the host context; a host that does not implement the
        // interface gets no pay callbacks.
        if (context instanceof PayFineListener) {
            onPayFineListener = (PayFineListener) context;
        }

    }

    public interface PayFineListener {

        void onPayFine(Fine fine);
    }

}
