/*
 * A list dialog of insurance types. The items come from the given observable, and each row shows
 * the type's name through a private SimpleTextAdapter.
 */
package com.ralvadex.dm.lib.dialogs;

import android.app.Activity;
import android.content.Context;

import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.InsuranceType;

import io.reactivex.Observable;

import java.util.List;

public class SelectInsuranceDialog extends DmBaseListDialog<InsuranceType> {

	public SelectInsuranceDialog(Activity context, Observable<List<InsuranceType>> observable) {
		// The adapter starts with no items and the base list dialog loads them from the
		// observable; no header is passed.
		super(context, new InsuranceAdapter(context, null), observable, null);
	}

	private static class InsuranceAdapter extends SimpleTextAdapter<InsuranceType> {

		public InsuranceAdapter(Context context, List<InsuranceType> objects) {
			super(context, objects);
		}

		@Override
		public String getText(int index) {
			return getItem(index).name;
		}
	}

}
