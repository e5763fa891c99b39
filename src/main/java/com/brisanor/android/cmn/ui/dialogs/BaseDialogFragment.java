/*
 * Base class for dialog fragments whose content layout comes from a subclass. Creating the dialog
 * removes the title, blocks closing by an outside touch and routes keys to keyListener. Creating
 * the view adapts the background and orientation to the screen size, and wires up a close button
 * and a tinted close icon that are found by resource name. The back key, the close button and view
 * teardown all end in close(). close() restores free rotation and then dismisses the dialog, or
 * pops the back stack when the fragment is embedded.
 */
package com.brisanor.android.cmn.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.brisanor.android.cmn.BaseAppCompatActivity;
import com.brisanor.android.cmn.utils.ResourcesUtil;

public abstract class BaseDialogFragment extends DialogFragment{

    /**
     * Set true by the back-key and close-button listeners before they call close(), so that
     * onDestroyView does not call it a second time.
     */
    protected boolean isPreventBackButton = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids below are looked up by resource name at runtime, so the named resources must
        // exist in the app that uses this class.
        final View view = inflater.inflate(getLayoutResId(), container, false);
        if (view != null) {
            // On small screens the action bar is hidden, the view gets a white dialog background
            // and the activity is locked to portrait. Large screens allow any sensor orientation.
            if (!isLargeScreen()) {
                hideActionBar();
                view.setBackgroundResource(ResourcesUtil.getResId(getContext(), "white_dialog_background", ResourcesUtil.Type.DRAWABLE));
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }

            // The close button and the close icon are both optional in the subclass layout. SRC_IN
            // keeps the icon's shape but replaces its colors with the accent color.
            View closeButton = view.findViewById(ResourcesUtil.getResId(getContext(), "close_button", ResourcesUtil.Type.ID));
            if (closeButton != null) {
                closeButton.setOnClickListener(clickListener);
            }

            ImageView closeIcon = (ImageView) view.findViewById(getResources().getIdentifier("close_icon", "id", getContext().getPackageName()));
            if (closeIcon != null) {
                int cpgAccentColor = getResources().getIdentifier("cpg_accent_color", "color", getContext().getPackageName());
                closeIcon.setColorFilter(ContextCompat.getColor(getContext(), cpgAccentColor), PorterDuff.Mode.SRC_IN);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // check reason for close
        if (!isPreventBackButton) {
            // Reached when the view is torn down by any path other than the two listeners, so the
            // orientation reset in close() still happens.
            close(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window is sized again each time the dialog becomes visible.
        setDialogSize(
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_width", ResourcesUtil.Type.DIMENSION)),
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_height", ResourcesUtil.Type.DIMENSION))
        );
    }


    public void hideActionBar() {
        if(getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if ( dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(keyListener);
        }

        return dialog;
    }

    protected abstract int getLayoutResId();

    // region Listeners
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acts only on the release of a back press that was not canceled, so one press
                // closes once. The key-down event returns false and is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    isPreventBackButton = true;
                    close(true);
                    return true;
                }

            }

            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPreventBackButton = true;
            close(true);
        }
    };
    // endregion

    public void close(boolean isFromDialog){
        // This undoes the portrait lock from onCreateView. An embedded fragment has no dialog, so
        // it is removed by popping the back stack instead, and any exception from that is printed
        // and swallowed.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        if (getDialog() != null) {
            getDialog().dismiss();
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                try {
                    fm.popBackStackImmediate();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void setDialogSize(int width, int height) {
        // There is no dialog when the fragment is embedded rather than shown as a dialog.
        if(getDialog() == null) return;
        final Window window = getDialog().getWindow();
        window.setLayout(
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_width", ResourcesUtil.Type.DIMENSION)),
                getResources().getDimensionPixelSize(ResourcesUtil.getResId(getContext(), "dialog_default_height", ResourcesUtil.Type.DIMENSION))
        );
    }

    protected boolean isLargeScreen() {
        return getResources().getBoolean(ResourcesUtil.getResId(getContext(), "is_large_layout", ResourcesUtil.Type.BOOLEAN));
    }

    protected BaseAppCompatActivity getBaseActivity() {
        // Returns null when there is no activity or it is not a BaseAppCompatActivity, so
        // hideActionBar() then does nothing.
        return (getActivity() != null && getActivity() instanceof BaseAppCompatActivity ) ? (BaseAppCompatActivity) getActivity() : null;
    }

}
