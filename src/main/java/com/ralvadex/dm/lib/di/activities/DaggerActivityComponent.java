/*
 * Injects dependencies into the app's activities and fragments by drawing five objects from a
 * parent ApplicationComponent. A caller gets a Builder, must supply the ApplicationComponent, and
 * calls build; the private constructor then runs initialize once. Initialize wraps each
 * application-component accessor in a provider that rejects null, and builds one members injector
 * per injectable type from those providers. Each inject method then either hands its target to one
 * of those eight stored injectors or to a shared no-op injector that sets nothing. The providers
 * are shared: one store can feed several injectors, and every call to a provider asks the
 * application component again.
 */
package com.ralvadex.dm.lib.di.activities;

import com.ralvadex.dm.lib.AboutActivity;
import com.ralvadex.dm.lib.AddCarActivity;
import com.ralvadex.dm.lib.AddressBookActivity;
import com.ralvadex.dm.lib.AddressBookActivity_MembersInjector;
import com.ralvadex.dm.lib.AdvancedStockAccessoriesSearchActivity;
import com.ralvadex.dm.lib.AdvancedStockSearchActivity;
import com.ralvadex.dm.lib.ApproveActivity;
import com.ralvadex.dm.lib.AuthActivity;
import com.ralvadex.dm.lib.CarCreditActvity;
import com.ralvadex.dm.lib.CarDetailActivity;
import com.ralvadex.dm.lib.CarInsuranceActivity;
import com.ralvadex.dm.lib.CarStatusActivity;
import com.ralvadex.dm.lib.ChatActivity;
import com.ralvadex.dm.lib.ChatListActivity;
import com.ralvadex.dm.lib.DealerInfoActivity;
import com.ralvadex.dm.lib.DealersActivity;
import com.ralvadex.dm.lib.DealersMapActivity2;
import com.ralvadex.dm.lib.EditPhoneActivity;
import com.ralvadex.dm.lib.EditProfileHeaderActivity;
import com.ralvadex.dm.lib.EditProfileHeaderActivity_MembersInjector;
import com.ralvadex.dm.lib.EmployeeListActivity;
import com.ralvadex.dm.lib.FavoriteEmployeeActivity;
import com.ralvadex.dm.lib.FinesTaxesCheckActivity;
import com.ralvadex.dm.lib.FinesTaxesDetailActivity;
import com.ralvadex.dm.lib.FinesTaxesListActivity;
import com.ralvadex.dm.lib.FinesTaxesPaymentActivity;
import com.ralvadex.dm.lib.FinesTaxesPrepaymentActivity;
import com.ralvadex.dm.lib.IndicatorsActivity;
import com.ralvadex.dm.lib.IndicatorsNewActivity;
import com.ralvadex.dm.lib.LoyalityDetailActivity;
import com.ralvadex.dm.lib.LoyalitySpendActivity;
import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.NewsActivity;
import com.ralvadex.dm.lib.NewsActivity_MembersInjector;
import com.ralvadex.dm.lib.OfferViewerActivity;
import com.ralvadex.dm.lib.OrderCallActivity;
import com.ralvadex.dm.lib.OrderDetailActivity;
import com.ralvadex.dm.lib.ProfileActivity;
import com.ralvadex.dm.lib.ProfileCarActivity;
import com.ralvadex.dm.lib.ProfileCarHistoryActivity;
import com.ralvadex.dm.lib.ProfileOffersActivity;
import com.ralvadex.dm.lib.RoadAssistanceActivity;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.ServiceAutoParts;
import com.ralvadex.dm.lib.ServiceHistoryActivity;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.SettingsActivity;
import com.ralvadex.dm.lib.SettingsZoneActivity;
import com.ralvadex.dm.lib.SettingsZoneActivity_MembersInjector;
import com.ralvadex.dm.lib.SimpleRegistrationActivity;
import com.ralvadex.dm.lib.StockAccessoriesResultActivity;
import com.ralvadex.dm.lib.StockAccessoryDetailActivity;
import com.ralvadex.dm.lib.StockAccessoryRequestActivity;
import com.ralvadex.dm.lib.StockActivity;
import com.ralvadex.dm.lib.StockResultActivity;
import com.ralvadex.dm.lib.SuggestionsAndComplainsActivity;
import com.ralvadex.dm.lib.di.application.ApplicationComponent;
import com.ralvadex.dm.lib.fragments.ActionFragment;
import com.ralvadex.dm.lib.fragments.AdvancedStockAccessoriesSearchFragment;
import com.ralvadex.dm.lib.fragments.AdvancedStockCarsSearchFragment;
import com.ralvadex.dm.lib.fragments.AdvancedStockSearchFragment;
import com.ralvadex.dm.lib.fragments.AggregateEventFragment;
import com.ralvadex.dm.lib.fragments.AuthFragment;
import com.ralvadex.dm.lib.fragments.CarFragment;
import com.ralvadex.dm.lib.fragments.CarLocationFragment;
import com.ralvadex.dm.lib.fragments.CarTelematicsFragment;
import com.ralvadex.dm.lib.fragments.CarTitleFragment;
import com.ralvadex.dm.lib.fragments.CheckFinesFragment;
import com.ralvadex.dm.lib.fragments.CheckTaxesFragment;
import com.ralvadex.dm.lib.fragments.DealerInfoFragment;
import com.ralvadex.dm.lib.fragments.DealerInfoFragment_MembersInjector;
import com.ralvadex.dm.lib.fragments.DrivingEfficiencyFragment;
import com.ralvadex.dm.lib.fragments.FineDetailFragment;
import com.ralvadex.dm.lib.fragments.FinesListFragment;
import com.ralvadex.dm.lib.fragments.GasStationFragment;
import com.ralvadex.dm.lib.fragments.GasStationsListFragment;
import com.ralvadex.dm.lib.fragments.GasStationsMapFragment;
import com.ralvadex.dm.lib.fragments.LoyalityInfoFragment;
import com.ralvadex.dm.lib.fragments.MapFragment;
import com.ralvadex.dm.lib.fragments.NewsArticleFragment;
import com.ralvadex.dm.lib.fragments.NewsArticleFragment_MembersInjector;
import com.ralvadex.dm.lib.fragments.NewsListFragment;
import com.ralvadex.dm.lib.fragments.OfferViewFragment;
import com.ralvadex.dm.lib.fragments.OfferViewFragment_MembersInjector;
import com.ralvadex.dm.lib.fragments.ProfileOffersFragment;
import com.ralvadex.dm.lib.fragments.RoadAssistanceFragment;
import com.ralvadex.dm.lib.fragments.RouteFragment;
import com.ralvadex.dm.lib.fragments.SelectPhotosFragment;
import com.ralvadex.dm.lib.fragments.SettingsFragment;
import com.ralvadex.dm.lib.fragments.StatisticsFragment;
import com.ralvadex.dm.lib.fragments.StatisticsFragment_MembersInjector;
import com.ralvadex.dm.lib.fragments.StockAccessoriesFragment;
import com.ralvadex.dm.lib.fragments.StockAccessoriesResultFragment;
import com.ralvadex.dm.lib.fragments.StockAccessoryDetailFragment;
import com.ralvadex.dm.lib.fragments.StockCarDetailFragment;
import com.ralvadex.dm.lib.fragments.StockCarsFragment;
import com.ralvadex.dm.lib.fragments.StockFragment;
import com.ralvadex.dm.lib.fragments.StockItemDetailFragment;
import com.ralvadex.dm.lib.fragments.StockResultFragment;
import com.ralvadex.dm.lib.fragments.TaxDetailFragment;
import com.ralvadex.dm.lib.fragments.TaxesListFragment;
import com.ralvadex.dm.lib.interactors.TelematicsInteractor;
import com.ralvadex.dm.lib.repositories.AppRepository;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.news.NewsStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds five providers and eight members injectors, all assigned once in initialize and read-only
 * afterwards; the remaining inject targets need no fields because they use the library's no-op
 * injector.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Feeds both the DealerInfoFragment and AddressBookActivity injectors, so a change to how
   * dealers are supplied reaches both screens.
   */
  private Provider<DealersStore> provideDealersStoreProvider;
  /**
   * Built once and reused for every DealerInfoFragment passed to inject, rather than created per
   * call.
   */
  private MembersInjector<DealerInfoFragment> dealerInfoFragmentMembersInjector;
  /**
   * The most widely shared provider: the NewsArticleFragment, OfferViewFragment and NewsActivity
   * injectors all read from it.
   */
  private Provider<NewsStore> provideNewsStoreProvider;
  private MembersInjector<NewsArticleFragment> newsArticleFragmentMembersInjector;
  private MembersInjector<OfferViewFragment> offerViewFragmentMembersInjector;
  /**
   * Shared by the SettingsZoneActivity and StatisticsFragment injectors; no other target receives
   * this interactor.
   */
  private Provider<TelematicsInteractor> provideInteractorProvider;
  private MembersInjector<SettingsZoneActivity> settingsZoneActivityMembersInjector;
  private MembersInjector<StatisticsFragment> statisticsFragmentMembersInjector;
  private MembersInjector<AddressBookActivity> addressBookActivityMembersInjector;
  /**
   * Used only by the EditProfileHeaderActivity injector.
   */
  private Provider<AppRepository> provideAppRepositoryProvider;
  private MembersInjector<EditProfileHeaderActivity> editProfileHeaderActivityMembersInjector;
  /**
   * Used only by the NewsActivity injector, which also takes the news store provider, making that
   * activity the one target here with two dependencies.
   */
  private Provider<UserStore> provideUserStoreProvider;
  private MembersInjector<NewsActivity> newsActivityMembersInjector;

  /**
   * Only reachable through Builder.build, which has already thrown if the application component
   * was missing, so initialize can rely on a non-null component reference.
   */
  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The returned Builder starts with no application component; build fails until
   * applicationComponent has been called with a non-null value.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns each provider before any injector that uses it: the create calls read the provider
   * field at that moment, so moving an injector line above its provider's assignment would hand it
   * null and make the later inject call fail.
   */
  private void initialize(final Builder builder) {
    // Wraps the application component's dealers-store accessor so injectors can ask for a
    // DealersStore through the Provider interface.
    this.provideDealersStoreProvider =
        new Factory<DealersStore>() {
          // Copies the builder's reference when the factory is built, so setting a different
          // component on the same Builder afterwards does not affect this component.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public DealersStore get() {
            // Nothing is cached here: every get asks the application component again, and a null
            // result raises a NullPointerException carrying the message below instead of injecting
            // null.
            return Preconditions.checkNotNull(
                applicationComponent.provideDealersStore(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The injector keeps this provider and calls it when a DealerInfoFragment is injected, not
    // now, so the store is fetched at injection time.
    this.dealerInfoFragmentMembersInjector =
        DealerInfoFragment_MembersInjector.create(provideDealersStoreProvider);
    // Same null-checking delegation as the dealers factory, here for the news store; one instance
    // of this factory serves three injectors.
    this.provideNewsStoreProvider =
        new Factory<NewsStore>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public NewsStore get() {
            return Preconditions.checkNotNull(
                applicationComponent.provideNewsStore(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // NewsArticleFragment and OfferViewFragment (next statement) get separate injectors but read
    // from the same news provider.
    this.newsArticleFragmentMembersInjector =
        NewsArticleFragment_MembersInjector.create(provideNewsStoreProvider);
    this.offerViewFragmentMembersInjector =
        OfferViewFragment_MembersInjector.create(provideNewsStoreProvider);
    // Delegates to the application component's interactor accessor, rejecting a null result as the
    // other factories do.
    this.provideInteractorProvider =
        new Factory<TelematicsInteractor>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public TelematicsInteractor get() {
            return Preconditions.checkNotNull(
                applicationComponent.provideInteractor(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Must come after the interactor provider above; the same provider is passed again for
    // StatisticsFragment.
    this.settingsZoneActivityMembersInjector =
        SettingsZoneActivity_MembersInjector.create(provideInteractorProvider);
    this.statisticsFragmentMembersInjector =
        StatisticsFragment_MembersInjector.create(provideInteractorProvider);
    // Reuses the dealers provider built at the start rather than making a second factory, so both
    // injectors query the application component through one object.
    this.addressBookActivityMembersInjector =
        AddressBookActivity_MembersInjector.create(provideDealersStoreProvider);
    // Delegates to the application component's repository accessor with the same null check.
    this.provideAppRepositoryProvider =
        new Factory<AppRepository>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public AppRepository get() {
            return Preconditions.checkNotNull(
                applicationComponent.provideAppRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The only consumer of the repository provider in this component.
    this.editProfileHeaderActivityMembersInjector =
        EditProfileHeaderActivity_MembersInjector.create(provideAppRepositoryProvider);
    // Built last because only the NewsActivity injector below needs it; it still has to precede
    // that injector's creation.
    this.provideUserStoreProvider =
        new Factory<UserStore>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public UserStore get() {
            return Preconditions.checkNotNull(
                applicationComponent.provideUserStore(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The argument order must match the order create expects for NewsActivity's two dependencies;
    // swapping the providers would not compile because their types differ.
    this.newsActivityMembersInjector =
        NewsActivity_MembersInjector.create(provideNewsStoreProvider, provideUserStoreProvider);
  }

  /**
   * Injects nothing: the no-op injector leaves the fragment unchanged, so any field this fragment
   * expects must be filled by other means. Giving such a type dependencies means building an
   * injector in initialize and calling it here, as the DealerInfoFragment method below does.
   */
  @Override
  public void inject(AuthFragment fragment) {
    MembersInjectors.<AuthFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(AdvancedStockAccessoriesSearchFragment fragment) {
    MembersInjectors.<AdvancedStockAccessoriesSearchFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(AdvancedStockCarsSearchFragment fragment) {
    MembersInjectors.<AdvancedStockCarsSearchFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(AdvancedStockSearchFragment fragment) {
    MembersInjectors.<AdvancedStockSearchFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(CheckFinesFragment fragment) {
    MembersInjectors.<CheckFinesFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(CheckTaxesFragment fragment) {
    MembersInjectors.<CheckTaxesFragment>noOp().injectMembers(fragment);
  }

  /**
   * Uses the stored injector, which pulls a DealersStore from the application component at this
   * moment; it throws if that component returns null.
   */
  @Override
  public void inject(DealerInfoFragment fragment) {
    dealerInfoFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FineDetailFragment fragment) {
    MembersInjectors.<FineDetailFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(FinesListFragment fragment) {
    MembersInjectors.<FinesListFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(GasStationFragment fragment) {
    MembersInjectors.<GasStationFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(GasStationsListFragment fragment) {
    MembersInjectors.<GasStationsListFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(GasStationsMapFragment fragment) {
    MembersInjectors.<GasStationsMapFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(LoyalityInfoFragment fragment) {
    MembersInjectors.<LoyalityInfoFragment>noOp().injectMembers(fragment);
  }

  /**
   * Fetches a fresh NewsStore from the application component through the shared news provider.
   */
  @Override
  public void inject(NewsArticleFragment fragment) {
    newsArticleFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NewsListFragment fragment) {
    MembersInjectors.<NewsListFragment>noOp().injectMembers(fragment);
  }

  /**
   * Shares the news provider with the article fragment, so both see whatever the application
   * component returns on each call.
   */
  @Override
  public void inject(OfferViewFragment fragment) {
    offerViewFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProfileOffersFragment fragment) {
    MembersInjectors.<ProfileOffersFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(RoadAssistanceFragment fragment) {
    MembersInjectors.<RoadAssistanceFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(SelectPhotosFragment fragment) {
    MembersInjectors.<SelectPhotosFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockAccessoriesFragment fragment) {
    MembersInjectors.<StockAccessoriesFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockAccessoriesResultFragment fragment) {
    MembersInjectors.<StockAccessoriesResultFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockAccessoryDetailFragment fragment) {
    MembersInjectors.<StockAccessoryDetailFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockCarDetailFragment fragment) {
    MembersInjectors.<StockCarDetailFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockCarsFragment fragment) {
    MembersInjectors.<StockCarsFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockFragment fragment) {
    MembersInjectors.<StockFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockItemDetailFragment fragment) {
    MembersInjectors.<StockItemDetailFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(StockResultFragment fragment) {
    MembersInjectors.<StockResultFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(TaxDetailFragment fragment) {
    MembersInjectors.<TaxDetailFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(TaxesListFragment fragment) {
    MembersInjectors.<TaxesListFragment>noOp().injectMembers(fragment);
  }

  /**
   * The settings fragment gets no dependencies here, unlike SettingsZoneActivity just below, which
   * receives the telematics interactor.
   */
  @Override
  public void inject(SettingsFragment fragment) {
    MembersInjectors.<SettingsFragment>noOp().injectMembers(fragment);
  }

  /**
   * Calls the injector built from the interactor provider; this is one of only two targets that
   * receive the TelematicsInteractor.
   */
  @Override
  public void inject(SettingsZoneActivity activity) {
    settingsZoneActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CarLocationFragment fragment) {
    MembersInjectors.<CarLocationFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(CarFragment fragment) {
    MembersInjectors.<CarFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(DrivingEfficiencyFragment fragment) {
    MembersInjectors.<DrivingEfficiencyFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(CarTelematicsFragment fragment) {
    MembersInjectors.<CarTelematicsFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(CarTitleFragment fragment) {
    MembersInjectors.<CarTitleFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(MapFragment fragment) {
    MembersInjectors.<MapFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(RouteFragment fragment) {
    MembersInjectors.<RouteFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(ActionFragment fragment) {
    MembersInjectors.<ActionFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(AggregateEventFragment fragment) {
    MembersInjectors.<AggregateEventFragment>noOp().injectMembers(fragment);
  }

  /**
   * The other interactor consumer, alongside SettingsZoneActivity; a null interactor from the
   * application component makes this call throw.
   */
  @Override
  public void inject(StatisticsFragment fragment) {
    statisticsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AuthActivity activity) {
    MembersInjectors.<AuthActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(DealersActivity activity) {
    MembersInjectors.<DealersActivity>noOp().injectMembers(activity);
  }

  /**
   * Supplies a DealersStore to the activity through the same provider used for DealerInfoFragment;
   * DealersActivity above receives nothing.
   */
  @Override
  public void inject(AddressBookActivity activity) {
    addressBookActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AboutActivity activity) {
    MembersInjectors.<AboutActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(AddCarActivity activity) {
    MembersInjectors.<AddCarActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(AdvancedStockAccessoriesSearchActivity activity) {
    MembersInjectors.<AdvancedStockAccessoriesSearchActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(AdvancedStockSearchActivity activity) {
    MembersInjectors.<AdvancedStockSearchActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ApproveActivity activity) {
    MembersInjectors.<ApproveActivity>noOp().injectMembers(activity);
  }

  /**
   * The parameter keeps its declared spelling; like most activity targets, this one receives no
   * dependencies.
   */
  @Override
  public void inject(CarCreditActvity actvity) {
    MembersInjectors.<CarCreditActvity>noOp().injectMembers(actvity);
  }

  @Override
  public void inject(CarDetailActivity activity) {
    MembersInjectors.<CarDetailActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(CarInsuranceActivity activity) {
    MembersInjectors.<CarInsuranceActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(CarStatusActivity activity) {
    MembersInjectors.<CarStatusActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ChatActivity activity) {
    MembersInjectors.<ChatActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ChatListActivity activity) {
    MembersInjectors.<ChatListActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(DealerInfoActivity activity) {
    MembersInjectors.<DealerInfoActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(DealersMapActivity2 activity) {
    MembersInjectors.<DealersMapActivity2>noOp().injectMembers(activity);
  }

  @Override
  public void inject(EditPhoneActivity activity) {
    MembersInjectors.<EditPhoneActivity>noOp().injectMembers(activity);
  }

  /**
   * The only place the AppRepository provider is used; the repository is requested when this call
   * runs.
   */
  @Override
  public void inject(EditProfileHeaderActivity activity) {
    editProfileHeaderActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(EmployeeListActivity activity) {
    MembersInjectors.<EmployeeListActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FavoriteEmployeeActivity activity) {
    MembersInjectors.<FavoriteEmployeeActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FinesTaxesCheckActivity activity) {
    MembersInjectors.<FinesTaxesCheckActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FinesTaxesDetailActivity activity) {
    MembersInjectors.<FinesTaxesDetailActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FinesTaxesListActivity activity) {
    MembersInjectors.<FinesTaxesListActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FinesTaxesPaymentActivity activity) {
    MembersInjectors.<FinesTaxesPaymentActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(FinesTaxesPrepaymentActivity activity) {
    MembersInjectors.<FinesTaxesPrepaymentActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(IndicatorsActivity activity) {
    MembersInjectors.<IndicatorsActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(IndicatorsNewActivity activity) {
    MembersInjectors.<IndicatorsNewActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(LoyalityDetailActivity activity) {
    MembersInjectors.<LoyalityDetailActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(LoyalitySpendActivity activity) {
    MembersInjectors.<LoyalitySpendActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(MasterInfoActivity activity) {
    MembersInjectors.<MasterInfoActivity>noOp().injectMembers(activity);
  }

  /**
   * Injects both the news store and the user store, so a null from either accessor on the
   * application component makes this call throw.
   */
  @Override
  public void inject(NewsActivity activity) {
    newsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(OfferViewerActivity activity) {
    MembersInjectors.<OfferViewerActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(OrderCallActivity activity) {
    MembersInjectors.<OrderCallActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(OrderDetailActivity activity) {
    MembersInjectors.<OrderDetailActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ProfileActivity activity) {
    MembersInjectors.<ProfileActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ProfileCarActivity activity) {
    MembersInjectors.<ProfileCarActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ProfileCarHistoryActivity activity) {
    MembersInjectors.<ProfileCarHistoryActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ProfileOffersActivity activity) {
    MembersInjectors.<ProfileOffersActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(RoadAssistanceActivity activity) {
    MembersInjectors.<RoadAssistanceActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ServiceActivity activity) {
    MembersInjectors.<ServiceActivity>noOp().injectMembers(activity);
  }

  /**
   * Accepts a ServiceAutoParts instance and injects nothing into it.
   */
  @Override
  public void inject(ServiceAutoParts parts) {
    MembersInjectors.<ServiceAutoParts>noOp().injectMembers(parts);
  }

  @Override
  public void inject(ServiceHistoryActivity activity) {
    MembersInjectors.<ServiceHistoryActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ServiceRegistrationActivity activity) {
    MembersInjectors.<ServiceRegistrationActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(SimpleRegistrationActivity activity) {
    MembersInjectors.<SimpleRegistrationActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StockAccessoriesResultActivity activity) {
    MembersInjectors.<StockAccessoriesResultActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StockAccessoryDetailActivity activity) {
    MembersInjectors.<StockAccessoryDetailActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StockAccessoryRequestActivity activity) {
    MembersInjectors.<StockAccessoryRequestActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StockActivity activity) {
    MembersInjectors.<StockActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(StockResultActivity activity) {
    MembersInjectors.<StockResultActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(SuggestionsAndComplainsActivity activity) {
    MembersInjectors.<SuggestionsAndComplainsActivity>noOp().injectMembers(activity);
  }

  /**
   * Last of the no-op targets; only the eight stored injectors above ever set fields on their
   * targets.
   */
  @Override
  public void inject(SettingsActivity activity) {
    MembersInjectors.<SettingsActivity>noOp().injectMembers(activity);
  }

  /**
   * Gathers the single required input, the ApplicationComponent; the activity module setter
   * accepts an argument but keeps nothing from it.
   */
  public static final class Builder {
    /**
     * Stays null until applicationComponent is called; build checks it before creating the
     * component.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Private so callers go through DaggerActivityComponent.builder().
     */
    private Builder() {}

    /**
     * Returns the interface type; calling build more than once gives separate components, each
     * with its own injectors, all reading from the same application component.
     */
    public ActivityComponent build() {
      // Fails fast here rather than later inside a provider's get, where the missing component
      // would surface only on the first inject call.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Passes the Builder itself; initialize reads its application component while building the
      // providers.
      return new DaggerActivityComponent(this);
    }

    /**
     * Rejects a null module and returns the Builder, but stores nothing, so passing a module has
     * no effect on what gets injected.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Setting a component a second time replaces the first; only the value present when build runs
     * is used.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null argument raises a NullPointerException at once, so the field only ever holds null
      // before the first successful call.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
