/*
 * Runs the library screen: a swipe-to-refresh grid or list of publications, an options menu, and
 * main-thread EventBus handlers that react to sync, billing, authentication and dialog events.
 * Startup goes onCreate, then startFlow, then hotStart. hotStart first calls startup, which
 * registers with EventBus, optionally touches finished downloads and auto-deletes publications. It
 * then calls startupUI, which builds the views and adapter, sets up the banner and finally handles
 * the launch intent. A pull-to-refresh calls performSync. A BooleanCountPair event then reaches
 * onSyncFinished, which refreshes the list, authenticates, may run a storage migration with a
 * progress alert, and hides the spinner after a delay. The menu item fields, the shared
 * PublicationAdapter and the libraryInitialized and previewShown flags tie these paths together.
 * Subclasses adjust behaviour through the protected hooks, since every event handler is final.
 */
package com.brisanor.android.lcmn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.brisanor.android.cmn.BaseAppCompatActivity;
import com.brisanor.android.cmn.events.FeedbackScreenCloseEvent;
import com.brisanor.android.cmn.events.InfoScreenCloseEvent;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.parsers.schema.CoverpageHyperlinkSchema;
import com.brisanor.android.cmn.parsers.schema.CoverpageHyperlinkSchemaUriParser;
import com.brisanor.android.cmn.ui.dialogs.BaseInfoScreenDialogFragment;
import com.brisanor.android.cmn.utils.DrawableUtil;
import com.brisanor.android.cmn.utils.MenuUtil;
import com.brisanor.android.cmn.utils.NetworkUtil;
import com.brisanor.android.lcmn.events.BillingStateEvent;
import com.brisanor.android.lcmn.events.BooleanCountPair;
import com.brisanor.android.lcmn.events.BooleanWrapper;
import com.brisanor.android.lcmn.events.LibraryDialogClosedEvent;
import com.brisanor.android.lcmn.events.PreviewDialogClosedEvent;
import com.brisanor.android.lcmn.events.PublicationBox;
import com.brisanor.android.lcmn.events.PublicationHolder;
import com.brisanor.android.lcmn.events.PublicationRef;
import com.brisanor.android.lcmn.events.PublicationWrapper;
import com.brisanor.android.lcmn.events.PurchaseStateEvent;
import com.brisanor.android.lcmn.events.SubscriptionDialogClosedEvent;
import com.brisanor.android.lcmn.banners.BannerView;
import com.brisanor.android.lcmn.billing.BillingStore;
import com.brisanor.android.lcmn.managers.DialogNavigator;
import com.brisanor.android.lcmn.managers.LibraryAnalyticsManager;
import com.brisanor.android.lcmn.managers.StorageMigrator;
import com.brisanor.android.lcmn.managers.authentication.AuthenticationManager;
import com.brisanor.android.lcmn.models.PublicationActionConfigurator;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.SubscriptionType;
import com.brisanor.android.lcmn.stores.ConfigurationStore;
import com.brisanor.android.lcmn.stores.PublicationStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;
import com.brisanor.android.lcmn.ui.LibraryFeedbackDialog;
import com.brisanor.android.lcmn.ui.PreviewDialogFragment;
import com.brisanor.android.lcmn.ui.SettingsDialogFragment;
import com.brisanor.android.lcmn.ui.SubscriptionDialogFragment;
import com.brisanor.android.lcmn.ui.adapters.PublicationAdapter;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import de.greenrobot.event.EventBus;

import eu.obrarix.Piano;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base library activity. Subclasses customise it through getExcludedMenuItems,
 * getLoginButtonIconResId, onBackPressedAsHome, onLoginMenuSelected, onInfoMenuSelected,
 * onMenuItemsVisibilityUpdated and the startFlow/hotStart chain, rather than by overriding the
 * final event handlers.
 */
public class AbstractLibraryActivity extends BaseAppCompatActivity {
    /**
     * Static, and assigned in onCreate from getClass(), so log lines carry the concrete subclass
     * name. Every method that logs depends on onCreate having run first.
     */
    private static Logger logger = null;

    /**
     * All six menu items stay null until onCreateOptionsMenu runs, or if the inflated menu lacks
     * the id. updateLoginButton, updateSubscriptionItem and updateMenuItemsVisibility check for
     * null before touching them.
     */
    private MenuItem loginMenuItem = null;
    private MenuItem infoMenuItem = null;
    private MenuItem feedbackMenuItem = null;
    private MenuItem restorePurchasesMenuItem = null;
    private MenuItem subscriptionMenuItem = null;
    private MenuItem settingsMenuItem = null;

    private SwipeRefreshLayout refreshLayout;
    private AbsListView libraryView;
    /**
     * Created lazily by the first refreshLibraryAdapter call and reused afterwards. Later calls
     * only swap its publication list.
     */
    private PublicationAdapter libraryAdapter = null;
    /**
     * Set true at the very end of startupUI. onResume and onCreateOptionsMenu use it to skip work
     * that needs the views and stores to be ready.
     */
    private boolean libraryInitialized = false;

