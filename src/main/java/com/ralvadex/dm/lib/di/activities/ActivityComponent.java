/*
 * Dagger component that fills the @Inject fields and methods of the app's activities and
 * fragments, with one overloaded inject method per concrete class. Its graph joins
 * ActivityModule's bindings with whatever ApplicationComponent exposes through its provision
 * methods. ActivityModule exposes the BaseActivity given to it as Activity, as BaseActivity and as
 * an @ActivityContext Context. An instance is built from an ActivityModule and an
 * ApplicationComponent instance. Objects scoped @PerActivity are created once per component
 * instance, so everything injected by that same instance receives the same scoped objects.
 */
package com.ralvadex.dm.lib.di.activities;

import com.ralvadex.dm.lib.AboutActivity;
import com.ralvadex.dm.lib.AddCarActivity;
import com.ralvadex.dm.lib.AddressBookActivity;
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
import com.ralvadex.dm.lib.SimpleRegistrationActivity;
import com.ralvadex.dm.lib.StockAccessoriesResultActivity;
import com.ralvadex.dm.lib.StockAccessoryDetailActivity;
import com.ralvadex.dm.lib.StockAccessoryRequestActivity;
import com.ralvadex.dm.lib.StockActivity;
import com.ralvadex.dm.lib.StockResultActivity;
import com.ralvadex.dm.lib.SuggestionsAndComplainsActivity;
import com.ralvadex.dm.lib.di.PerActivity;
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
import com.ralvadex.dm.lib.fragments.DrivingEfficiencyFragment;
import com.ralvadex.dm.lib.fragments.FineDetailFragment;
import com.ralvadex.dm.lib.fragments.FinesListFragment;
import com.ralvadex.dm.lib.fragments.GasStationFragment;
import com.ralvadex.dm.lib.fragments.GasStationsListFragment;
import com.ralvadex.dm.lib.fragments.GasStationsMapFragment;
import com.ralvadex.dm.lib.fragments.LoyalityInfoFragment;
import com.ralvadex.dm.lib.fragments.MapFragment;
import com.ralvadex.dm.lib.fragments.NewsArticleFragment;
import com.ralvadex.dm.lib.fragments.NewsListFragment;
import com.ralvadex.dm.lib.fragments.OfferViewFragment;
import com.ralvadex.dm.lib.fragments.ProfileOffersFragment;
import com.ralvadex.dm.lib.fragments.RoadAssistanceFragment;
import com.ralvadex.dm.lib.fragments.RouteFragment;
import com.ralvadex.dm.lib.fragments.SelectPhotosFragment;
import com.ralvadex.dm.lib.fragments.SettingsFragment;
import com.ralvadex.dm.lib.fragments.StatisticsFragment;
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

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    //Activities
    void inject(SettingsActivity settingsActivity);

    void inject(ServiceRegistrationActivity serviceRegistrationActivity);

    void inject(EditProfileHeaderActivity editProfileHeaderActivity);

    void inject(EditPhoneActivity editPhoneActivity);

    void inject(AuthActivity authActivity);

    void inject(CarStatusActivity carStatusActivity);

    void inject(AboutActivity aboutActivity);

    void inject(SuggestionsAndComplainsActivity suggestionsAndComplainsActivity);

    void inject(AdvancedStockAccessoriesSearchActivity advancedStockAccessoriesSearchActivity);

    void inject(FavoriteEmployeeActivity favoriteEmployeeActivity);

    void inject(ServiceActivity serviceActivity);

    void inject(DealersMapActivity2 dealersMapActivity2);

    void inject(DealersActivity dealersActivity);

    void inject(EmployeeListActivity employeeListActivity);

    void inject(DealerInfoActivity dealerInfoActivity);

    void inject(ApproveActivity approveActivity);

    void inject(SimpleRegistrationActivity simpleRegistrationActivity);

    void inject(StockActivity stockActivity);

    void inject(FinesTaxesPrepaymentActivity finesTaxesPrepaymentActivity);

    void inject(CarInsuranceActivity carInsuranceActivity);

    void inject(ChatListActivity chatListActivity);

    void inject(AddCarActivity addCarActivity);

    void inject(AddressBookActivity addressBookActivity);

    /**
     * Injected fields keep their default null until this call returns, so the class must make the
     * call before reading any of them.
     */
    void inject(CarCreditActvity carCreditActvity);

    void inject(FinesTaxesCheckActivity finesTaxesCheckActivity);

    void inject(FinesTaxesListActivity finesTaxesListActivity);

    void inject(FinesTaxesPaymentActivity finesTaxesPaymentActivity);

    void inject(FinesTaxesDetailActivity finesTaxesDetailActivity);

    void inject(IndicatorsActivity indicatorsActivity);

    /**
     * A new activity needs its own overload here. Without one, a call with it either fails to
     * compile or, if the activity extends a class listed here, silently resolves to that parent's
     * overload.
     */
    void inject(AdvancedStockSearchActivity advancedStockSearchActivity);

    void inject(LoyalitySpendActivity loyalitySpendActivity);

    void inject(LoyalityDetailActivity loyalityDetailActivity);

    void inject(MasterInfoActivity masterInfoActivity);

    void inject(NewsActivity newsActivity);

    void inject(IndicatorsNewActivity indicatorsNewActivity);

    void inject(ProfileOffersActivity profileOffersActivity);

    void inject(CarDetailActivity carDetailActivity);

    void inject(SettingsZoneActivity settingsZoneActivity);

    void inject(OfferViewerActivity offerViewerActivity);

    void inject(StockResultActivity stockResultActivity);

    void inject(ProfileCarHistoryActivity profileCarHistoryActivity);

    void inject(ProfileCarActivity profileCarActivity);

    void inject(RoadAssistanceActivity roadAssistanceActivity);

    void inject(ProfileActivity profileActivity);

    void inject(StockAccessoryDetailActivity stockAccessoryDetailActivity);

    /**
     * The activity passed in is the one held by ActivityModule only if the caller built this
     * component with it. The Activity and BaseActivity bindings always resolve to the module's
     * instance.
     */
    void inject(ServiceHistoryActivity serviceHistoryActivity);

    void inject(StockAccessoriesResultActivity stockAccessoriesResultActivity);

    void inject(ServiceAutoParts serviceAutoParts);

    void inject(OrderCallActivity orderCallActivity);

    void inject(StockAccessoryRequestActivity stockAccessoryRequestActivity);

    void inject(ChatActivity chatActivity);

    void inject(OrderDetailActivity orderDetailActivity);
    // Fragments
    void inject(ActionFragment actionFragment);

    void inject(AdvancedStockAccessoriesSearchFragment advancedStockAccessoriesSearchFragment);

    void inject(AdvancedStockCarsSearchFragment advancedStockCarsSearchFragment);

    void inject(AdvancedStockSearchFragment advancedStockSearchFragment);

    void inject(AggregateEventFragment aggregateEventFragment);

    void inject(AuthFragment authFragment);

    void inject(CarFragment carFragment);

    void inject(CarLocationFragment carLocationFragment);

    void inject(CarTelematicsFragment carTelematicsFragment);

    void inject(CarTitleFragment carTitleFragment);

    void inject(CheckFinesFragment checkFinesFragment);

    void inject(CheckTaxesFragment checkTaxesFragment);

    void inject(DrivingEfficiencyFragment drivingEfficiencyFragment);

    void inject(FinesListFragment finesListFragment);

    void inject(GasStationFragment gasStationFragment);

    void inject(GasStationsListFragment gasStationsListFragment);

    void inject(GasStationsMapFragment gasStationsMapFragment);

    void inject(LoyalityInfoFragment loyalityInfoFragment);

    /**
     * Every method returns void: the component changes the argument in place and reports nothing
     * about which members it set.
     */
    void inject(MapFragment mapFragment);

    void inject(NewsArticleFragment newsArticleFragment);

    void inject(NewsListFragment newsListFragment);

    void inject(OfferViewFragment offerViewFragment);

    void inject(ProfileOffersFragment profileOffersFragment);

    void inject(RouteFragment routeFragment);

    void inject(SettingsFragment settingsFragment);

    void inject(StatisticsFragment statisticsFragment);

    void inject(StockCarsFragment stockCarsFragment);

    void inject(StockFragment stockFragment);

    void inject(StockResultFragment stockResultFragment);

    void inject(TaxesListFragment taxesListFragment);

    void inject(StockCarDetailFragment stockCarDetailFragment);

    void inject(StockItemDetailFragment stockItemDetailFragment);

    void inject(FineDetailFragment fineDetailFragment);

    void inject(TaxDetailFragment taxDetailFragment);

    void inject(DealerInfoFragment dealerInfoFragment);

    void inject(RoadAssistanceFragment roadAssistanceFragment);

    void inject(StockAccessoriesResultFragment stockAccessoriesResultFragment);

    void inject(StockAccessoriesFragment stockAccessoriesFragment);

    void inject(StockAccessoryDetailFragment stockAccessoryDetailFragment);

    /**
     * Injection happens only when code calls one of these overloads; the component never injects
     * activities or fragments on its own as they are created.
     */
    void inject(SelectPhotosFragment selectPhotosFragment);
}
