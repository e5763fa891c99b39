/*
 * Lists a dealer's phone numbers. On a tap it records the call, dials the number and closes. The
 * call is recorded by the optional DealerCallCallback when one was given, and otherwise by
 * Utils.logDealerCall.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.DealerPhonesAdapter;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.List;

public class DealerInfoPhonesDialog extends Dialog {
	private DealerPhonesAdapter adapter;
	private Context context;
	private DealerCallCallback callback = null;

	public DealerInfoPhonesDialog(Activity context, List<String> phones, String dealerId) {
		// The short form passes a null callback, so taps are recorded through Utils.logDealerCall.
		this(context, phones, dealerId, null);
	}

	public DealerInfoPhonesDialog(Activity context, List<String> phones, String dealerId, DealerCallCallback callback) {
		super(context, R.style.DlgTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		setContentView(R.layout.dialog_dealer_info_phones);

		adapter = new DealerPhonesAdapter(context, phones);
		this.callback = callback;
		this.context = context;

		ListView listView = (ListView) findViewById(R.id.DialogDealerInfoPhones_List);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((adapterView, view, pos, id) -> {
          String phone = adapter.getItem(pos);

          // Exactly one of the callback or the default log runs per tap, and dialing and dismissal
          // follow in both cases.
          if (DealerInfoPhonesDialog.this.callback != null) {
              DealerInfoPhonesDialog.this.callback.onDealerCall(context, dealerId, phone);
          } else {
              Utils.logDealerCall(DealerInfoPhonesDialog.this.context, dealerId, phone);
          }
          Utils.callPhone(context, phone, null);

          DealerInfoPhonesDialog.this.dismiss();
      });
	}

	public interface DealerCallCallback {
		void onDealerCall(Context context, String dealerId, String phone);
	}
}