    private BannerView bannerView = null;
    /**
     * Holds the result of the first setupBanner call. While it is false, each refreshAfterSync
     * retries setupBanner, for example once a sync has delivered a configuration.
     */
    private boolean bannerShown = false;
    /**
     * Lets only one preview dialog open per PublicationBox event until resetPreviewShowed clears
     * it.
     */
    private boolean previewShown = false;

    /**
     * Delay before onSyncFinished hides the refresh spinner. It starts at 1000 ms, drops to 500 ms
     * the first time the user pulls to refresh, and stays there.
     */
    private int refreshDelayMs = 1000;

    /**
     * Non-null only while the migration alert is showing. setMigrationProgress and
     * dismissMigrationAlert do nothing when it is null.
     */
    private AlertDialog migrationDialog = null;

    /**
     * These getters expose the menu items to subclasses. They return null before the menu is
     * created.
     */
    protected final MenuItem getInfoScreenItem() {
        return infoMenuItem;
    }

    protected final MenuItem getLoginButtonMenuItem() {
        return loginMenuItem;
    }

    protected final MenuItem getSubscriptionItem() {
        return subscriptionMenuItem;
    }

    protected final MenuItem getFeedbackItem() {
        return feedbackMenuItem;
    }

    protected final MenuItem getRestorePurchasesItem() {
        return restorePurchasesMenuItem;
    }

    protected final MenuItem getSettingsItem() {
        return settingsMenuItem;
    }

    /**
     * Clears the preview guard so the next PublicationBox event can open a preview again. Without
     * this call, only the first preview is shown.
     */
    public void resetPreviewShowed() {
        previewShown = false;
    }

    /**
     * Each of the six items is looked up and either hidden and disabled when excluded, or styled
     * otherwise. The configuration-based pass at the end can hide login, info and subscription
     * again. For example, a non-excluded login item still ends up hidden when the configuration
     * has an empty login service URL.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.library, menu);

        loginMenuItem = menu.findItem(R.id.action_login);

        if (isMenuItemExcluded(R.id.action_login)) {
            if (loginMenuItem != null) {
                loginMenuItem.setVisible(false);
                loginMenuItem.setEnabled(false);
            }
        } else {
            // Shows the logged-out icon as a default. Once the library is initialised, the call
            // further down replaces it with the real authentication state.
            updateLoginButton(false);
        }

        infoMenuItem = menu.findItem(R.id.action_info);

        if (isMenuItemExcluded(R.id.action_info)) {
            if (infoMenuItem != null) {
                infoMenuItem.setVisible(false);
                infoMenuItem.setEnabled(false);
            }
        } else {
            MenuUtil.setMenuItemHighlight(this, infoMenuItem, false);
        }

        feedbackMenuItem = menu.findItem(R.id.action_feedback);

        if (isMenuItemExcluded(R.id.action_feedback)) {
            if (feedbackMenuItem != null) {
                feedbackMenuItem.setVisible(false);
                feedbackMenuItem.setEnabled(false);
            }
        } else {
            MenuUtil.setMenuItemHighlight(this, feedbackMenuItem, false);
        }

        restorePurchasesMenuItem = menu.findItem(R.id.action_restore_purchases);

        if (isMenuItemExcluded(R.id.action_restore_purchases)) {
            if (restorePurchasesMenuItem != null) {
                restorePurchasesMenuItem.setVisible(false);
                restorePurchasesMenuItem.setEnabled(false);
            }
        } else {
            // getIcon is called without a null check, so the library menu resource must contain
            // this item whenever it is not excluded. The same holds for the subscription item
            // below.
            DrawableUtil.tintDrawable(restorePurchasesMenuItem.getIcon());
        }

        subscriptionMenuItem = menu.findItem(R.id.action_subscription);

        if (isMenuItemExcluded(R.id.action_subscription)) {
            if (subscriptionMenuItem != null) {
                subscriptionMenuItem.setVisible(false);
                subscriptionMenuItem.setEnabled(false);
            }
        } else {
            DrawableUtil.tintDrawable(subscriptionMenuItem.getIcon());
            // Hides the item again when DialogNavigator reports no subscriptions.
            updateSubscriptionItem();
        }

        settingsMenuItem = menu.findItem(R.id.action_settings);

        if (isMenuItemExcluded(R.id.action_settings)) {
            if (settingsMenuItem != null) {
                settingsMenuItem.setVisible(false);
                settingsMenuItem.setEnabled(false);
            }
        }

        // Before startupUI finishes, the authentication manager is not consulted, and the
        // logged-out icon set above remains.
        if (libraryInitialized) {
            updateLoginButton(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
        }
        // A null configuration hides and disables the login, info and subscription items.
        updateMenuItemsVisibility(LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration());

        return true;
    }

    /**
     * The fragment in the content container decides what back does. The five dialog fragment types
     * get the default back handling so they close. No fragment, or any other fragment, sends the
     * user to the home screen instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        final Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (f == null) {
            onBackPressedAsHome();
        } else if (f instanceof BaseInfoScreenDialogFragment ||
                f instanceof LibraryFeedbackDialog ||
                f instanceof PreviewDialogFragment ||
                f instanceof SettingsDialogFragment ||
                f instanceof SubscriptionDialogFragment) {
            super.onBackPressed();
        } else {
            onBackPressedAsHome();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // super is called first for every item. The ids handled here override its result with
        // true, and any other id keeps super's answer.
        boolean result = super.onOptionsItemSelected(item);

        if (id == R.id.action_subscription) {
            // Opens the subscription dialog with no arguments, and only if subscriptions exist.
            handleStartupBundle(null);
            result = true;
        } else if (id == R.id.action_login) {
            onLoginMenuSelected();
            result = true;
        } else if (id == R.id.action_info) {
            onInfoMenuSelected();
            result = true;
        } else if (id == R.id.action_feedback) {
            DialogNavigator.showFeedbackDialog();
            result = true;
        } else if (id == R.id.action_restore_purchases) {
            restorePurchases();
            result = true;
        } else if (id == R.id.action_settings) {
            DialogNavigator.showSettingsDialog();
            result = true;
        }

        return result;
    }

    /**
     * Hook returning menu item ids to hide, or null to hide none. isMenuItemExcluded reads it
     * again on every check, so the returned set should stay constant.
     */
    protected int[] getExcludedMenuItems() {
        return null;
    }

