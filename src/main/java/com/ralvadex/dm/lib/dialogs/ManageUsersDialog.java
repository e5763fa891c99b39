/*
 * Each public method turns its notice into one message string and hands it to show, which builds
 * an AlertDialog on the stored context with an OK button that only closes it. The texts come from
 * string resources, except the disconnect notice, which shows the text it is given unchanged.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ralvadex.dm.lib.R;

/**
 * The notices of the car users' screen: a user already connected or already removed, and the
 * pushes about a guest who changed the phone or left the car.
 */
public class ManageUsersDialog {

    private final Context context;

    public ManageUsersDialog(Context context) {
        this.context = context;
    }

    public void showThisUserAlreadyConnected() {
        show(context.getString(R.string.ManageUsers_AlreadyConnected));
    }

    public void showThisUserAlreadyDeleted() {
        show(context.getString(R.string.ManageUsers_AlreadyDeleted));
    }

    public void showGuestChangedPhone(String vehicleId, String newPhone, String oldPhone) {
        // The format string receives the old phone first and the new phone second.
        show(context.getString(R.string.ManageUsers_GuestChangedPhone, oldPhone, newPhone));
    }

    public void showDisconnectedFromTheCarFromGuest(String alert) {
        show(alert);
    }

    private void show(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
