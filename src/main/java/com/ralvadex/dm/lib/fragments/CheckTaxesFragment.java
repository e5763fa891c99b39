/*
 * Lets the user enter a taxpayer number (INN), validates it and asks FinesStore for unpaid taxes.
 * The field is prefilled from the stored profile. When the checkbox is ticked and the entered INN
 * differs from the profile's, the new value is saved to the profile as the search starts. Found
 * taxes go to the hosting activity through OnCheckTaxesListener, an empty result shows an alert,
 * and the running request is disposed with the view.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.fines.FinesTaxesWrapper;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.stores.fines.FinesStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.FinesTaxesValidationHelper;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public class CheckTaxesFragment extends BaseFragment {

    private Button button;
    private EditText editINN;
    /**
     * Profile INN read when the view is built; it is compared with the entered value to decide
     * whether the profile needs updating.
     */
    private String userInn;
    private CheckBox checkBox;
    private OnCheckTaxesListener onCheckTaxesListener;
    private ProgressSubscriber<FinesTaxesWrapper<Tax>> taxesSubscriber;

    public static CheckTaxesFragment newInstance() {
        return new CheckTaxesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_taxes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        editINN = (EditText) view.findViewById(R.id.fragment_check_taxes_edit_inn);
        checkBox = (CheckBox) view.findViewById(R.id.fragment_check_taxes_checkbox);
        button = (Button) view.findViewById(R.id.fragment_check_taxes_button);

        userInn = UserStore.getInstance().getUser().getInn();
        if (!TextUtils.isEmpty(userInn)) {
            editINN.setText(userInn);
        }

        checkBox.setChecked(Preferences.loadTaxesCheckedState(getActivity()));

        button.setOnClickListener(view1 -> {
            // Trimmed so that surrounding spaces neither fail validation nor make the value differ
            // from the profile's INN.
            final String inn = editINN.getText().toString().trim();
            if (FinesTaxesValidationHelper.isValidINN(inn)) {

                // The profile save runs separately from the search, and an INN that fails
                // validation is never saved.
                if (checkBox.isChecked() && !inn.equals(userInn)) {
                    attachInnToProfile(inn);
                }

                loadTaxes(inn);
            } else {
                showInnAlertDialog();
            }
        });
    }

    private void loadTaxes(String inn) {
        // The button stays disabled until onNext or onError re-enables it, so a second search
        // cannot start while one is running.
        button.setEnabled(false);
        FinesStore.getInstance().getTaxesUnpayedObservable(inn)
                .subscribe(taxesSubscriber = new ProgressSubscriber<FinesTaxesWrapper<Tax>>(getBaseActivity()) {
                    @Override
                    public void onNext(FinesTaxesWrapper<Tax> finesTaxesWrapper) {
                        List<Tax> taxes = finesTaxesWrapper.objectList;
                        if (Utils.isNullOrEmpty(taxes)) {
                            showEmptySearchAlertDialog();
                        } else {
                            if (onCheckTaxesListener != null) {
                                onCheckTaxesListener.onGetTaxes(taxes, finesTaxesWrapper.externalSearchPerformed, inn);
                            }
                        }

                        // The checkbox state is saved only after a successful response, even when
                        // no taxes were found.
                        Preferences.saveTaxesCheckedState(getActivity(), checkBox.isChecked());
                        button.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        button.setEnabled(true);
                    }
                });
    }

    private void attachInnToProfile(String inn) {
        User user = UserStore.getInstance().getUser();
        user.setInn(inn);

        UserStore.getInstance().updateUser(user).subscribe(new DefaultDisposable(getActivity()));
    }

    private void showInnAlertDialog() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_TaxesINN),
                getActivity());
    }

    private void showEmptySearchAlertDialog() {
        UIUtils.showError(getString(R.string.FinesTaxes_Check_Alert_EmptySearchTaxes),
                getActivity());
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the callbacks from touching the button and checkbox after the view is
        // destroyed.
        if (taxesSubscriber != null) {
            taxesSubscriber.dispose();
            taxesSubscriber = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this interface on the host, the listener stays null and found taxes are not
        // delivered.
        if (context instanceof OnCheckTaxesListener) {
            onCheckTaxesListener = (OnCheckTaxesListener) context;
        }
    }

    /**
     * Implemented by the hosting activity to receive the taxes found, whether an external search
     * was performed, and the INN that was searched.
     */
    public interface OnCheckTaxesListener {

        void onGetTaxes(List<Tax> taxesList,
                        boolean isOnlineSearchPerformed,
                        String inn);

    }
}
