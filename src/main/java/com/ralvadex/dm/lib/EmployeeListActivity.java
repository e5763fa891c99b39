/*
 * Lists a dealer's staff once the store delivers its departments. onCreate subscribes to the
 * departments for the "dealer_id" extra. onNext flattens them into two parallel lists, staff and
 * their department names at the same index, and showStaff binds these to the list and opens a
 * staff member's card on tap. The content is made visible only after the first result arrives.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The staff of the dealer in "dealer_id", department by department; a staff member opens their
 * card.
 */
public class EmployeeListActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_employee_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        setTitle(R.string.EmployeeListTitle);
        String dealerId = getIntent().getStringExtra("dealer_id");
        registerLongLiveDisposable(DealersStore.getInstance().getDealerDepartments(dealerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Department>>(this) {
                    @Override
                    public void onNext(List<Department> departments) {
                        super.onNext(departments);
                        List<Employee> staff = new ArrayList<>();
                        List<String> departmentNames = new ArrayList<>();
                        // Departments are walked in order; for example, Sales {A, B} and Service
                        // {C} give staff [A, B, C] and names [Sales, Sales, Service]. A department
                        // with no staff list adds nothing.
                        for (Department department : departments) {
                            if (department.staff == null) continue;
                            for (Employee employee : department.staff) {
                                // An employee without a department type takes its department's,
                                // which changes the employee object itself; the is_master flag
                                // later depends on this.
                                if (employee.getDepartmentType() == null) {
                                    employee.setDepartmentType(department.departmentType);
                                }
                                staff.add(employee);
                                departmentNames.add(department.name);
                            }
                        }
                        showStaff(dealerId, staff, departmentNames);
                    }
                }));
    }

    private void showStaff(String dealerId, List<Employee> staff, List<String> departmentNames) {
        ListView list = (ListView) findViewById(R.id.ActivityEmployeeList_List);
        // The empty view shows when no department had staff.
        list.setEmptyView(findViewById(R.id.ActivityEmployeeList_TextEmpty));
        list.setAdapter(new SimpleTextAdapter<Employee>(this, staff) {
            @Override
            public String getText(int position) {
                Employee employee = staff.get(position);
                // Two lines: the full name, then "title, department", or just the department when
                // the title is null.
                return employee.getFullName() + "\n" + (employee.getTitle() != null ? employee.getTitle() + ", " : "")
                        + departmentNames.get(position);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Employee employee = staff.get(position);
            // The card gets the employee, the dealer id, whether the department type is
            // SERVICEMANS, and this screen's own "screen" extra passed on unchanged.
            Intent intent = new Intent(this, MasterInfoActivity.class);
            intent.putExtra("employee", employee);
            intent.putExtra("dealer_id", dealerId);
            intent.putExtra("is_master", employee.getDepartmentType() == Department.DepartmentType.SERVICEMANS);
            intent.putExtra("screen", getIntent().getStringExtra("screen"));
            startActivity(intent);
        });
        setContentVisible();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
