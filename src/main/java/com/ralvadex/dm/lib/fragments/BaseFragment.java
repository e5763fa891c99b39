/*
 * Base fragment that ties its own and its view models' data bus registration to the resume/pause
 * cycle, and owns two groups of Rx subscriptions with different lifetimes. Visible-live
 * subscriptions are disposed on every pause, long-live ones only on destroy. Screen and loading
 * state calls go to the hosting BaseActivity when there is one, and started activities are tagged
 * with this screen's name.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;

import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ViewModelBinder;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.di.activities.ActivityComponent;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.viewmodels.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

public class BaseFragment extends Fragment implements ViewModelBinder {

    private DataBus dataBus = DataBus.getInstance();

    /**
     * A set, so registering the same view model twice keeps one entry and it is put on the bus
     * once per resume.
     */
    private Set<ViewModel> viewModels = new HashSet<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final CompositeDisposable compositeVisibleLiveDisposable = new CompositeDisposable();

    /**
     * Get activity component from base activity
     *
     * @return dagger component for injection
     */
    public ActivityComponent getActivityComponent() {
        // Requires the fragment to be attached to a BaseActivity; otherwise getBaseActivity
        // returns null and this call throws a NullPointerException.
        return getBaseActivity().getActivityComponent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Settings.KMR) {
            // set grey color for menu icons
            UIUtils.changeMenuColor(menu, ContextCompat.getColor(getActivity(), R.color.app_text_grey));
        }
    }

    /**
     * Get parent activity of fragment
     *
     * @return base activity of fragment
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // Returns null before attach, after detach, and when the host is another activity type, so
        // callers must check the result.
        if (activity != null && activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    public void setContentVisible() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setContentVisible();
        }
    }

    public void setLoadingState() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setLoadingState();
        }
    }

    public void registerLongLiveSubscription(Disposable d) {
        compositeDisposable.add(d);
    }

    public void registerVisibleLiveSubscription(Disposable d) {
        compositeVisibleLiveDisposable.add(d);
    }

    @Override
    public void onPause() {
        super.onPause();
        dataBus.unregister(this);
        for (ViewModel vm : viewModels) {
            dataBus.unregister(vm);
        }
        // clear disposes every visible-live subscription but leaves the container usable, so
        // subscriptions registered after the next resume are tracked as before.
        compositeVisibleLiveDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        dataBus.register(this);
        // Only view models registered before this point join the bus; one registered while resumed
        // waits for the next onResume.
        for (ViewModel vm : viewModels) {
            dataBus.register(vm);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }

    @Override
    public void registerViewModel(ViewModel vm) {
        viewModels.add(vm);
    }

    @Override
    public void startActivity(Intent intent) {
        // Empty by default, so the prev_screen extra is added only when a subclass overrides
        // getScreenName.
        if (!getScreenName().isEmpty()) {
            intent.putExtra("prev_screen", getScreenName());
        }
        super.startActivity(intent);
    }

    /**
     * Screen name passed to started activities as the previous screen
     */
    protected String getScreenName() {
        return "";
    }
}
