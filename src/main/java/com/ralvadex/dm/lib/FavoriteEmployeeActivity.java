/*
 * Lists the staff of one department (servicemen or salesmen) at the signed-in user's favourite
 * dealer and opens the card of whoever is tapped. onCreate reads the department flag, finds the
 * dealer through UserStore and subscribes to DealersStore's employee list on the main thread. Each
 * emission rebuilds the adapter and the click listener over the same list. With no user or no
 * favourite dealer nothing is loaded, so only the empty view shows. The subscription is handed to
 * registerLongLiveDisposable.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Choosing the favourite serviceman ("is_master") or salesman among the staff of the user's
 * favourite dealer: each opens their card, where they are made the favourite.
 */
public class FavoriteEmployeeActivity extends BaseActivity {

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_employee_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setToolbarBackButtonEnabled();
        // A missing extra defaults to true, so the screen lists servicemen unless the caller asks
        // for salesmen.
        boolean isMaster = getIntent().getBooleanExtra("is_master", true);
        setTitle(isMaster ? R.string.FavoriteEmployee_Masters : R.string.FavoriteEmployee_Salesmen);
        ListView list = (ListView) findViewById(R.id.ActivityEmployeeList_List);
        list.setEmptyView(findViewById(R.id.ActivityEmployeeList_TextEmpty));
        // Both a missing user and a user without a favourite dealer give null here.
        DealerBase dealer = UserStore.getInstance().getUser() != null ? UserStore.getInstance().getUser().getFavoriteDealer() : null;
        // With no dealer the list never gets an adapter, so the empty view set above is what the
        // user sees.
        if (dealer == null) {
            setContentVisible();
            return;
        }
        registerLongLiveDisposable(DealersStore.getInstance()
                .getDealerEmployees(dealer.getId(), isMaster ? Department.DepartmentType.SERVICEMANS : Department.DepartmentType.SALESMANS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Employee>>(this) {
                    @Override
                    public void onNext(List<Employee> employees) {
                        super.onNext(employees);
                        // A null list is treated as empty, so the adapter and the click lambda
                        // always index a real list.
                        List<Employee> staff = employees != null ? employees : new ArrayList<>();
                        // The adapter and the click listener capture the same staff list, so a
                        // tapped position always maps to the name shown in that row.
                        list.setAdapter(new SimpleTextAdapter<Employee>(FavoriteEmployeeActivity.this, staff) {
                            @Override
                            public String getText(int position) {
                                return staff.get(position).getFullName();
                            }
                        });
                        list.setOnItemClickListener((parent, view, position, id) -> {
                            Intent intent = new Intent(FavoriteEmployeeActivity.this, MasterInfoActivity.class);
                            intent.putExtra("employee", staff.get(position));
                            // The dealer id is sent so the card can use it for the favourite
                            // request. is_master is sent so the card offers the same kind of
                            // favourite as this list.
                            intent.putExtra("dealer_id", dealer.getId());
                            intent.putExtra("is_master", isMaster);
                            startActivity(intent);
                        });
                        setContentVisible();
                    }
                }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back.
        onBackPressed();
        return true;
    }
}
