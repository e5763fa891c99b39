/*
 * The entry screen of activation: a connect button that, when UIUtils.canUseAuthFeature allows it
 * for the base activity, pushes ChooseCarFragment onto contentFrame with a back-stack entry so
 * Back returns here.
 */
package com.ralvadex.dm.lib.fragments.activation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.BaseFragment;
import com.ralvadex.dm.lib.sys.UIUtils;

public class StartActivationFragment extends BaseFragment {

    private AppCompatButton mConnectButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_activation, container, false);
        mConnectButton = (AppCompatButton) view.findViewById(R.id.connect_button);
        mConnectButton.setOnClickListener(view1 -> {
            // When the check fails, the click does nothing further in this fragment.
            if(UIUtils.canUseAuthFeature(getBaseActivity())) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new ChooseCarFragment()).addToBackStack(null).commit();
            }
        });
        return view;
    }
}
