/*
 * Shows a titled list of departments from the given observable, using DmBaseListDialog with an
 * adapter that labels each row by its name.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.OrderedDepartment;

import io.reactivex.Observable;

import java.util.List;

public class ServiceSelectDepartmentDialog extends DmBaseListDialog<OrderedDepartment> {

    public ServiceSelectDepartmentDialog(@NonNull Context context, Observable<List<OrderedDepartment>> observable) {
        // The adapter starts with a null item list, and the observable is handed to
        // DmBaseListDialog along with it.
        super(context, new DepartmentsAdapter(context, null),
                observable, context.getString(R.string.SelectDepartmentDialog_Title));
    }

    private static class DepartmentsAdapter extends SimpleTextAdapter<OrderedDepartment> {

        DepartmentsAdapter(Context cnt, List<OrderedDepartment> items) {
            super(cnt, items);
        }

        @Override
        public String getText(int position) {
            // A row's text is just the department's name field.
            return getItem(position).name;
        }
    }
}
