/*
 * Shows the library's dialog screens on whichever activity the application manager reports as
 * current, as long as it is an AppCompatActivity. Each public show method builds one dialog
 * fragment, sometimes with an arguments bundle, and hands it to showFragment together with the
 * activity and its support fragment manager. showFragment reads a boolean resource to choose
 * between a floating dialog and a full-screen replacement of the content view. hasSubscriptions
 * separately reports whether the subscription store holds any digital subscriptions.
 */
package com.brisanor.android.lcmn.managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.stores.SubscriptionStore;
import com.brisanor.android.lcmn.ui.LibraryFeedbackDialog;
import com.brisanor.android.lcmn.ui.LibraryInfoScreenDialog;
import com.brisanor.android.lcmn.ui.PreviewDialogFragment;
import com.brisanor.android.lcmn.ui.SettingsDialogFragment;
import com.brisanor.android.lcmn.ui.SubscriptionDialogFragment;

public class DialogNavigator {

	public static void showInfoDialog() {
		AppCompatActivity activity = getCurrentActivity();
		FragmentManager manager = getCurrentFragmentManager();
		DialogFragment fragment = new LibraryInfoScreenDialog();

		showFragment(activity, manager, fragment);
	}

	public static void showFeedbackDialog() {
		AppCompatActivity activity = getCurrentActivity();
		FragmentManager manager = getCurrentFragmentManager();
		DialogFragment fragment = new LibraryFeedbackDialog();

		showFragment(activity, manager, fragment);
	}

	public static void showPublicationDialog(Publication publication) {
		DialogFragment fragment = new PreviewDialogFragment();
		Bundle b = new Bundle();
		// Only the product identifier goes into the arguments, under this key; a null publication
		// throws here, before any activity lookup.
		b.putString("extra_publication_identifier", publication.getAppStoreProductIdentifier());
		fragment.setArguments(b);
		AppCompatActivity activity = getCurrentActivity();
		FragmentManager manager = getCurrentFragmentManager();

		showFragment(activity, manager, fragment);
	}

	public static void showSettingsDialog() {
		AppCompatActivity activity = getCurrentActivity();
		FragmentManager manager = getCurrentFragmentManager();
		DialogFragment fragment = new SettingsDialogFragment();

		showFragment(activity, manager, fragment);
	}

	public static void showSubscriptionDialog(Bundle preferenceHeader) {
		AppCompatActivity activity = getCurrentActivity();
		FragmentManager manager = getCurrentFragmentManager();
		DialogFragment fragment = new SubscriptionDialogFragment();
		// The caller's bundle becomes the fragment's arguments as given, so a null bundle leaves
		// the fragment without arguments.
		fragment.setArguments(preferenceHeader);

		showFragment(activity, manager, fragment);
	}

	public static boolean hasSubscriptions() {
		// True when the count is at least one; zero or a negative count gives false.
		return (LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).countDigitalSubscriptions() > 0);
	}

	// private methods
	private static FragmentManager getCurrentFragmentManager() {
		AppCompatActivity currentActivity = getCurrentActivity();
		if (currentActivity == null) {
			return null;
		}

		FragmentManager m = currentActivity.getSupportFragmentManager();
		// Pops the top back-stack entry before each dialog, so a full-screen dialog added earlier
		// by showFragment's replace is removed before the next one goes in.
		m.popBackStackImmediate();
		return m;
	}

	private static AppCompatActivity getCurrentActivity() {
		// Returns null both when there is no current activity and when it is not an
		// AppCompatActivity, so callers then show nothing.
		if (ApplicationManager.getInstance().getCurrentActivity() == null ||
			!(ApplicationManager.getInstance().getCurrentActivity() instanceof AppCompatActivity)) {
			return null;
		}

		return (AppCompatActivity) ApplicationManager.getInstance().getCurrentActivity();
	}

	private static void showFragment(Activity activity, FragmentManager manager, DialogFragment fragment) {
		// Without an AppCompat activity the fragment is dropped and nothing is shown.
		if (activity == null) {
			return;
		}

		FragmentTransaction ft = manager.beginTransaction();

		// The flag is looked up by resource name in the app's own package, so the app must define
		// a bool named is_large_layout; otherwise the id is 0 and getBoolean throws.
		int resId = activity.getResources().getIdentifier("is_large_layout", "bool", activity.getPackageName());
		boolean isLarge = activity.getResources().getBoolean(resId);

		if (isLarge) {
			// Large layouts show a floating dialog tagged "dialog", using the fragment's own
			// transaction.
			fragment.show(manager, "dialog");
		} else {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Small layouts replace the whole window content with the dialog and record it on the
			// back stack, so Back restores the previous content.
			ft.replace(android.R.id.content, fragment).addToBackStack(null).commit();
		}
	}
}
