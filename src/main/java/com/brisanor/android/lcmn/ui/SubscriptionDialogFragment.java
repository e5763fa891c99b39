/*
 * Shows a subscription dialog with an optional banner and either an active-subscription notice or
 * the digital subscriptions with buy buttons. When the store finds no subscription for the current
 * date, every digital subscription is listed. If the arguments then name a product identifier,
 * purchase of the matching one starts straight away. Purchases go through BillingStore, and a
 * successful one is logged with LibraryAnalyticsManager.
 */
package com.brisanor.android.lcmn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisanor.android.cmn.ui.BaseActionButton;
import com.brisanor.android.cmn.ui.dialogs.BaseDialogFragment;
import com.brisanor.android.cmn.utils.ResourcesUtil;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.R;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.events.SubscriptionDialogClosedEvent;
import com.brisanor.android.lcmn.managers.LibraryAnalyticsManager;
import com.brisanor.android.lcmn.models.database.Price;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class SubscriptionDialogFragment extends BaseDialogFragment {
	/**
	 * Holds the last non-null arguments, so a later onCreateView with no arguments still uses the
	 * earlier ones.
	 */
	private Bundle arguments;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getDialog() != null){
			// The background drawable is looked up by name at run time; when no resource resolves,
			// the window keeps its default background.
			Object background = ResourcesUtil.getResource(getContext(), "white_dialog_background", ResourcesUtil.Type.DRAWABLE);
			if(background != null){
				Drawable backgroundDrawable = (Drawable)background;
				getDialog().getWindow().setBackgroundDrawable(backgroundDrawable);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.subscription_dialog_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (!getResources().getBoolean(R.bool.is_large_layout)) {
			hideActionBar();
			view.setBackgroundResource(R.drawable.white_dialog_background);
		}
		LinearLayout contentGroup = (LinearLayout) view.findViewById(R.id.content_group);
		TextView subscriptionInfoText = (TextView) view.findViewById(R.id.subscription_info_text_view);

		ImageView banner = (ImageView)view.findViewById(R.id.banner_image);
		Bitmap image = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).loadBanner();
		// With no banner bitmap the image view is hidden, and it is still given the null bitmap.
		banner.setVisibility(image == null ? View.GONE : View.VISIBLE);
		banner.setImageBitmap(image);

		// The lookup is keyed by the current date. A hit counts as an active print subscription,
		// so no buy items are added and no automatic purchase is started.
		if (LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(new Date()) != null) {
			subscriptionInfoText.setText(getResources().getString(R.string.SubscriptionStatus_ActivePrintSubscription_Text));
		} else {
			subscriptionInfoText.setText(getResources().getString(R.string.SubscriptionStatus_NoActiveSubscription_Text));
			addSubscriptionItems(contentGroup);

			if(getArguments() != null){
				arguments = getArguments();
			}

			if (arguments != null) {
				List<Subscription> subscriptions = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).getDigitalSubscriptions();
				// Identifiers are compared ignoring case, so "Monthly" matches "MONTHLY". The loop
				// stops at the first match, so at most one purchase starts.
				String identifier = arguments.getString("extra_schema_subscription_id", "");

				for (final Subscription subscription : subscriptions) {
					if(identifier.equalsIgnoreCase(subscription.getProductIdentifier())){
						purchaseSubscription(subscription);
						break;
					}
				}
			}
		}

		return view;
	}

	protected void addSubscriptionItems(LinearLayout contentGroup) {
		List<Subscription> subscriptions = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).getDigitalSubscriptions();
		if (subscriptions == null)
			return;
		for (final Subscription subscription : subscriptions) {
			addSubscriptionItem(subscription, contentGroup);
		}
	}

	protected void addSubscriptionItem(final Subscription subscription, LinearLayout contentGroup) {
		// Each item is inflated without a parent and appended to contentGroup in the order the
		// store returns the subscriptions.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = layoutInflater.inflate(R.layout.subscription_item_layout, null);

		TextView subscriptionDateText = (TextView) item.findViewById(R.id.subscriptionDateText);
		subscriptionDateText.setText(getSubscriptionName(subscription));

		final PriceActionButton button = (PriceActionButton) item.findViewById(R.id.subscriptionButton);
		button.setStyle(BaseActionButton.Style.ACCENT);

		Price price = subscription.getPrice();
		// A subscription without a price gets the unavailable title and no click listener, so its
		// button cannot start a purchase.
		if (price != null) {
			button.setBuyTitleWithPrice(price);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					purchaseSubscription(subscription);
				}
			});
		} else {
			button.setText(getResources().getString(R.string.Library_UnavailableButton_Title));
		}

		contentGroup.addView(item);
	}

	private String getSubscriptionName(Subscription subscription){
		// The string resource name is built from the type, so type MONTHLY looks up
		// "SubscriptionNameMONTHLY" in the app package. A matching string resource must exist for
		// getString to succeed.
		String localeName = "SubscriptionName" + subscription.getSubscriptionType().toString();
		int id = getResources().getIdentifier(localeName, "string", getActivity().getPackageName());
		return getResources().getString(id);
	}

	private void purchaseSubscription(final Subscription subscription){
		// On success the title name, localized subscription name and price are logged; a failure
		// is ignored.
		LibraryCpgManager.getInstance().getEntity(BillingStore.class).purchaseSubscription(subscription, new BillingStore.BillingCallback() {
			@Override
			public void onSuccess() {
				LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).logSubscriptionPurchase(
                        subscription.getTitle().getName(), getSubscriptionName(subscription), subscription.getPrice());
			}

			@Override
			public void onFailure() {
			}
		});
	}
	@Override
	public void close(boolean result) {
		super.close(result);
		// SubscriptionDialogClosedEvent is posted only for a positive result.
		if(result){
			EventBus.getDefault().post(new SubscriptionDialogClosedEvent());
		}
	}
}