    protected int getLoginButtonIconResId(final boolean loggedIn) {
        if (loggedIn) {
            return R.drawable.ic_logout;
        } else {
            return R.drawable.ic_login;
        }
    }

    /**
     * Launches the home screen as a new task. This activity stays alive in the back stack instead
     * of being destroyed.
     */
    protected void onBackPressedAsHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void onLoginMenuSelected() {
        LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).showAuthPrompt();
    }

    protected void onInfoMenuSelected() {
        DialogNavigator.showInfoDialog();
    }

    /**
     * Runs on each BooleanCountPair event. When changes is true and updatedCount > 0, it detaches
     * the store's download listeners, rebuilds the list and always authenticates. Otherwise
     * authentication only runs if the connectivity check passes. For example, changes=true with
     * updatedCount=0 takes the connectivity path. It then starts any pending storage migration,
     * schedules the spinner to stop, and retries the subscription item and banner.
     */
    protected void onSyncFinished(final boolean changes, final int updatedCount) {
        updateLoginButton(LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).isUserLoggedIn());
        updateMenuItemsVisibility(LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration());

        boolean needAuthentication = true;

        if (changes && updatedCount > 0) {
            LibraryCpgManager.getInstance().getEntity(PublicationStore.class).detachDownloadListeners();
            refreshLibraryAdapter();
        } else {
            needAuthentication = NetworkUtil.checkInternetConnection(this, true);
        }

        if (needAuthentication) {
            LibraryCpgManager.getInstance().getEntity(AuthenticationManager.class).authenticate();
        }

        // A new migrator is created on every sync. A migration starts whenever it still reports
        // migratable data.
        final StorageMigrator migrator = new StorageMigrator(this);

        if (migrator.hasMigratableData()) {
            showMigrationAlert();

            migrator.startMigration(new StorageMigrator.MigrationListener() {
                @Override
                public void onProgress(final int progress) {
                    setMigrationProgress(progress);
                }

                // Completion and error are handled alike. The alert is dismissed, and the list is
                // rebuilt only if the migrator reports progress above 0, that is, something was
                // moved.
                @Override
                public void onComlete() {
                    dismissMigrationAlert();

                    if (migrator.getProgress() > 0) {
                        refreshLibraryAdapter();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissMigrationAlert();

                    if (migrator.getProgress() > 0) {
                        refreshLibraryAdapter();
                    }
                }
            });
        }

        // Posted on a Handler for the current (main) thread, because the event arrives on it. The
        // spinner turns off refreshDelayMs later, and only if it is still spinning.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, refreshDelayMs);

        refreshAfterSync();
    }

    /**
     * After the expiration update, this cancels any notification tied to the publication and opens
     * the reader. The reader gets the product identifier under extra_publication_identifier, which
     * onActivityResult reads back under the same key.
     */
    protected void onReadPublication(final Publication cpgReadPublication) {
        // Setting the expiration date to the current time happens before the reader opens and is
        // stored with update().
        cpgReadPublication.setExpirationDate(new Date(System.currentTimeMillis()));
        cpgReadPublication.update();

        System.out.println("Read: " + cpgReadPublication.getName());
        ((LibraryCpgManager)LibraryCpgManager.getInstance()).cancelNotificationRelevantToPublication(cpgReadPublication);

        Intent i = new Intent(this, PublicationReaderActivity.class);
        i.putExtra("extra_publication_identifier", cpgReadPublication.getAppStoreProductIdentifier());
        // Request code 101 is the one onActivityResult checks to detect a reader returning after
        // lost data.
        startActivityForResult(i, 101);
        LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).logIssueView(cpgReadPublication.getAppStoreProductIdentifier(), cpgReadPublication.getName());
    }

    protected void onFeedbackScreenClosed() {
        showStatusBarAndActionBar();
    }

    /**
     * Reached from the BooleanWrapper event. It updates the login icon, then rebuilds the list,
     * since what is shown can depend on the login state.
     */
    protected void onAuthenticationStatusChangedEvent(BooleanWrapper status) {
        updateLoginItemHighlightByAuthStatusChanged(status.flag);
        refreshLibraryAdapter();
    }

    protected void updateLoginItemHighlightByAuthStatusChanged(boolean authState) {
        updateLoginButton(authState);
    }

    /**
     * Startup hook called from onCreate. By default it runs hotStart immediately, and subclasses
     * can override it to run the startup chain later.
     */
    protected void startFlow(Bundle savedInstanceState) {
        hotStart(savedInstanceState);
    }

    /**
     * startup comes before startupUI, so the EventBus registration and automatic deletion are done
     * before the list is built from the store.
     */
    protected void hotStart(Bundle savedInstanceState) {
        startup();
        startupUI();
    }

    /**
     * Crash reporting starts only in non-debuggable builds. The orientation is requested before
     * startFlow builds the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            Fabric.with(this, new Crashlytics());
        }

        ApplicationManager.getInstance().setCurrentActivity(this);
        logger = LoggerFactory.getLogger(getClass());
        logger.info("onCreate called, logger configured successfully.");
        updateOrientation();
        startFlow(savedInstanceState);

        // Below API 20, the platform's overscroll glow and edge drawables are looked up by name in
        // the android package and colour-filtered with the accent colour. Any exception is
        // swallowed so a missing resource does not stop onCreate.
        if (android.os.Build.VERSION.SDK_INT < 20) {
            try
            {
                int glowColor = getResources().getColor(R.color.cpg_accent_color);

                //for overscroll glow
                int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(glowColor, PorterDuff.Mode.SRC_IN);

                //for overscroll edge
                int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
                Drawable androidEdge = getResources().getDrawable(edgeDrawableId);
                androidEdge.setColorFilter(glowColor, PorterDuff.Mode.SRC_IN);
            }

            catch(Exception e){
            }
        }
    }

    /**
     * Registering here is what lets the onEventMainThread methods receive events. The matching
     * unregister is in onDestroy.
     */
    protected void startup() {
        EventBus.getDefault().register(this);

        // The force-reset flag is consumed, set to false, before finished downloads are touched,
        // so this work runs once per request.
        if (ApplicationManager.getInstance().getForceResetLatReadForDownloadedPublications()) {
            ApplicationManager.getInstance().setForceResetLastReadForDownloadedPublications(false);
            LibraryCpgManager.getInstance().getEntity(PublicationStore.class).touchFinishedDownloads();
        }

        onPerformAutomaticDeletePublications();
    }

    protected void onPerformAutomaticDeletePublications() {
        ((LibraryCpgManager)LibraryCpgManager.getInstance()).performAutomaticDeletePublications();
    }

    /**
     * Builds the screen in order: layout, refresh control, scroll listener, adapter, action bar,
     * banner and subscription item. It marks the library initialised and only then handles the
     * launch intent, so intent handling finds the adapter in place.
     */
    public void startupUI() {
        logger.info("Starting up UI");

        setContentView(R.layout.activity_library);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.cpg_accent_color);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            refreshLayout.setBackground(getResources().getDrawable(R.drawable.library_background_pattern));
        }

        libraryView = (AbsListView) findViewById(R.id.library_view);

        // Enables pull-to-refresh only when the list is at its very top. The first visible
        // position must be 0 and the first child's top must be 0. An empty list has no children
        // and leaves refresh disabled. A first item scrolled up by even 1 pixel also disables it.
        libraryView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean enable = false;
                if (view != null && view.getChildCount() > 0){
                    boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(enable);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
        });

        refreshLibraryAdapter();
        updateActionBar();

        bannerShown = setupBanner();

        updateSubscriptionItem();

        libraryInitialized = true;
        logger.info("Startup is complete.");

        // This is the last step, so a deep link that looks up a publication in libraryAdapter
        // finds it populated.
        handleIntent(getIntent());
    }

    /**
     * Under the default startFlow, startupUI has already run in onCreate, so even the first resume
     * reloads the banner and rebuilds the list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ApplicationManager.getInstance().activityResumed();

        if (isFacebookAppInitialized()) {
            FacebookSdk.setApplicationId(getFacebookAppId());
            AppEventsLogger.activateApp(this);
        }

        if (libraryInitialized) {
            reloadBanner();
            updateSubscriptionItem();

            refreshLibraryAdapter();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A coverpage link in the intent data is first parsed into a schema bundle and attached as an
     * extra. The extras are then checked in a fixed order, and at most one branch runs: a
     * "message" alert, then a new-publication notice, then a schema bundle.
     */
    private void handleIntent(Intent intent) {
        ApplicationManager.getInstance().setCurrentActivity(this);
        // A coverpage:// link (a publication's or the banner's) arrives as the intent's data.
        final Bundle schema = intent != null && intent.getData() != null ? CoverpageHyperlinkSchemaUriParser.matchAndBundleSchemaByUrl(intent.getDataString()) : null;
        if (schema != null) {
            intent.putExtra(CoverpageHyperlinkSchemaUriParser.EXTRA_SCHEMA_BUNDLE, schema);
        }
        if (intent != null && intent.getExtras() != null) {
            logger.info("Handling Intent: " + intent.toUri(0));

            if (intent.getExtras().containsKey("message")) {
                final String message = intent.getExtras().getString("message");
                // A null or empty message shows no dialog.
                if (message != null && message.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message);
                    builder.setNeutralButton(R.string.Global_Alert_OKButton_Title, null);
                    builder.setCancelable(true);
                    AlertDialog d = builder.create();
                    d.show();
                }
            } else if (intent.getExtras().containsKey("new_publication_available")) {
                // The reader opens only if the stored publication has finished downloading. The
                // list is redrawn either way. This relies on libraryAdapter having been created by
                // startupUI.
                if (intent.getExtras().containsKey("product-identifier")) {
                    String productId = intent.getExtras().getString("product-identifier");
                    Publication cpgPublicationFromStore = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(productId);
                    if (cpgPublicationFromStore != null && cpgPublicationFromStore.getDownloadState() == PublicationDownloadState.FINISHED) {
                        onEventMainThread(new PublicationHolder(cpgPublicationFromStore));
                    }
                    libraryAdapter.notifyDataSetChanged();
                }
            } else if (intent.getExtras().containsKey("extra_schema_bundle")) {
                final Bundle bundle = intent.getExtras().getBundle("extra_schema_bundle");

                // Only the PUBLICATIONS_PURCHASE schema type acts. The publication is looked up
                // among the adapter's listed publications, so an id not shown in the library is
                // ignored.
                if (CoverpageHyperlinkSchema.Type.valueOf(bundle.getInt("extra_schema_identifier")) == CoverpageHyperlinkSchema.Type.PUBLICATIONS_PURCHASE &&
                        libraryAdapter != null) {
                    final String publicationId = bundle.getString("extra_schema_publication_id");
                    if (publicationId != null && publicationId.length() > 0) {
                        final Publication publication = libraryAdapter.findPublication(publicationId);
                        if (publication != null) {
                            handlePublicationAction(publication);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the state from PublicationActionConfigurator into one step. It either opens the
     * reader, starts a download with the right purchase type, shows a sandbox, subscribe or
     * unavailable dialog, or starts a store purchase. Unknown states do nothing.
     */
    private void handlePublicationAction(final Publication publication) {
        switch(PublicationActionConfigurator.resolveActionState(publication)) {
            case FINISHED:
                onEventMainThread(new PublicationHolder(publication));
                break;
            // Free and already-purchased publications start downloading.
            case IS_FREE:
                publication.setPurchaseType(PurchaseType.FREE);
                publication.getPublisher().startDownload();
                break;
            case IS_PURCHASED:
                publication.getPublisher().startDownload();
                break;
            case DOWNLOAD_VIA_SUBSCRIPTIONS:
                // The subscription is looked up by the publication's release date as its key. A
                // PRINT subscription marks the download as an external subscription, and any other
                // type marks it as a market subscription.
                final boolean isExternal = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class).findSubscriptionByKey(publication.getReleaseDate()).getSubscription().getSubscriptionType() == SubscriptionType.PRINT;
                publication.setPurchaseType(isExternal ? PurchaseType.EXTERNAL_SUBSCRIPTION : PurchaseType.MARKET_SUBSCRIPTION);
                publication.getPublisher().startDownload();
                break;
            case IS_SANDBOX_WITH_PRICE:
                PublicationActionConfigurator.createSandboxConfirmDialog(publication).show();
                break;
            case IS_SANDBOX_UNAVAILABLE_PRICE:
                PublicationActionConfigurator.createAndroidSandboxIssueDialog(publication).show();
                break;
            case NO_SANDBOX_WITH_PRICE:
                // The download and the purchase analytics only happen on success. A failed
                // purchase leaves the publication unchanged.
                LibraryCpgManager.getInstance().getEntity(BillingStore.class).purchasePublication(publication, new BillingStore.BillingCallback() {
                    @Override
                    public void onSuccess() {
                        publication.getPublisher().startDownload();
                        LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).logIssuePurchase(publication.getAppStoreProductIdentifier(), publication.getName(), publication.getPrice());
                    }

                    @Override
                    public void onFailure() {}
                });
                break;
            case MARKET_SUBSCRIPTIONS_CLEAR_FOR_SALE:
                PublicationActionConfigurator.createSubscribeDialog(publication.getName()).show();
                break;
            case UNAVAILABLE_PRICE:
                PublicationActionConfigurator.createUnavailableDialog(publication.getName()).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFacebookAppInitialized()) {
            AppEventsLogger.deactivateApp(this);
        }
        ApplicationManager.getInstance().activityPaused();
    }

    /**
     * The current activity is also set in onCreate and handleIntent, so the application manager
     * points here whichever entry point ran last.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ApplicationManager.getInstance().setCurrentActivity(this);
        ApplicationManager.getInstance().keepScreenOn(false);
        LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).onStartActivity(this);
        Piano.getInstance().initialize(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).onStopActivity(this);
    }

    /**
     * Pairs with the registration in startup. Events posted after this no longer reach the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void updateActionBar() {
        logger.info("Updating action bar");
        setActionBarHomeButtonEnable(false);
    }

    /**
     * The billing store sees every result first. For the reader's request code 101, a cancelled
     * result that carries data has its product identifier read back. If that publication is still
     * in the store, the user is offered a redownload with the data-lost message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LibraryCpgManager.getInstance().getEntity(BillingStore.class).handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_CANCELED && data != null) {
                final String appStoreProductIdentifier = data.getExtras().getString("extra_publication_identifier");
                final Publication cpgPublicationFromStore = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).findPublicationByKey(appStoreProductIdentifier);

                if (cpgPublicationFromStore != null) {
                    showRedownloadAlert(R.string.PublicationDataLostAlert_Body, cpgPublicationFromStore);
                }
            }
        }
    }

    /**
     * EventBus dispatches to these methods by the onEventMainThread name and the parameter type,
     * on the main thread. Each event class therefore maps to exactly one handler here.
     */
    public final void onEventMainThread(final BooleanCountPair changes) {
        onSyncFinished(changes.flag, changes.count);
    }

    /**
     * The update alert appears only for a publication that has finished downloading and is not
     * updateable. A null publication is ignored.
     */
    public final void onEventMainThread(final PublicationWrapper cpgPublicationHolder) {
        if (cpgPublicationHolder.publication != null) {
            if (!cpgPublicationHolder.publication.isUpdateable() &&
                    cpgPublicationHolder.publication.getDownloadState() == PublicationDownloadState.FINISHED) {
                showRedownloadAlert(R.string.PublicationUpdatedAlert_Body, cpgPublicationHolder.publication);
            }
        }
    }

    /**
     * Passing null as the callback restores purchases silently, without the completed or failed
     * alerts that the menu action shows.
     */
    public final void onEventMainThread(final BillingStateEvent billingState) {
        refreshLibraryAdapter();
        LibraryCpgManager.getInstance().getEntity(BillingStore.class).restorePurchases(null);
    }

    public final void onEventMainThread(final PurchaseStateEvent purchaseState) {
        refreshLibraryAdapter();
    }

    public final void onEventMainThread(final PublicationHolder publicationHolder) {
        onReadPublication(publicationHolder.publication);
    }

    /**
     * Opens the preview and logs the view only while no preview is marked as shown. Repeated
     * events are dropped until resetPreviewShowed runs.
     */
    public final void onEventMainThread(final PublicationBox cpgActionBox) {
        if (!previewShown) {
            DialogNavigator.showPublicationDialog(cpgActionBox.publication);
            LibraryCpgManager.getInstance().getEntity(LibraryAnalyticsManager.class).logPreviewView(cpgActionBox.publication.getAppStoreProductIdentifier(), cpgActionBox.publication.getName());
            previewShown = true;
        }
    }

    public final void onEventMainThread(final PublicationRef cpgPublicationRef) {
        reloadOnPublicationUpdate(cpgPublicationRef.publication);
    }

    public final void onEventMainThread(final BooleanWrapper authenticationStatus) {
        onAuthenticationStatusChangedEvent(authenticationStatus);
    }

    public final void onEventMainThread(final InfoScreenCloseEvent infoScreenCloseEvent) {
        showStatusBarAndActionBar();
    }

    public final void onEventMainThread(final FeedbackScreenCloseEvent screenCloseEvent) {
        onFeedbackScreenClosed();
    }

    public final void onEventMainThread(final SubscriptionDialogClosedEvent subscriptionDialogClosedEvent) {
        showStatusBarAndActionBar();
    }

    public final void onEventMainThread(final LibraryDialogClosedEvent libraryDialogClosedEvent) {
        showStatusBarAndActionBar();
    }

    public final void onEventMainThread(final PreviewDialogClosedEvent previewDialogClosedEvent) {
        showStatusBarAndActionBar();
    }

    /**
     * Rebuilds the list both when the download starts and when it ends, so the cell reflects each
     * state change.
     */
    private void reloadOnPublicationUpdate(final Publication publication) {
        LibraryCpgManager.getInstance().getEntity(PublicationStore.class).downloadPublication(publication, new Publication.StateListener() {
            @Override
            public void onStart() {
                refreshLibraryAdapter();
            }

            @Override
            public void onEnd() {
                refreshLibraryAdapter();
            }
        });
    }

    /**
     * Passes args through to the subscription dialog. Nothing opens when DialogNavigator reports
     * no subscriptions.
     */
    private void handleStartupBundle(final Bundle args) {
        if (DialogNavigator.hasSubscriptions()) {
            DialogNavigator.showSubscriptionDialog(args);
        }
    }

    /**
     * Linear scan of the hook's array. A null array means nothing is excluded. For example, with
     * {R.id.action_info}, only the info id returns true.
     */
    private boolean isMenuItemExcluded(final int resId) {
        boolean result = false;

        final int[] items = getExcludedMenuItems();

        if (items == null) {
            return result;
        }

        for (int i = 0; i < items.length; i++) {
            if (items[i] == resId) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The icon comes from the overridable getLoginButtonIconResId. The highlight is always turned
     * on, unlike the info and feedback items, which are initialised with it off.
     */
    private void updateLoginButton(final boolean loggedIn) {
        if (loginMenuItem == null) {
            return;
        }
        loginMenuItem.setIcon(getLoginButtonIconResId(loggedIn));
        MenuUtil.setMenuItemHighlight(this, loginMenuItem, true);
    }

    /**
     * Retries the banner only while the startup attempt has not succeeded.
     */
    private void refreshAfterSync() {
        updateSubscriptionItem();
        if (!bannerShown) {
            setupBanner();
        }
    }

    /**
     * The menu-driven restore reports its outcome to the user through one of two alerts.
     */
    private void restorePurchases() {
        LibraryCpgManager.getInstance().getEntity(BillingStore.class).restorePurchases(new BillingStore.BillingCallback() {
            @Override
            public void onSuccess() {
                showRestoreCompletedAlert();
            }

            @Override
            public void onFailure() {
                showRestoreFailedAlert();
            }
        });
    }

    private void showRestoreCompletedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.Purchases_RestoreCompletedAlert_Body);
        builder.setTitle(R.string.Purchases_RestoreCompletedAlert_Title);
        builder.setNeutralButton(R.string.Global_Alert_OKButton_Title, null);
        AlertDialog d = builder.create();
        d.show();
    }

    private void showRestoreFailedAlert() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.PurchasesFailed_Alert_Body));
        alertDialog.setNeutralButton(R.string.Global_Alert_OKButton_Title, null);
        alertDialog.create().show();
    }

    /**
     * The login item needs a configuration with a non-empty login service URL. Info and
     * subscription only need a non-null configuration. Exclusion hides an item in every case. The
     * subclass hook runs after all three are set.
     */
    private void updateMenuItemsVisibility(final ApplicationConfiguration configuration) {
        if (loginMenuItem != null) {
            if (configuration == null || configuration.getLoginServiceUrl() == null || configuration.getLoginServiceUrl().isEmpty() || isMenuItemExcluded(R.id.action_login)) {
                loginMenuItem.setVisible(false);
                loginMenuItem.setEnabled(false);
            } else {
                loginMenuItem.setVisible(true);
                loginMenuItem.setEnabled(true);
            }
        }
        if (infoMenuItem != null) {
            if (configuration == null || isMenuItemExcluded(R.id.action_info)) {
                infoMenuItem.setVisible(false);
                infoMenuItem.setEnabled(false);
            } else {
                infoMenuItem.setVisible(true);
                infoMenuItem.setEnabled(true);
            }
        }
        if (subscriptionMenuItem != null) {
            if (configuration == null || isMenuItemExcluded(R.id.action_subscription)) {
                subscriptionMenuItem.setVisible(false);
                subscriptionMenuItem.setEnabled(false);
            } else {
                subscriptionMenuItem.setVisible(true);
                subscriptionMenuItem.setEnabled(true);
            }
        }

        onMenuItemsVisibilityUpdated();
    }

    /**
     * Hook run after each visibility pass. It does nothing by default.
     */
    protected void onMenuItemsVisibilityUpdated() {}

    /**
     * Redownload deletes the files and starts the download again.
     */
    private void showRedownloadAlert(final int messageResId, final Publication publication) {
        // Shared by the data-lost and publication-updated cases, which differ only in the message
        // resource. The title is the publication name. Confirming calls the publication's
        // startDownload(null) and then its publisher's startDownload. Cancel or back just
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(publication.getName());
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.PublicationUpdatedAlert_RedownloadNowButton_Title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                publication.startDownload(null);
                publication.getPublisher().startDownload();
            }
        });
        builder.setNegativeButton(R.string.Global_Alert_CancelButton_Title, null);
        builder.setCancelable(true);
        AlertDialog d = builder.create();
        d.show();
    }

    /**
     * Turns the spinner on after 200 ms, unless it is already on. The delayed hide in
     * onSyncFinished turns it off again.
     */
    private void showRefreshIndicator() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }, 200);
    }

    /**
     * Not cancelable, so the user cannot dismiss it while data is moving. Its custom layout holds
     * the progress bar that setMigrationProgress updates.
     */
    private void showMigrationAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Library_InitialMigrationAlert_Title));
        builder.setMessage(getResources().getString(R.string.Library_InitialMigrationAlert_Body));
        builder.setView(getLayoutInflater().inflate(R.layout.migration_alert_layout, null));
        builder.setCancelable(false);

        migrationDialog = builder.create();
        migrationDialog.show();
    }

    private void dismissMigrationAlert() {
        if (migrationDialog != null) {
            migrationDialog.hide();
            migrationDialog = null;
        }
    }

    /**
     * The bar switches from indeterminate to determinate on the first progress callback. The value
     * is read against the bar's max, which is 100 unless the layout sets another.
     */
    private void setMigrationProgress(final int progress) {
        if (migrationDialog != null) {
            final ProgressBar bar = (ProgressBar)migrationDialog.findViewById(R.id.progressBar);
            if (bar != null) {
                bar.setIndeterminate(false);
                bar.setProgress(progress);
            }
        }
    }

    /**
     * A user pull shortens the spinner-hide delay to 500 ms before syncing.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshDelayMs = 500;
            performSync();
        }
    };

    /**
     * Shows the spinner, then asks the manager to sync. In the shown code, the spinner is turned
     * off in onSyncFinished, which runs on a BooleanCountPair event.
     */
    public void performSync() {
        showRefreshIndicator();
        ((LibraryCpgManager)LibraryCpgManager.getInstance()).performSync();
    }

    /**
     * Visibility follows only whether subscriptions exist and whether the item is excluded. The
     * enabled state is left as updateMenuItemsVisibility set it.
     */
    private void updateSubscriptionItem() {
        if (subscriptionMenuItem == null) {
            logger.warn("No subscription menu item, cannot update it.");
            return;
        }

        if (DialogNavigator.hasSubscriptions()) {
            logger.info("Subscriptions are present, enabling subscription button.");

            if (!isMenuItemExcluded(R.id.action_subscription)) {
                subscriptionMenuItem.setVisible(true);
            }
        } else {
            logger.info("Subscriptions are unavailable, disabling subscription button.");
            subscriptionMenuItem.setVisible(false);
        }
    }

    /**
     * Large layouts rotate freely with the sensor. All others are locked to portrait.
     */
    private void updateOrientation() {
        if (getResources().getBoolean(R.bool.is_large_layout)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Reloads the listed publications on every call. The first call creates the adapter. A call
     * that runs before startupUI has found libraryView creates the adapter without attaching it.
     * The later branch attaches it once the view exists and has no adapter, then swaps in the new
     * list and redraws.
     */
    private void refreshLibraryAdapter() {
        logger.info("Updating library adapter");
        final List<Publication> publications = LibraryCpgManager.getInstance().getEntity(PublicationStore.class).getListedPublications();
        if (libraryAdapter == null) {
            logger.info("Creating new instance of library adapter");
            libraryAdapter = new PublicationAdapter(publications);
            if (libraryView != null) {
                libraryView.setAdapter(libraryAdapter);
            }
        } else {
            logger.info("Library adapter instance already present.");
            if (libraryView != null && libraryView.getAdapter() == null) {
                libraryView.setAdapter(libraryAdapter);
            }
            libraryAdapter.setPublications(publications);
            libraryAdapter.notifyDataSetChanged();
        }
    }

    private void reloadBanner() {
        if (bannerView != null) {
            bannerView.reload();
        }
    }

    /**
     * Returns false without loading anything when there is no configuration, when the layout is
     * not large, or when the banner script is null or empty. Otherwise it loads the script into
     * the banner view.
     */
    private boolean setupBanner() {
        String httpReferer = "http://www.library-referer.example";


        if (LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration() == null) {
            return false;
        }

        if (!getResources().getBoolean(R.bool.is_large_layout)) {
            return false;
        }

        String bannerScript = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration().getLibraryBannerScript();

        if (bannerScript == null) {
            return false;
        }
        if (bannerScript.isEmpty()) {
            return false;
        }

        if (bannerView == null) {
            bannerView = (BannerView) findViewById(R.id.library_banner_view);
        }

        // A non-null referer from the configuration replaces the built-in default.
        String referer = LibraryCpgManager.getInstance().getEntity(ConfigurationStore.class).getConfiguration().getHttpReferer();
        if (referer != null) {
            httpReferer = referer;
        }

        if (bannerView != null) {
            logger.info("Initializing banner view and banner script");
            bannerView.load(bannerScript, httpReferer, bannerListener);
        } else {
            logger.warn("Banner view is null, cannot onCreate banner.");
        }
        return true;

    }

    /**
     * All three callbacks are empty, so the banner's loading outcome does not change anything in
     * this activity.
     */
    private BannerView.LoadingListener bannerListener = new BannerView.LoadingListener() {
        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingCompleted() {

        }

        @Override
        public void onLoadingFailed() {

        }
    };
}
