/*
 * Handles the confirm-then-delete flow for a service history entry and the error alerts shown when
 * an entry is not found. delete checks calendar permission and asks for confirmation before
 * sending the request. Once the request completes, it marks the entry reviewed, removes the
 * calendar event with the same id, and shows an information dialog whose OK button finishes the
 * activity. showNotFoundAlert picks one of two dialog styles from Settings.MOTORCAR. In both
 * styles, leaving the dialog either finishes the activity or returns to the service history
 * screen.
 */
package com.ralvadex.dm.lib.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.ContextThemeWrapper;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceHistoryActivity;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.network.ServiceHistoryToDelete;
import com.ralvadex.dm.lib.stores.services.ServicesStore;

public class ServiceHistoryHelper {

    private final BaseActivity activity;

    public ServiceHistoryHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void delete(String id, UserHistoryItem.ItemType type) {
        ServiceHistoryToDelete item = new ServiceHistoryToDelete();
        item.id = id;
        item.type = type.getType();
        // Without calendar permission the method returns silently, so no dialog appears and
        // nothing is deleted.
        if (!PermissionsHelper.checkCalendarPermissions(activity)) {
            return;
        }
        // Runs only from the confirm button, so the request is sent only after the user agrees;
        // the cancel button has no listener.
        DialogInterface.OnClickListener listener = (dialog, which) ->
                ServicesStore.getInstance().getDeleteServiceHistoryObservable(item)
                        .subscribe(new ProgressCompletableObserver(activity) {
                            @Override
                            public void onComplete() {
                                // The follow-up steps live only in onComplete, so they are skipped
                                // if the call never completes.
                                super.onComplete();
                                ServicesStore.getInstance().setUserHistoryItemReviewStatus(id, type, true);
                                Utils.deleteEventFromCalendar(ServiceHistoryHelper.this.activity, id);
                                ServiceHistoryHelper.this.showMotorcarDeleteMessage();
                            }
                        });
        AlertDialog dialog =
                UIUtils.createSubmitAlertDialog(activity, R.string.ServiceHistory_DeleteDialogAlert,
                        listener, null).show();
        // getButton works only after the dialog has been shown, which is why the colors are set
        // after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(UIUtils.getMainColor(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(activity));
    }

    /**
     * The OK button finishes the hosting activity, so the screen closes once the user acknowledges
     * the deletion.
     */
    private void showMotorcarDeleteMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(R.string.Dialog_Information)
                .setMessage(R.string.ServiceHistory_OnItemDeleted)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            activity.finish()
                );

        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(activity));
    }

    public static void showNotFoundAlert(Activity activity, String message, boolean isServiceHistory) {
        if (Settings.MOTORCAR) {
            showMotorcarNotFoundAlert(activity, message, isServiceHistory);
        } else {
            showOrdinaryNotFoundAlert(activity, message, isServiceHistory);
        }
    }

    private static void showOrdinaryNotFoundAlert(Activity activity, String message, boolean isServiceHistory) {
        AlertDialog dialog;
        if (isServiceHistory) {
            dialog = UIUtils.showErrorDialog(message, activity);
            // Any key event, including back, dismisses the dialog and navigates away; returning
            // true consumes the event.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                dialog1.dismiss();
                Intent serviceHistory = new Intent(activity, ServiceHistoryActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a service history activity already in the task
                // and clears the activities above it, instead of stacking a new one.
                serviceHistory.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(serviceHistory);
                activity.finish();
                return true;
            });
        } else {
            dialog = UIUtils.showErrorDialog(message, activity);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                dialog1.dismiss();
                activity.finish();
                return true;
            });
        }

        // Not cancelable, so back or an outside tap can't just close it; back reaches the key
        // listener instead.
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void showMotorcarNotFoundAlert(Activity activity, String message, boolean isServiceHistory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.Dialog_Error)
                .setMessage(message)
                .setCancelable(false);
        // The dialog has no key listener and is not cancelable, so OK is the only way out, and its
        // action depends on isServiceHistory.
        if (isServiceHistory) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                Intent serviceHistory = new Intent(activity, ServiceHistoryActivity.class);
                serviceHistory.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(serviceHistory);
                activity.finish();
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
                    activity.finish()
            );
        }

        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(UIUtils.getMainColor(activity));
    }
}
