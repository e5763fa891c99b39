/*
 * Lists a dealer's contacts; when one is tapped, it places a call to that contact's Phone through
 * Utils.makeOfferPhoneCall, tagged with offerId, and then closes. The constructor sets up the
 * window, picks the title from Settings flags and binds the contacts through
 * DealerContactsAdapter.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.DealerContactsAdapter;
import com.ralvadex.dm.lib.domain.DealerContact;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

// -----------------------------------------------------------------------------
// Class: ChoosePhoneDialog
// Desc: Диалог выбора номера телефона дилера
// -----------------------------------------------------------------------------

public class ChoosePhoneDialog extends Dialog
{
	/**
	 * Kept as a field so the item click handler can read the tapped contact.
	 */
	private DealerContactsAdapter adapter;

	// ---------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------

	public ChoosePhoneDialog(final Activity context, List<DealerContact> phones, final String offerId)
	{
		super(context, R.style.DlgTheme);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Width fills the screen and height fits the content.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setContentView(R.layout.dialog_dealer_info_phones);

		// The autocenter title is set first; the moto and BRP helpers run afterwards, so any text
		// they set replaces it.
		if (Settings.IS_AUTOCENTER)
		{
			((TextView)findViewById(R.id.DialogDealerInfoPhones_Title)).setText(R.string.DialogDealerInfoPhones_Title_Autocenter);
		}

		UIUtils.setMotoResourceIfNeed(R.string.DialogDealerInfoPhones_Title_Motocenter, (TextView)findViewById(R.id.DialogDealerInfoPhones_Title));
		UIUtils.setBRPResourceIfNeed(R.string.DialogDealerInfoPhones_Title_BRP, (TextView)findViewById(R.id.DialogDealerInfoPhones_Title));

		ListView listview = (ListView)findViewById(R.id.DialogDealerInfoPhones_List);

		adapter = new DealerContactsAdapter(context, phones);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// adapter.getItem(position) is the contact at the tapped row of phones, so the
				// number called matches the visible row.
				Utils.makeOfferPhoneCall(context, offerId, adapter.getItem(position).Phone, false);
				dismiss();
			}
		});
	}

}
