/*
 * Hosts the activation's fragments in contentFrame and keeps the state they share: the car chosen
 * in one step and the lock the server returns. Fragments reach that state through the public
 * getters, setUserVehicle and lockActivation. returnToRegistrationDeviceFragment pops the server
 * step off the back stack to go back one step.
 */
package com.ralvadex.dm.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.fragments.activation.RegistrationDeviceContinueFragment;
import com.ralvadex.dm.lib.fragments.activation.StartActivationFragment;
import com.ralvadex.dm.lib.sys.UIUtils;

import remoto.library.api.model.ActivationLock;

/**
 * Activation of a telematics device, one fragment a step in contentFrame: the start, the choice
 * of the car, the device number, and the server's steps. Keeps the chosen car and the lock that
 * the server sets after failed attempts.
 */
public class ActivateDeviceActivity extends BaseActivity {

    /**
     * Set by one step and read by later ones; it is not saved in the instance state, so it is null
     * again after the activity is recreated.
     */
    private UserVehicle userVehicle;
    /**
     * Stays null until the server sends a lock, and lockActivation never clears it.
     */
    private ActivationLock activationLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ActivityActivateDevice_Title);
        setToolbarBackButtonEnabled();
        // Only on a first start. After recreation the fragment manager restores the fragments, and
        // adding again would stack a second start fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFrame, new StartActivationFragment())
                    .commit();
        }
        setContentVisible();
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_activate_device;
    }

    public UserVehicle getUserVehicle() {
        return userVehicle;
    }

    public void setUserVehicle(UserVehicle userVehicle) {
        this.userVehicle = userVehicle;
    }

    /** True unless the server has locked the activation until a time still to come. */
    public boolean isActivationUnlock() {
        // With no lock held the activation is open; otherwise the lock's own isUnlock decides.
        return activationLock == null || activationLock.isUnlock();
    }

    /**
     * Keeps the server's lock (null keeps the one already held) and tells the user why the
     * activation can't go on, and until when.
     */
    public void lockActivation(ActivationLock lock) {
        // A null argument shows the message again for the lock already held, or the generic text
        // when there is none.
        if (lock != null) {
            activationLock = lock;
        }
        // The server's message wins over the generic locked text.
        String message = activationLock != null && activationLock.getMessage() != null
                ? activationLock.getMessage() : getString(R.string.ActivityActivateDevice_Locked);
        // A lock with an end time adds a second line with that time, formatted by UIUtils.
        if (activationLock != null && activationLock.getLockedUntill() != null) {
            message = message + "\n" + getString(R.string.ActivityActivateDevice_LockedUntil,
                    UIUtils.formatEventDate(activationLock.getLockedUntill(), this));
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** After a failed step of the server, back to the device number's step. */
    public void returnToRegistrationDeviceFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment top = fragmentManager.findFragmentById(R.id.contentFrame);
        // Pops only when the top fragment is the server step. isStateSaved avoids the
        // IllegalStateException that a pop after onSaveInstanceState would throw.
        if (top instanceof RegistrationDeviceContinueFragment && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow behaves like back, so it steps back through the fragment back
            // stack before the activity closes.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
