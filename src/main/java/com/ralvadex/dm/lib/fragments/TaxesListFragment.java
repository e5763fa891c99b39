/*
 * Lists taxes for the given inn, either from a list passed in the arguments or from FinesStore.
 * The passed list is read only when isPayed is false; when it is missing or empty, loadTaxes asks
 * FinesStore for the taxes matching inn and isPayed and appends them to the adapter. A tap on a
 * row passes that Tax to the host activity if it implements SelectTaxListener.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.TaxesListAdapter;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public class TaxesListFragment extends BaseFragment {

    private List<Tax> taxesFromPreviousScreen;
    private TaxesListAdapter adapter;
    private String inn;
    private boolean isPayed;
    private SelectTaxListener selectTaxListener;

    public static TaxesListFragment newInstance(Bundle args, boolean isPayed) {
        // The arguments are copied so that setPayed writes its flag into this fragment's bundle,
        // not the caller's.
        final Bundle copiedArgs = new Bundle(args);
        TaxesListFragment fragment = new TaxesListFragment();
        fragment.setArguments(copiedArgs);
        // isPayed is set after construction and also kept in the arguments. onCreate reads it to
        // decide whether the passed list is used.
        fragment.setPayed(isPayed);
        // setArguments is called before setPayed, so setPayed finds the arguments and stores the
        // flag in them.
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        inn = args.getString("FinesTaxesListActivity:INN");
        // The stored argument wins over the field; after the fragment is recreated the field is
        // back to false, but the arguments still hold the flag.
        isPayed = args.getBoolean("TaxesListFragment:IsPayed", isPayed);
        if (!isPayed) {
            taxesFromPreviousScreen = args.getParcelableArrayList("FinesTaxesListActivity:Taxes");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fines_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView finesList = (ListView) view.findViewById(R.id.fragment_fines_list);
        final TextView emptyText = (TextView) view.findViewById(R.id.fragment_fines_list_empty);
        // When isPayed is true taxesFromPreviousScreen was never read, so the adapter starts from
        // null and loadTaxes fills it.
        adapter = new TaxesListAdapter(getActivity(), taxesFromPreviousScreen);
        finesList.setAdapter(adapter);
        // The ListView shows emptyText whenever the adapter has no rows.
        finesList.setEmptyView(emptyText);
        finesList.setOnItemClickListener((parent, view1, position, id) -> {
            if (selectTaxListener != null) {
                selectTaxListener.onSelectTax(adapter.getItem(position));
            }
        });

        // A passed list with items is shown as it is, with no request to FinesStore.
        if (Utils.isNullOrEmpty(taxesFromPreviousScreen)) {
            loadTaxes();
        }
    }

    private void loadTaxes() {
        FinesStore.getInstance().getTaxesObservable(inn, isPayed)
                .subscribe(new ProgressSubscriber<List<Tax>>(getBaseActivity()) {
                    @Override
                    public void onNext(List<Tax> items) {
                        // Each emission is added to the rows already present, not swapped in for
                        // them.
                        adapter.addItems(items);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectTaxListener) {
            selectTaxListener = (SelectTaxListener) context;
        }
    }

    public void setPayed(boolean payed) {
        this.isPayed = payed;
        // The flag goes into the arguments too, so it is kept when the fragment is recreated;
        // before setArguments it is stored only in the field.
        if (getArguments() != null) {
            getArguments().putBoolean("TaxesListFragment:IsPayed", payed);
        }
    }

    /**
     * Callback the host implements to react to a tapped tax.
     */
    public interface SelectTaxListener {
        void onSelectTax(Tax tax);
    }
}
