/*
 * Lists fines for the license, registration certificate and vehicle id found in the arguments,
 * showing paid or unpaid fines. Unpaid fines passed in the arguments are shown directly;
 * otherwise, or when that list is empty, FinesStore loads them and the adapter appends them.
 * Tapping a row passes the fine to the host activity if it implements SelectFineListener.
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
import com.ralvadex.dm.lib.adapters.FinesListAdapter;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

/**
 * Список штрафов для определенного водительского удостоверения или свидететельства о регистрации
 */
public class FinesListFragment extends BaseFragment{

    private FinesListAdapter adapter;

    private List<Fine> finesFromPreviousScreen;
    private String driverLicense;
    private String regCertNumber;
    private String vehicleId;
    private boolean isPayed;

    private SelectFineListener selectFineListener;

    public static FinesListFragment newInstance(Bundle args, boolean isPayed) {
        // Copies the caller's bundle, so setPayed adds the paid flag to this fragment's own
        // arguments and not to the caller's bundle.
        Bundle finesArgs = new Bundle(args);

        FinesListFragment fragment = new FinesListFragment();
        fragment.setArguments(finesArgs);
        // isPayed is also kept in the arguments so it is restored when the system
        // re-creates the fragment.
        fragment.setPayed(isPayed);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        driverLicense = args.getString("FinesTaxesListActivity:DriverLicense");
        regCertNumber = args.getString("FinesTaxesListActivity:RegCertNumber");
        vehicleId = args.getString("FinesTaxesListActivity:VehicleId");
        // The field value, set earlier by setPayed, is the default when the arguments lack the
        // flag.
        isPayed = args.getBoolean("FinesListFragment:IsPayed", isPayed);

        // Only the unpaid list takes fines from the previous screen; the paid list is always
        // loaded from the store.
        if (!isPayed) {
            finesFromPreviousScreen = args.getParcelableArrayList("FinesTaxesListActivity:Fines");
        }

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fines_list, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.fragment_fines_list);
        TextView emptyTextView = (TextView) view.findViewById(R.id.fragment_fines_list_empty);

        adapter = new FinesListAdapter(getActivity(), finesFromPreviousScreen);
        // Пустой футер в конце списка
        listView.addFooterView(new View(getActivity()), null, true);
        listView.setAdapter(adapter);
        // When the adapter has no items, the empty-text view is shown instead of the list.
        listView.setEmptyView(emptyTextView);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (selectFineListener != null) {
                selectFineListener.onSelectFine(adapter.getItem(position));
            }
        });

        // Если штрафы не переданы с предыдущего экрана, загружаем их
        if (Utils.isNullOrEmpty(finesFromPreviousScreen)) {
            loadFines();
        }

    }

    private void loadFines() {
        // Fetches fines for the same identifiers and paid flag and appends each emitted list to
        // the adapter.
        FinesStore.getInstance().getFinesObservable(driverLicense, regCertNumber, vehicleId, isPayed).subscribe(new DefaultDisposable<List<Fine>>(getBaseActivity()) {
            @Override
            public void onNext(List<Fine> fines) {
                adapter.addItems(fines);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SelectFineListener) {
            selectFineListener = (SelectFineListener) context;
        }

    }

    /**
     * Writes the flag to the arguments only once they exist; newInstance calls this after
     * setArguments for that reason.
     */
    public void setPayed(boolean payed) {
        isPayed = payed;
        if (getArguments() != null) {
            getArguments().putBoolean("FinesListFragment:IsPayed", payed);
        }
    }

    public interface SelectFineListener {

        void onSelectFine(Fine fine);
    }

}
