/*
 * onCreate builds every screen's frame. It inflates the shared base layout and places the
 * subclass's toolbar and content layouts in it. It wires the tap bar, the chat button and a locked
 * filter drawer, then starts in the loading state until a subclass calls setContentVisible.
 * onResume and onPause pair up: resume records the visible screen, puts it and its view models on
 * the data bus and runs the app check. Pause takes them off the bus and clears the
 * visible-lifetime subscriptions. Subclasses must call super.onCreate before touching views or the
 * component.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.dialogs.DealerMobilityProgressDialog;
import com.ralvadex.dm.lib.di.activities.ActivityComponent;
import com.ralvadex.dm.lib.di.activities.ActivityModule;
import com.ralvadex.dm.lib.di.activities.DaggerActivityComponent;
import com.ralvadex.dm.lib.dialogs.AppStatusDialog;
import com.ralvadex.dm.lib.presenters.BasePresenter;
import com.ralvadex.dm.lib.repositories.TechSupportStore;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.viewmodels.ViewModel;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the dealer app's screens: a toolbar over the content (with a loading state), the tap bar
 * of the app's sections, the chat button, the filter drawer at the end side, the progress dialog,
 * scoped Rx subscriptions, the data bus, and the app status notices (updates available, version no
 * longer supported).
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewModelBinder {

    /** The screens that the filter drawer serves. */
    public enum ActivityType {
        NEWS,
        DEALERS
    }

    /**
     * Held weakly so that this static reference does not keep a destroyed activity alive. It is
     * set on each resume and never reset on pause, so it can name a screen that is no longer in
     * front.
     */
    private static WeakReference<BaseActivity> visibleActivity = new WeakReference<>(null);

    /**
     * Set at the start of onCreate from the UserStore singleton, so subclasses can use it only
     * after super.onCreate.
     */
    protected UserStore userStore;

    /**
     * Built on first use by getActivityComponent and then reused for the activity's life.
     */
    private ActivityComponent activityComponent;
    private final DataBus dataBus = DataBus.getInstance();
    /**
     * Sets, so registering the same view model or presenter twice keeps one entry, and it goes on
     * the bus once per resume.
     */
    private final Set<ViewModel> viewModels = new HashSet<>();
    private final Set<BasePresenter> presenters = new HashSet<>();
    /**
     * Two lifetimes: long-lived subscriptions are cleared only in onDestroy, and visible-lived
     * ones on every onPause.
     */
    private final CompositeDisposable longLiveDisposable = new CompositeDisposable();
    private final CompositeDisposable visibleLiveDisposable = new CompositeDisposable();
    private DealerMobilityProgressDialog progressDialog;
    private AppStatusDialog appStatusDialog;

    private Toolbar toolbar;
    private View content;
    private View loading;
    private View tapBar;
    private View tapProfileMark;
    private View chatButton;
    private DrawerLayout drawerFilter;

    /** The layout of the screen's content. */
    protected abstract int getContentLayoutResourceId();

    /** The layout of the toolbar; a screen may give its own. */
    protected int getToolbarLayoutResourceId() {
        return R.layout.toolbar_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userStore = UserStore.getInstance();
        setContentView(R.layout.activity_base);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.BaseActivity_ToolbarContainer);
        // Attached to the container by inflate. A toolbar layout without an R.id.toolbar view
        // leaves toolbar null and sets no action bar, so later getSupportActionBar calls return
        // null.
        View toolbarView = inflater.inflate(getToolbarLayoutResourceId(), toolbarContainer, true);
        toolbar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.BaseActivity_Content);
        // Inflated with the container for layout params but not attached. It is then added at
        // index 0, so the views declared in the container draw over it.
        content = inflater.inflate(getContentLayoutResourceId(), contentContainer, false);
        contentContainer.addView(content, 0);
        loading = findViewById(R.id.BaseActivity_Loading);
        tapBar = findViewById(R.id.BaseActivity_TapBar);
        // Must run before onResume, which reads tapProfileMark set there.
        initTapBar();
        chatButton = findViewById(R.id.BaseActivity_ChatButton);
        chatButton.setOnClickListener(v -> startActivity(new Intent(this, ChatListActivity.class)));
        drawerFilter = (DrawerLayout) findViewById(R.id.BaseActivity_DrawerFilter);
        // Locked closed until a screen asks for it through getDrawerFilter, so swiping from the
        // edge does nothing elsewhere.
        drawerFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        progressDialog = new DealerMobilityProgressDialog(this);
        // Every screen starts behind the loading view. A subclass that never calls
        // setContentVisible shows only the loading view.
        setLoadingState();
    }

    /**
     * Needs DmApplication's app component. The first call builds the component, and every later
     * call returns the same one.
     */
    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .applicationComponent(DmApplication.getApp().getAppComponent())
                    .activityModule(new ActivityModule(this))
                    .build();
        }
        return activityComponent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleActivity = new WeakReference<>(this);
        // Read again on every resume, so a change made on another screen shows when the user comes
        // back.
        tapProfileMark.setVisibility(UIUtils.getNotReviewedOffersIndicatorStatus() ? View.VISIBLE : View.GONE);
        dataBus.register(this);
        for (ViewModel vm : viewModels) {
            dataBus.register(vm);
        }
        // The app check runs before the first request; its answer decides the notices.
        TechSupportStore techSupportStore = DmApplication.getApp().getTechSupportStore();
        // Errors are ignored, so a failed check shows no notice. Being visible-lived, a pending
        // answer is dropped on pause, and the next resume asks again.
        registerVisibleLiveDisposable(techSupportStore.checkApp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> showAppStatusDialogIfNeed(), e -> { }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        dataBus.unregister(this);
        for (ViewModel vm : viewModels) {
            dataBus.unregister(vm);
        }
        // clear rather than dispose keeps the container usable for the subscriptions the next
        // resume adds.
        visibleLiveDisposable.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are cleared before presenters are unregistered. The progress dialog is
        // dismissed so it does not outlive the activity's window.
        longLiveDisposable.clear();
        for (BasePresenter presenter : presenters) {
            presenter.unregister();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the notice of an unsupported version, which closes the app; an available update is
     * told once.
     */
    private void showAppStatusDialogIfNeed() {
        TechSupportStore techSupportStore = DmApplication.getApp().getTechSupportStore();
        // An unsupported version takes precedence, and the update notice is not shown then. The
        // shown flag is set before the dialog opens, so a later check does not show the update
        // notice again.
        if (techSupportStore.isAppUnsupported()) {
            showUnsupportedVersionDialogIfNeed();
        } else if (techSupportStore.isUpdatesAvailable() && !techSupportStore.isNonBlockingNewVersionDialogShowed()) {
            techSupportStore.setNonBlockingNewVersionDialog(true);
            new AppStatusDialog(this, techSupportStore.getAppCheckingStatus()).show();
        }
    }

    public void showUnsupportedVersionDialogIfNeed() {
        TechSupportStore techSupportStore = DmApplication.getApp().getTechSupportStore();
        // Keeps one notice at a time: a new dialog is made only when none exists or the previous
        // one is no longer showing.
        if (techSupportStore.isAppUnsupported() && (appStatusDialog == null || !appStatusDialog.isShowing())) {
            appStatusDialog = new AppStatusDialog(this, techSupportStore.getAppCheckingStatus());
            appStatusDialog.show();
        }
    }

    /**
     * The server took away the access to the telematics device: the car is dropped, as on the push
     * that tells so, and the app returns to its home screen.
     */
    public void lostAccessDevice() {
        Preferences.removeTelematicsCar(this);
        TelematicsStore.getInstance().clear();
        userStore.loadUserVehicles();
        UIUtils.startClearApp(this);
    }

    /** A dialog appears over the visible screen: its progress dialog gives way. */
    public static void dialogAppear() {
        BaseActivity activity = visibleActivity.get();
        // hide rather than dismiss keeps the dialog for later use. Nothing happens when no screen
        // has resumed or its dialog is not showing.
        if (activity != null && activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.hide();
        }
    }

    // content and loading

    public void setContentVisible() {
        // Content and loading are shown one at a time; setLoadingState does the reverse.
        content.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void setLoadingState() {
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    public DealerMobilityProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /** The tap bar's buttons open the app's sections; stock only where it exists. */
    private void initTapBar() {
        findViewById(R.id.BaseActivity_TapNews).setOnClickListener(v -> UIUtils.abHomeClicked(this));
        findViewById(R.id.BaseActivity_TapDealers).setOnClickListener(v -> startActivity(new Intent(this, DealersActivity.class)));
        View stock = findViewById(R.id.BaseActivity_TapStock);
        // Hidden rather than removed, and its listener is set either way.
        stock.setVisibility(Settings.isStockExists() ? View.VISIBLE : View.GONE);
        stock.setOnClickListener(v -> startActivity(new Intent(this, StockActivity.class)));
        findViewById(R.id.BaseActivity_TapServices).setOnClickListener(v -> startActivity(new Intent(this, ServiceActivity.class)));
        findViewById(R.id.BaseActivity_TapCar).setOnClickListener(v -> startActivity(UIUtils.getTelematicsIntent(this)));
        findViewById(R.id.BaseActivity_TapRoadAssistance).setOnClickListener(v -> startActivity(new Intent(this, RoadAssistanceActivity.class)));
        // Settings.INDICATOR_PANEL is read at each tap to pick which indicators screen to start.
        findViewById(R.id.BaseActivity_TapIndicators).setOnClickListener(v -> startActivity(new Intent(this,
                Settings.INDICATOR_PANEL ? IndicatorsNewActivity.class : IndicatorsActivity.class)));
        findViewById(R.id.BaseActivity_TapProfile).setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
        tapProfileMark = findViewById(R.id.BaseActivity_TapProfileMark);
    }

    public void hideTapBar() {
        tapBar.setVisibility(View.GONE);
    }

    /** Shows the chat button where the chat is offered (Settings.CHAT). */
    public void setChatButtonVisibility(boolean visible) {
        // Both the caller and Settings.CHAT must allow it; with CHAT off the button stays gone
        // whatever is passed.
        chatButton.setVisibility(visible && Settings.CHAT ? View.VISIBLE : View.GONE);
    }

    // toolbar

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarBackButtonEnabled() {
        // Null when the toolbar layout has no R.id.toolbar, and then no up arrow is shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21; on older versions this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    // filter drawer

    public DrawerLayout getDrawerFilter() {
        // Asking for the drawer unlocks it, so that screen can swipe it open; this class never
        // locks it again.
        drawerFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        return drawerFilter;
    }

    public TextView getFilterHeader() {
        // This and the other filter getters search the activity's views on every call, and return
        // null when the view is not there.
        return (TextView) findViewById(R.id.BaseActivity_FilterHeader);
    }

    public void setFilterHeader(@StringRes int title) {
        getFilterHeader().setText(title);
    }

    public LinearLayout getNewsFilter() {
        return (LinearLayout) findViewById(R.id.NewsFilter);
    }

    public LinearLayout getDealersFilter() {
        return (LinearLayout) findViewById(R.id.DealersFilter);
    }

    public LinearLayout getPanelBrands(ActivityType type) {
        // Any type other than NEWS, here DEALERS, picks the dealers panel.
        return (LinearLayout) findViewById(type == ActivityType.NEWS ? R.id.NewsFilter_PanelBrands : R.id.DealersFilter_PanelBrands);
    }

    public LinearLayout getPanelProviders() {
        return (LinearLayout) findViewById(R.id.NewsFilter_PanelProviders);
    }

    public Button getResetFilter() {
        return (Button) findViewById(R.id.BaseActivity_ResetFilter);
    }

    public Button getApplyFilter() {
        return (Button) findViewById(R.id.BaseActivity_ApplyFilter);
    }

    // subscriptions, presenters and view models

    /** Kept until the screen is destroyed. */
    public void registerLongLiveDisposable(Disposable d) {
        longLiveDisposable.add(d);
    }

    /** Kept while the screen shows: cleared on each pause. */
    public void registerVisibleLiveDisposable(Disposable d) {
        visibleLiveDisposable.add(d);
    }

    public void registerPresenter(BasePresenter presenter) {
        // Every registered presenter gets unregister() in onDestroy.
        presenters.add(presenter);
    }

    @Override
    public void registerViewModel(ViewModel vm) {
        // A view model registered while the screen is resumed goes on the bus only at the next
        // onResume, since bus registration happens only there.
        viewModels.add(vm);
    }
}
