/*
 * A list dialog of employees. It passes the caller's adapter, data observable and header straight
 * to the shared base list dialog.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.adapters.BaseListAdapter;
import com.ralvadex.dm.lib.domain.Employee;

import io.reactivex.Observable;

import java.util.List;

public class SelectMasterDialog extends DmBaseListDialog<Employee>
{


	/**
	 * All loading and display are left to DmBaseListDialog; this class only fixes the item type to
	 * Employee.
	 */
	public SelectMasterDialog(@NonNull Context context, BaseListAdapter<Employee> listAdapter, Observable<List<Employee>> observable, String header) {
		super(context, listAdapter, observable, header);
	}
}
