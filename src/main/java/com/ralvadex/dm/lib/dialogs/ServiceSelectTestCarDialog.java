/*
 * Lets the user pick a test-drive car for service registration. Cars come from DmApi for a given
 * dealer (requested on the io scheduler, with DmList unwrapped) or from ServicesStore when no
 * dealer is given, and can be narrowed to one brand. The result replaces the loading layout on the
 * main thread. A tap passes the car to finishStepSelectTestCar; Cancel passes null; both close the
 * dialog. A load error only dismisses.
 */
package com.ralvadex.dm.lib.dialogs;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.adapters.ServiceTestCarsAdapter;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectTestCarDialog extends NotCanceledDialog {

    private ServiceRegistrationActivity activity = null;
    private ServiceTestCarsAdapter adapter = null;
    /**
     * API client taken from the application object when the dialog is created.
     */
    DmApi api = DmApplication.getApp().getApi();

    public ServiceSelectTestCarDialog(ServiceRegistrationActivity activity, DealerShort ds) {
        super(activity, R.style.DlgTheme);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

        init(ds);
    }

    /**
     * Same as the dealer-only constructor, but keeps only cars of the given brand; a null brand
     * shows every car.
     */
    public ServiceSelectTestCarDialog(ServiceRegistrationActivity activity, DealerShort ds, Brand currentBrand) {
        super(activity, R.style.DlgTheme);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Settings.DIALOG_START_HEIGHT);

        init(ds, currentBrand);

    }

    protected void initUI(List<TestDriveCar> testCars) {
        setContentView(R.layout.dialog_service_select_test_car);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both helper calls always run, and the title they set depends on their own checks.
        UIUtils.setMotoResourceIfNeed(R.string.DialogServiceTestCars_TitleMoto,
                (TextView) findViewById(R.id.DialogServiceTestCars_Title));
        UIUtils.setBRPResourceIfNeed(R.string.DialogServiceTestCars_TitleBRP,
                (TextView) findViewById(R.id.DialogServiceTestCars_Title));

        // Cancel reports "no car" to the activity through onCancel, which also dismisses.
        TextView tvCancel = (TextView) findViewById(R.id.DmBaseListDialog_Cancel);
        tvCancel.setOnClickListener(v -> {
            onCancel();
            dismiss();
        });

        ListView lst = (ListView) findViewById(R.id.DialogServiceTestCars_List);
        lst.setEmptyView( findViewById(R.id.DialogServiceTestCars_TextNoCars) );

        // A null or empty list, for example after brand filtering removes every car, leaves the
        // adapter unset and shows the empty text.
        if (testCars != null) {
            if (testCars.size() > 0) {
                adapter = new ServiceTestCarsAdapter(activity, testCars);
            }
        }

        lst.setAdapter(adapter);

        // The activity receives the tapped car before the dialog closes.
        lst.setOnItemClickListener((parent, view, position, id) -> {
            activity.finishStepSelectTestCar(adapter.getItem(position));
            dismiss();
        });
    }

    /**
     * Passing null tells the activity that no test car was chosen.
     */
    private void onCancel() {
        activity.finishStepSelectTestCar(null);
        dismiss();
    }


    /**
     * subscribeOn(io) applies only to the dealer API path; the store observable keeps its own
     * scheduling. Both paths deliver on the main thread. An error only dismisses the dialog,
     * without DefaultDisposable's handling.
     */
    private void init(DealerShort ds, Brand currentBrand) {
        (ds != null ?
                api.getTestDriveCarsByDealerIdRx(ds.getId()).map(DmList::getList)
                        .subscribeOn(Schedulers.io()) : ServicesStore.getInstance().getTestDriveCarsObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<TestDriveCar>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onNext(List<TestDriveCar> testDriveCars) {
                        // Brand ids are compared with equals. For example, with brand id 5 and
                        // cars of brands 5, 2 and 5, two cars are shown.
                        if (currentBrand != null) {
                            List<TestDriveCar> filteredCars = new ArrayList<>();
                            String currentBrandId = currentBrand.getId();
                            for (TestDriveCar car : testDriveCars) {
                                if (car.getBrand().getId().equals(currentBrandId)) {
                                    filteredCars.add(car);
                                }
                            }
                            initUI(filteredCars);
                        } else {
                            initUI(testDriveCars);
                        }
                    }
                });
    }

    /**
     * Behaves like init(ds, null): the same source choice and no brand filter.
     */
    private void init(DealerShort ds) {
        (ds != null ?
                api.getTestDriveCarsByDealerIdRx(ds.getId()).map(DmList::getList)
                        .subscribeOn(Schedulers.io()) : ServicesStore.getInstance().getTestDriveCarsObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultDisposable<List<TestDriveCar>>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onNext(List<TestDriveCar> testDriveCars) {
                        initUI(testDriveCars);
                    }
                });
    }
}
