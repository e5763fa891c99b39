/*
 * Shows a fixed screen inflated from fragment_connect_new_car, with no arguments, fields or
 * listeners of its own; any further behaviour comes from BaseFragment or the layout.
 */
package com.ralvadex.dm.lib.fragments.activation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.fragments.BaseFragment;

public class ConnectNewCarFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_new_car, container, false);
    }
}
