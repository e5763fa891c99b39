/*
 * Lets the user narrow the dealer list by a text query, a set of services and a set of brands,
 * then passes the choices to DealersActivity.filter. The constructor builds one checkbox per
 * service key and one per brand, checking those found in the given selections. When a selection is
 * null, everything counts as checked and that full set is saved through Preferences. The OK
 * listener maps checkbox positions back to keys and brand ids, so the panels' child order has to
 * match keysServices and the brands list.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.DealersActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DealersFilterDialog extends Dialog {

	/**
	 * Fixed snapshot of the map's key order; the same list builds the service checkboxes and reads
	 * them back, so index i means the same key in both places.
	 */
	private List<String> keysServices;
	private DealersActivity activity;

	public DealersFilterDialog(DealersActivity activity, Map<String, String> servicesMap, List<Brand> brands, String query, List<String> services, List<String> brandsIds) {
		super(activity, R.style.DlgTheme);
		this.activity = activity;
		keysServices = new ArrayList<String>(servicesMap.keySet());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dealers_filter);
		
		if (Settings.IS_AUTOCENTER) {
			((TextView) findViewById(R.id.DialogDealersFilter_Title)).setText(R.string.DialogDealersFilter_Title_Autocenter);
		}
		UIUtils.setMotoResourceIfNeed(R.string.DialogDealersFilter_Title_Motocenter, (TextView) findViewById(R.id.DialogDealersFilter_Title));
		UIUtils.setBRPResourceIfNeed(R.string.DialogDealersFilter_Title_BRP, (TextView) findViewById(R.id.DialogDealersFilter_Title));

		UIUtils.setMotoResourceIfNeed(R.string.DialogDealersFilter_TextBrandsMoto, (TextView) findViewById(R.id.DialogDealersFilter_TextBrands));
		UIUtils.setBRPResourceIfNeed(R.string.DialogDealersFilter_TextBrandsBRP, (TextView) findViewById(R.id.DialogDealersFilter_TextBrands));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		List<String> checkedServices;
		// Null means no stored choice: all services start checked and that list is saved. An empty
		// list instead leaves every box unchecked.
		if (services == null) {
			checkedServices = new ArrayList<>();
			for (String key : keysServices) {
				checkedServices.add(key);
			}
			Preferences.saveSelectedServices(activity, checkedServices);
		} else {
			checkedServices = services;
		}

		List<String> checkedBrandIds;
		// Same defaulting for brands, using each Brand's id.
		if (brandsIds == null) {
			checkedBrandIds = new ArrayList<>();
			for (Brand brand : brands) {
				checkedBrandIds.add(brand.getId());
			}
			Preferences.saveSelectedBrands(activity, checkedBrandIds);
		} else {
			checkedBrandIds = brandsIds;
		}

		final EditText etQuery = (EditText) findViewById(R.id.DialogDealersFilter_EditQuery);
		etQuery.setText(query);
		ImageView ivResetQuery = (ImageView) findViewById(R.id.DialogDealersFilter_IconResetQuery);
		final LinearLayout pnServices = (LinearLayout) findViewById(R.id.DialogDealersFilter_PanelServices);
		// Checkboxes are added in keysServices order, which the OK listener relies on.
		for (String key : keysServices) {
			CheckBox cb = new CheckBox(activity);
			cb.setText(servicesMap.get(key));
			if (checkedServices.contains(key)) {
				cb.setChecked(true);
			}
			UIUtils.setCheckboxPadding(cb, getContext());
			pnServices.addView(cb, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		final LinearLayout pnBrands = (LinearLayout) findViewById(R.id.DialogDealersFilter_PanelBrands);
		// With zero or one brand, the brand section is hidden and no brand checkboxes are made, so
		// OK then passes an empty brand list.
		if (brands.size() <= 1) {
			pnBrands.setVisibility(View.GONE);
			findViewById(R.id.DialogDealersFilter_TextBrands).setVisibility(View.GONE);
		} else {
			for (Brand brand : brands) {
				CheckBox cb = new CheckBox(activity);
				cb.setText(brand.getName());
				if (checkedBrandIds.contains(brand.getId())) {
					cb.setChecked(true);
				}
				UIUtils.setCheckboxPadding(cb, getContext());
				pnBrands.addView(cb, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		
		Button okButton = (Button) findViewById(R.id.DialogDealersFilter_ButtonOk);
		final Button resetButton = (Button) findViewById(R.id.DialogDealersFilter_ButtonReset);
		
		ivResetQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				etQuery.setText(null);
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<String> services = new ArrayList<String>();
				// Example: keysServices [k0, k1, k2] with the first and third boxes checked yields
				// [k0, k2].
				for (int i = 0; i < pnServices.getChildCount(); i++) {
					CheckBox cb = (CheckBox) pnServices.getChildAt(i);
					if (cb.isChecked()) {
						services.add(keysServices.get(i));
					}
				}

				List<String> selectedBrands = new ArrayList<String>();
				// Child i stands for brands.get(i), matching the order in which the boxes were
				// added.
				for (int i = 0; i < pnBrands.getChildCount(); i++) {
					CheckBox cb = (CheckBox) pnBrands.getChildAt(i);
					if (cb.isChecked()) {
						selectedBrands.add(brands.get(i).getId());
					}
				}
				// The query is passed as typed, untrimmed. The dialog then closes through cancel,
				// whose listener dismisses it.
				activity.filter(etQuery.getText().toString(), services, selectedBrands);
				DealersFilterDialog.this.cancel();
			}
		});
		
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reset unchecks every box but keeps the query text, and applies nothing until OK
				// is pressed.
				for (int i = 0; i < pnServices.getChildCount(); i++) {
					CheckBox cb = (CheckBox) pnServices.getChildAt(i);
					cb.setChecked(false);
				}
				for (int i = 0; i < pnBrands.getChildCount(); i++) {
					CheckBox cb = (CheckBox) pnBrands.getChildAt(i);
					cb.setChecked(false);
				}
			}
			
		});

		if (Settings.KMR) {
			okButton.setTextColor(getContext().getResources().getColor(R.color.special_text_color));
			resetButton.setTextColor(getContext().getResources().getColor(R.color.special_text_color));

		}
		
		// Any cancel, from OK or from a back press, ends in dismiss.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				DealersFilterDialog.this.dismiss();
			}
		});
	}
}
