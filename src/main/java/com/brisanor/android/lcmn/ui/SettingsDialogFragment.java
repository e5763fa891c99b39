/*
 * Hosts the automatic-delete settings as a child fragment inside a dialog. On large layouts the
 * window gets the preview dialog's fixed width and height. On smaller layouts the action bar is
 * hidden and the view itself gets the white background. The preference fragment is attached in
 * onCreateView.
 */
package com.brisanor.android.lcmn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisanor.android.cmn.ui.dialogs.BaseDialogFragment;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.events.LibraryDialogClosedEvent;

import de.greenrobot.event.EventBus;

public class SettingsDialogFragment extends BaseDialogFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.settings_dialog_layout;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The preview dialog's dimension resources are reused, so both dialogs share one size on
        // large layouts.
        if (getResources().getBoolean(R.bool.is_large_layout)) {
            setDialogSize(getResources().getDimensionPixelSize(R.dimen.preview_dialog_default_width), getResources()
                    .getDimensionPixelSize(R.dimen.preview_dialog_default_height));
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // getDialog is null when the fragment is not shown as a dialog, and the window
            // background is then left alone.
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.white_dialog_background);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (!getResources().getBoolean(R.bool.is_large_layout)) {
            hideActionBar();
            view.setBackgroundResource(R.drawable.white_dialog_background);
        }

        // The child preference fragment is added only when the layout has the container and no
        // child fragment is already present in it.
        if(view.findViewById(R.id.frameLayout) != null
                && getChildFragmentManager().findFragmentById(R.id.frameLayout) == null){
            AutomaticDeleteSettingsFragment automaticDeleteSettingsFragment = new AutomaticDeleteSettingsFragment();
            // The fragment is added through the child fragment manager, so it lives and is
            // restored with this dialog.
            getChildFragmentManager().beginTransaction().add(R.id.frameLayout, automaticDeleteSettingsFragment).commit();
        }

        return view;
    }
    @Override
    protected void setDialogSize(int width, int height) {
        // Sizing is skipped when there is no dialog window, as when the fragment is embedded.
        if (getDialog() == null)
            return;
        getDialog().getWindow().setLayout(width, height);
    }
    @Override
    public void close(boolean result) {
        super.close(result);
        // LibraryDialogClosedEvent is posted only when closing with a positive result.
        if(result){
            EventBus.getDefault().post(new LibraryDialogClosedEvent());
        }
    }
}
