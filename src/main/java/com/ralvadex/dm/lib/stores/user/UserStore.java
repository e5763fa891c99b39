/*
 * Singleton store that caches the signed-in user's profile, vehicle list, cities and personal
 * offers, and wraps account actions against the API as RxJava streams. The user and vehicle data
 * sources wrap repository streams, and each emission is mirrored into Preferences as a side effect
 * on the main thread. The cached first and last names come from those emissions or from
 * Preferences, and they decide whether the user counts as verified or still needs registration.
 * Personal offer review flags are kept in two id sets, loaded lazily from DbUtils and written back
 * on every change, with changes announced on the data bus. clearUserData tears all of this down on
 * logout.
 */
package com.ralvadex.dm.lib.stores.user;

import android.content.Context;
import android.content.Intent;

import com.ralvadex.dm.lib.ApproveActivity;
import com.ralvadex.dm.lib.BaseActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.FavoriteSalesman;
import com.ralvadex.dm.lib.domain.FavoriteServiceman;
import com.ralvadex.dm.lib.domain.Payment;
import com.ralvadex.dm.lib.domain.ServerConfig;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserRating;
import com.ralvadex.dm.lib.domain.UserSpecial;
import com.ralvadex.dm.lib.domain.UserType;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.auth.AuthCode;
import com.ralvadex.dm.lib.domain.auth.AuthPassword;
import com.ralvadex.dm.lib.domain.auth.AuthValidateEntity;
import com.ralvadex.dm.lib.domain.auth.PhoneRequest;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;
import com.ralvadex.dm.lib.fcm.FCMUtils;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.repositories.UsersRepository;
import com.ralvadex.dm.lib.repositories.VehicleRepository;
import com.ralvadex.dm.lib.repositories.auth.AuthRepository;
import com.ralvadex.dm.lib.stores.LoyaltyStore;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.stores.chat.ChatStore;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.stores.telematics.TelematicsStore;
import com.ralvadex.dm.lib.stores.user.vehicles.UserVehicleUpdated;
import com.ralvadex.dm.lib.sys.DataBusSubscriber;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.FingerprintUtils;
import com.ralvadex.dm.lib.sys.MixPanelService;
import com.ralvadex.dm.lib.sys.NetworkErrorHandler;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.Preferences;
import com.ralvadex.dm.lib.sys.ProgressSubscriber;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The store for holding the user information and user-based data (vehicles, offers, etc)
 */
public class UserStore extends Store {

	private static UserStore instance;
	private DmApi api = DmApplication.getApp().getApi();
	DmApplication app = DmApplication.getApp();
	/**
	 * Field initializers run in textual order, so this depends on api being assigned on the line
	 * above; the cities list is unwrapped from DmList on the io scheduler.
	 */
	private ObservableDataSource<List<City>> citiesDataSource = new ObservableDataSource<>(api.getCities().subscribeOn(Schedulers.io()).map(DmList::getList));

	/**
	 * The map and the list hold the same offer objects, one for lookup by id and one for the
	 * server's order; loadPersonalOffers clears and refills both together.
	 */
	private Map<String, PersonalFeedItem> personalOffersMap = new HashMap<>();
	private List<PersonalFeedItem> personalOffersList = new ArrayList<>();
	private UserVehicle activatedVehicle;
	/**
	 * Both mileage flags live only in memory on the singleton, so they start false each time the
	 * process starts.
	 */
	private boolean mileageMarkWasCheckedOnStart;
	private boolean mileageAlertWasShawnInProfile;

	/**
	 * Null means the set has not yet been read from DbUtils; the lazy getters below fill these
	 * fields on first use.
	 */
	private Set<String> notReviewedPersonalOfferIdsSet = null;
	private Set<String> reviewed2PersonalOfferIdsSet = null;
	private Observable<Boolean> userProfileUpdatedObservable;
	UsersRepository usersRepository;
	VehicleRepository vehiclesRepository;
	AuthRepository authRepository;

	private static final long USER_PROFILE_POLLING_FREQUENCY_SECONDS = 5;

	private ObservableDataSource<User> observableUser;
	private ObservableDataSource<List<UserVehicle>> userVehiclesListValue;
	/**
	 * Cached names that drive isUserVerified and isRegistrationNeed; they are seeded from
	 * Preferences and overwritten by each user emission.
	 */
	private String firstName, lastName;

	/**
	 * Protected so that instances come from getInstance, which passes the repositories held by
	 * DmApplication.
	 */
	protected UserStore(DataBus dataBus, UsersRepository usersRepository, VehicleRepository vehiclesRepository, AuthRepository authRepository) {
		super(dataBus);
		this.usersRepository = usersRepository;
		this.vehiclesRepository = vehiclesRepository;
		this.authRepository = authRepository;
		// For every user emission, on the main thread, the phone, names and id are copied into the
		// auth repository, Preferences and analytics before subscribers see the user.
		observableUser = new ObservableDataSource<>(usersRepository.getUser().observeOn(AndroidSchedulers.mainThread())
				.doOnNext(id -> {
					firstName = id.getName();
					lastName = id.getLastName();
					authRepository.setPhone(id.getPhone());
					Preferences.saveUserPhone(app, id.getPhone());
					Preferences.saveLastFirstName(app, firstName);
					Preferences.saveLastSecondName(app, lastName);
					Preferences.saveUserId(app, id.getId());
					Preferences.saveUserProfileUpdated(app, true);
					MixPanelService.INSTANCE.setUserData(firstName, lastName);
		}));
		userVehiclesListValue = new ObservableDataSource<>(vehiclesRepository.getUserVehicles().observeOn(AndroidSchedulers.mainThread())
				.doOnNext(l -> {
					// Only the first vehicle that has a device number is registered as a
					// telematics car, with the master flag taken from its access type.
					for (UserVehicle userVehicle : l) {
						if (userVehicle.getDeviceNumber() != null) {
							Preferences.addTelematicsCar(app, userVehicle.getId(), userVehicle.getDeviceNumber(), userVehicle.getAccessType() == UserVehicle.AccessType.MASTER);
							break;
						}
					}
					// The updated flag is saved even when the list is empty or has no telematics
					// vehicle.
					Preferences.saveUserVehiclesUpdated(app, true);
				}));

		// The observable is cold, so nothing polls until someone subscribes, and each subscriber
		// gets its own timer; the first request fires after 5 seconds, and the filter passes on
		// only true results.
		userProfileUpdatedObservable = Observable.interval(USER_PROFILE_POLLING_FREQUENCY_SECONDS, TimeUnit.SECONDS, Schedulers.io())
				.subscribeOn(Schedulers.io())
				.flatMap(aLong -> api.getUserProfileUpdateStateRx())
				.filter(isUpdated -> isUpdated)
				.observeOn(AndroidSchedulers.mainThread());
		// Names are seeded from Preferences so the verification checks give a result before the
		// network user arrives.
		firstName = Preferences.loadLastFirstName(DmApplication.getApp());
		lastName = Preferences.loadLastSecondName(DmApplication.getApp());

		// When auth was skipped, a placeholder user and an empty vehicle list are pushed in, so
		// getUser and getUserVehicles return values without a network load.
		if (authRepository.isAuthSkipped()) {
			observableUser.updateValue(User.getAnyUser());
			userVehiclesListValue.updateValue(new ArrayList<>());
		}
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized UserStore getInstance() {
		if (instance == null) {
			instance = new UserStore(DataBus.getInstance(), DmApplication.getUserRepository(), DmApplication.getVehicleRepository(), DmApplication.getAuthRepository());
		}
		return instance;
	}

	/**
	 * Logout teardown: it drops push registration, local database data, the other stores' caches,
	 * both data sources, auth state, preferences and the stored fingerprint.
	 */
	public void clearUserData() {
		String fcmToken = Preferences.loadFCMToken(app);
		// Unsubscribing from push needs the stored token, so it runs only when one is saved, and
		// the saved token is then cleared.
		if (!fcmToken.isEmpty()) {
			FCMUtils.pushUnSubscribe(fcmToken);
			Preferences.saveFCMToken(app, null);
		}

		DbUtils.cleanUserData();
		ServicesStore.getInstance().clear();
		ChatStore.getInstance().clear();
		observableUser.restart();
		userVehiclesListValue.restart();
		authRepository.clear();
		TelematicsStore.getInstance().clear();
		Preferences.clearUserData(app);
		FingerprintUtils.removeFingerprint(app);
	}

	public boolean isAuthSkipped(){
		return authRepository.isAuthSkipped();
	}

	/**
	 * True when a token exists but either name is null or empty, or when there is no token and
	 * auth was not skipped. For example, a token with names "A" and "" gives true; no token with
	 * auth skipped gives false.
	 */
	public boolean isRegistrationNeed() {
		return authRepository.getToken() != null && (Utils.isNullOrEmpty(firstName) || Utils.isNullOrEmpty(lastName)) ||
				(authRepository.getToken() == null && !authRepository.isAuthSkipped());
	}

	/**
	 * A session counts as closed only for a verified user whose app session has ended.
	 */
	public boolean isSessionClosed() {
		return isUserVerified() && app.isSessionEnded();
	}

	public boolean isSessionOpened() {
		// Opened means verified, the session not ended and auth not skipped; a user with skipped
		// auth is never treated as having an open session.
		return isUserVerified() && !isSessionClosed() && !isAuthSkipped();
	}

	/**
	 * Only null is checked here, so an empty name still counts as verified, even though it makes
	 * isRegistrationNeed return true.
	 */
	public boolean isUserVerified() {
		return authRepository.getToken() != null && firstName != null && lastName != null;
	}

	public boolean isUserProfileUpdated() {
		return Preferences.loadUserProfileUpdated(app);
	}

	public boolean isUserVehiclesUpdated() {
		return Preferences.loadUserVehiclesUpdated(app);
	}

	/**
	 * The PIN is checked by the server, and the result is the isValid flag of its response.
	 */
	public Single<Boolean> isPinValid(String pin) {
		return api.validatePassword(new AuthPassword(pin))
				.map(AuthValidateEntity::isValid)
				.subscribeOn(Schedulers.io());
	}

	public Completable deleteUser() {
		return api.removeAccount()
				.subscribeOn(Schedulers.io())
				.doOnComplete(() -> {});
	}

	/**
	 * Returns data about current type of registered device
	 *
	 * @param login user's login
	 * @return true if internet dealer user device is registered
	 */
	public Single<Boolean> isUserDeviceActivated(String login) {
		// Emits true only for the DeviceActivated type; every other type maps to false.
		return api.getUserType(login).
				subscribeOn(Schedulers.io())
				.map(userTypeInfo -> userTypeInfo.getType() == UserType.DeviceActivated);
	}

	/**
	 * The returned Completable finishes only after the update and a full reload of the user; the
	 * reload's doOnNext then refreshes the cached names. An error from either step fails it.
	 */
	public Completable saveUserData(String firstName, String lastName) {
		UpdateUserEntity user = new UpdateUserEntity();
		user.setName(firstName);
		user.setLastName(lastName);
		return usersRepository.updateUser(user)
				.andThen((ObservableSource<User>) s -> observableUser.reloadData().subscribe(s))
				.ignoreElements();
	}

	public Completable savePin(String pin) {
		return api.setPassword(new AuthPassword(pin))
				.subscribeOn(Schedulers.io());
	}

	public Completable changePhone(String phone) {
		return api.newPhone(new PhoneRequest(phone))
				.subscribeOn(Schedulers.io());
	}

	/**
	 * When the server accepts the code, the user is reloaded and the first emission becomes true.
	 * A 403 from the check or from the reload becomes false, and other errors pass through.
	 */
	public Single<Boolean> checkNewPhoneCode(String code) {
		return api.checkPhoneCode(new AuthCode(code))
				.subscribeOn(Schedulers.io())
				.andThen((SingleSource<Boolean>) s -> observableUser.reloadData()
						.map(l -> true)
						.firstOrError().subscribe(s))
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(e -> {
					if (Utils.isErrorWithCode(e, 403)) {
						return Single.just(false);
					}
					return Single.error(e);
				});
	}

	/**
	 * Sends the name and cleaned phone through the restore-password request under a progress
	 * subscriber. The returned Disposable lets the caller cancel it.
	 */
	public Disposable editPhone(BaseActivity context, String firstName, String lastName, String phone) {
		final User dmUser = new User();
		dmUser.setName(firstName);
		dmUser.setLastName(lastName);
		dmUser.setPhone(UIUtils.clearPhoneNumber(phone, true));

		return getRestorePasswordObservable(dmUser).subscribeWith(new ProgressSubscriber<ResponseBody>(context, new NetworkErrorHandler(context) {
			@Override
			protected void handleUnauthorizedError(Response response) {
				UIUtils.showError(context.getString(R.string.Message_RegistrationFailed), context);
			}

			@Override
			protected void handleServerError(Response response) {
				UIUtils.showError(context.getString(R.string.Message_RegistrationFailed), context);
			}
		}) {
			@Override
			public void onNext(ResponseBody responseBody) {
				// The phone is saved in the same cleaned form that was sent, and names are saved
				// only when non-empty, so blank input keeps the stored names.
				Preferences.saveLastPhone(context, UIUtils.clearPhoneNumber(phone, true));
				if (Utils.isNotNullAndEmpty(firstName))
					Preferences.saveLastFirstName(context, firstName);
				if (Utils.isNotNullAndEmpty(lastName))
					Preferences.saveLastSecondName(context, lastName);

				MixPanelService.INSTANCE.Track("PhoneNumberInputSuccessful");

				Intent screenDeviceActive = new Intent(context, ApproveActivity.class);
				// The approval screen is started for a result with request code 1, so its result
				// arrives at the calling activity under that code.
				context.startActivityForResult(screenDeviceActive, 1);
			}
		});
	}

	public User getUser() {
		return observableUser.getValue();
	}

	public List<UserVehicle> getUserVehicles() {
		return userVehiclesListValue.getValue();
	}

	public void clearVehiclesList() {
		userVehiclesListValue.restart();
	}

	public Single<User> getUserSingle() {
		return observableUser.getSingle();
	}

	public ObservableDataSource<User> getUserDataSource() {
		return observableUser;
	}

	public Observable<ResponseBody> getAddPaymentObservable(Payment payment) {
		return api.addPaymentRx(payment).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public Observable<ResponseBody> refuseUser() {
		return api.refuseUser().subscribeOn(Schedulers.io());
	}

	public Observable<User> getUserFromNetwork() {
		return observableUser.reloadData();
	}

	public Observable<ResponseBody> getRestorePasswordObservable(User user) {
		return api.restorePasswordRx(user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public Single<List<UserVehicle>> getUserVehiclesSingle() {
		return userVehiclesListValue.getSingle();
	}

	public ObservableDataSource<List<UserVehicle>> getUserVehiclesDataSource() {
		return userVehiclesListValue;
	}

	/**
	 * Linear search by id, returning null when no vehicle matches; every cached vehicle must have
	 * a non-null id.
	 */
	public UserVehicle getUserVehicle(final String id) {
		for (UserVehicle userVehicle : userVehiclesListValue.getValue()) {
			if (userVehicle.getId().equals(id)) {
				return userVehicle;
			}
		}
		return null;
	}

	/**
	 * Vehicles without a VIN are skipped, and a null vin argument matches nothing.
	 */
	public UserVehicle getUserVehicleByVin(final String vin) {
		for (UserVehicle userVehicle : userVehiclesListValue.getValue()) {
			if (userVehicle.getVin() != null && userVehicle.getVin().equals(vin)) {
				return userVehicle;
			}
		}
		return null;
	}

    public List<City> getCities() {
		return citiesDataSource.getValue();
	}

	/**
	 * Returns the live list itself, which loadPersonalOffers clears and refills in place, so
	 * callers holding it see later loads.
	 */
	public List<PersonalFeedItem> getPersonalOffers() {
		return personalOffersList;
	}

	private PersonalFeedItem getPersonalOffer(String offerId) {
		return personalOffersMap.get(offerId);
	}

	public boolean hasNotReviewedPersonalOffers() {
		return !getNotReviewedPersonalOffers().isEmpty();
	}

	/**
	 * Reads the stored set once; if nothing is stored, an empty set is cached instead, so later
	 * adds and removes change this cached object.
	 */
	private Set<String> getNotReviewedPersonalOffers() {
		if (notReviewedPersonalOfferIdsSet == null) {
			notReviewedPersonalOfferIdsSet = DbUtils.getStringSet("not_reviewed_personal_offers");
			if (notReviewedPersonalOfferIdsSet == null) {
				notReviewedPersonalOfferIdsSet = new HashSet<>();
			}
		}
		return notReviewedPersonalOfferIdsSet;
	}

	private Set<String> getReviewed2PersonalOffers() {
		if (reviewed2PersonalOfferIdsSet == null) {
			reviewed2PersonalOfferIdsSet = DbUtils.getStringSet("reviewed2_personal_offers");
			if (reviewed2PersonalOfferIdsSet == null) {
				reviewed2PersonalOfferIdsSet = new HashSet<>();
			}
		}
		return reviewed2PersonalOfferIdsSet;
	}

	private void saveReviewed2PersonalOffers(Set<String> reviewed2PersonalOfferIdsSet) {
		DbUtils.saveStringSet("reviewed2_personal_offers", reviewed2PersonalOfferIdsSet);
	}

	private void saveNotReviewedPersonalOffers(Set<String> notReviewedPersonalOfferIdsSet) {
		DbUtils.saveStringSet("not_reviewed_personal_offers", notReviewedPersonalOfferIdsSet);
	}

	/**
	 * Rebuilds the whole set from the given list, so ids of offers not in the list are dropped. A
	 * null list leaves both the cache and storage untouched.
	 */
	private void saveReviewed2PersonalOffers(List<PersonalFeedItem> personalOffersList) {
		Set<String> reviewed2PersonalOfferIdsSet = new HashSet<>();
		if (personalOffersList != null) {
			for (PersonalFeedItem personalOfferItem : personalOffersList) {
				if (personalOfferItem.getReviewStatus2()) {
					reviewed2PersonalOfferIdsSet.add(personalOfferItem.id);
				}
			}
			this.reviewed2PersonalOfferIdsSet = reviewed2PersonalOfferIdsSet;
			saveReviewed2PersonalOffers(reviewed2PersonalOfferIdsSet);
		}
	}

	/**
	 * Same rebuild as above, but for offers not marked reviewed.
	 */
	private void saveNotReviewedPersonalOffers(List<PersonalFeedItem> personalOffersList) {
		Set<String> notReviewedPersonalOfferIdsSet = new HashSet<>();
		if (personalOffersList != null) {
			for (PersonalFeedItem personalOfferItem : personalOffersList) {
				if (!personalOfferItem.isReviewed()) {
					notReviewedPersonalOfferIdsSet.add(personalOfferItem.id);
				}
			}
			this.notReviewedPersonalOfferIdsSet = notReviewedPersonalOfferIdsSet;
			saveNotReviewedPersonalOffers(notReviewedPersonalOfferIdsSet);
		}
	}

	private void removeFromNotReviewedPersonalOffers(String personalOfferId) {
		Set<String> notReviewedPersonalOfferIdsSet = getNotReviewedPersonalOffers();
		notReviewedPersonalOfferIdsSet.remove(personalOfferId);
		this.notReviewedPersonalOfferIdsSet = notReviewedPersonalOfferIdsSet;
		saveNotReviewedPersonalOffers(notReviewedPersonalOfferIdsSet);
	}

	private void addReviewed2PersonalOffer(String personalOfferId) {
		Set<String> reviewed2PersonalOfferIdsSet = getReviewed2PersonalOffers();
		reviewed2PersonalOfferIdsSet.add(personalOfferId);
		this.reviewed2PersonalOfferIdsSet = reviewed2PersonalOfferIdsSet;
		saveReviewed2PersonalOffers(reviewed2PersonalOfferIdsSet);
	}

	private void removeReviewed2PersonalOffer(String personalOfferId) {
		Set<String> reviewed2PersonalOfferIdsSet = getReviewed2PersonalOffers();
		reviewed2PersonalOfferIdsSet.remove(personalOfferId);
		this.reviewed2PersonalOfferIdsSet = reviewed2PersonalOfferIdsSet;
		saveReviewed2PersonalOffers(reviewed2PersonalOfferIdsSet);
	}

	/**
	 * The two sets have opposite polarity: an offer is reviewed unless its id is in the
	 * not-reviewed set, and has status 2 only if its id is in the reviewed2 set. With a stored set
	 * {a} and offers a and b, a becomes unreviewed and b reviewed.
	 */
	private void restoreReviewStatusOfPersonalOffers() {
		for (PersonalFeedItem personalOfferItem : personalOffersList) {
			personalOfferItem.setReviewed(!getNotReviewedPersonalOffers().contains(personalOfferItem.id));
			personalOfferItem.setReviewStatus2(getReviewed2PersonalOffers().contains(personalOfferItem.id));
		}
		dataBus.post(new PersonalOfferReviewStatusChangedEvent());
	}

	private void addNotReviewedPersonalOffer(String personalOfferId) {
		Set<String> notReviewedPersonalOfferIdsSet = getNotReviewedPersonalOffers();
		notReviewedPersonalOfferIdsSet.add(personalOfferId);
		this.notReviewedPersonalOfferIdsSet = notReviewedPersonalOfferIdsSet;
		saveNotReviewedPersonalOffers(notReviewedPersonalOfferIdsSet);
	}

	/**
	 * For a loaded offer, the flag is flipped and the set rebuilt from the list, with an event
	 * only on a real change. For an unknown id, the stored set is edited directly and the event is
	 * always posted.
	 */
	public void setPersonalOfferReviewStatus(String personalOfferId, boolean reviewed) {
		final PersonalFeedItem personalOffer = getPersonalOffer(personalOfferId);
		if (personalOffer != null) {
			if (personalOffer.isReviewed() != reviewed) {
				personalOffer.setReviewed(reviewed);
				saveNotReviewedPersonalOffers(getPersonalOffers());
				dataBus.post(new PersonalOfferReviewStatusChangedEvent());
			}
		} else {
			if (reviewed) {
				removeFromNotReviewedPersonalOffers(personalOfferId);
			} else {
				addNotReviewedPersonalOffer(personalOfferId);
			}
			dataBus.post(new PersonalOfferReviewStatusChangedEvent());
		}
	}

	/**
	 * Mirrors the first status, but with the opposite polarity: marking reviewed adds the id to
	 * the reviewed2 set instead of removing it.
	 */
	public void setPersonalOfferReviewStatus2(String personalOfferId, boolean reviewed) {
		final PersonalFeedItem personalOffer = getPersonalOffer(personalOfferId);
		if (personalOffer != null) {
			if (personalOffer.getReviewStatus2() != reviewed) {
				personalOffer.setReviewStatus2(reviewed);
				saveReviewed2PersonalOffers(getPersonalOffers());
				dataBus.post(new PersonalOfferReviewStatusChangedEvent());
			}
		} else {
			if (reviewed) {
				addReviewed2PersonalOffer(personalOfferId);
			} else {
				removeReviewed2PersonalOffer(personalOfferId);
			}
			dataBus.post(new PersonalOfferReviewStatusChangedEvent());
		}
	}

	/**
	 * The flag changes on the passed object, but the stored set is rebuilt from the loaded offer
	 * list, not from that object.
	 */
	public void setPersonalOfferReviewStatus(UserSpecial personalOffer, boolean reviewed) {
		if (personalOffer.isReviewed() != reviewed) {
			personalOffer.setReviewed(reviewed);
			saveNotReviewedPersonalOffers(getPersonalOffers());
			dataBus.post(new PersonalOfferReviewStatusChangedEvent());
		}
	}

	public void setPersonalOfferReviewStatus2(UserSpecial personalOffer, boolean reviewed) {
		if (personalOffer.getReviewStatus2() != reviewed) {
			personalOffer.setReviewStatus2(reviewed);
			saveReviewed2PersonalOffers(getPersonalOffers());
			dataBus.post(new PersonalOfferReviewStatusChangedEvent());
		}
	}

	/**
	 * Resets both flags of a loaded offer and saves both sets, posting only if one flag was set
	 * before. For example, an offer with both flags false is saved but posts nothing. An unknown
	 * id is recorded as not reviewed and always posted.
	 */
	public void handleNewPersonalOffer(String personalOfferId) {
		boolean changed = true;
		PersonalFeedItem ps = getPersonalOffer(personalOfferId);
		if (ps != null) {
			changed = ps.isReviewed() || ps.getReviewStatus2();
			ps.setReviewed(false);
			ps.setReviewStatus2(false);
			saveNotReviewedPersonalOffers(getPersonalOffers());
			saveReviewed2PersonalOffers(getPersonalOffers());
		} else {
			addNotReviewedPersonalOffer(personalOfferId);
		}
		if (changed) {
			dataBus.post(new PersonalOfferReviewStatusChangedEvent());
		}
	}

	public Observable<Boolean> getUserProfileUpdatedObservable() {
		return userProfileUpdatedObservable;
	}

	/**
	 * Posts both the user loaded and profile loaded events after the value is pushed.
	 */
	public void setUser(User user) {
		observableUser.updateValue(user);
		dataBus.post(new UserLoadedEvent());
		dataBus.post(new UserProfileLoadedEvent());
	}

    /**
     * Fire-and-forget load whose result goes onto the application object; it is skipped when no
     * static context is available.
     */
    public void loadSettings() {
        api.getServerConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DataBusSubscriber<ServerConfig>() {
                    @Override
                    public void onNext(ServerConfig serverConfig) {
                        Context context = DmApplication.getStaticContext();
                        if (context != null) {
                            ((DmApplication) context).setServerConfig(serverConfig);
                        }
                    }
                });
    }

	/**
	 * Emits the reloaded user after the server accepts the update, so the cached user and
	 * preferences are refreshed first.
	 */
	public Observable<User> updateUser(User user){
		return usersRepository.updateUser(user.getEntityForUpdate()).subscribeOn(Schedulers.io())
				.andThen((ObservableSource<User>) s -> observableUser.reloadData().subscribe(s));
	}

	/**
	 * Posts a loaded event for each list the reload emits.
	 */
	public void loadUserVehicles() {
		this.userVehiclesListValue.reloadData().subscribe(new DataBusSubscriber<List<UserVehicle>>() {
			@Override
			public void onNext(List<UserVehicle> userVehicleList) {
				dataBus.post(new UserVehiclesLoadedEvent());
			};
		});
	}

	public void setUserVehicles(List<UserVehicle> userVehicles) {
		userVehiclesListValue.updateValue(userVehicles);
		dataBus.post(new UserVehiclesLoadedEvent());
	}

	/**
	 * Replaces the first vehicle with a matching id inside the cached list, then republishes that
	 * same list. If no id matches, nothing is published or posted.
	 */
	public void replaceUserVehicleInList(UserVehicle userVehicle) {
		for (int i = 0; i < userVehiclesListValue.getValue().size(); i++) {
			if (userVehiclesListValue.getValue().get(i).getId().equals(userVehicle.getId())) {
				userVehiclesListValue.getValue().set(i, userVehicle);
				userVehiclesListValue.updateValue();
				dataBus.post(new UserVehicleUpdated());
				break;
			}
		}
	}

	/**
	 * The loop stops at the first vehicle that needs a mileage update, so the flag is true if any
	 * vehicle does and false for an empty list. The event is posted either way.
	 */
	public void sendMileageUpdateMarkEventIfNeeded() {
		boolean isNeedUpdateMark = false;
		for (UserVehicle vehicle : userVehiclesListValue.getValue()) {
			isNeedUpdateMark = vehicle.isNeedUpdateMileage();
			if (isNeedUpdateMark) {
				break;
			}
		}
		Preferences.saveIsMileageNeedChange(DmApplication.getApp(), isNeedUpdateMark);
		dataBus.post(new AllMileageChangedEvent());
	}

	/**
	 * The zip needs one emission from each of the four sources. Cards are loaded only when loyalty
	 * is enabled, and otherwise an empty list fills that slot. The Single gives true once all have
	 * emitted and fails if any source fails.
	 */
	public Single<Boolean> loadUserProfile() {
		return Observable.zip(getUserDataSource().getObservable(), getUserVehiclesDataSource().getObservable(), citiesDataSource.getObservable(),
				Settings.LOYALITY ? LoyaltyStore.getInstance().getCardsDataSource().getObservable() : Observable.just(new ArrayList<>()), (u, vehicle, cities, cards) -> true)
				.subscribeOn(Schedulers.io()).firstOrError();
	}

	/**
	 * The fill percent is set only if a user is cached, but the rating event is posted in both
	 * cases.
	 */
	public void loadUserRating() {
		usersRepository.getUserRating()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DataBusSubscriber<UserRating>(){
					@Override
					public void onNext(UserRating userRating) {
						if (observableUser.getValue() != null) {
							observableUser.getValue().setFillPercent(userRating.rating);
						}
						dataBus.post(new UserRatingLoadedEvent());
					}
				});
	}

	public void loadPersonalOffers() {
		api.getUserSpecials()
				.map(DmList::getList)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DataBusSubscriber<List<PersonalFeedItem>>() {
					@Override
					public void onNext(List<PersonalFeedItem> personalOfferItems) {
						// The map and list are cleared and refilled together, then review flags
						// are restored from the stored sets before the loaded event, so listeners
						// see the restored flags.
						personalOffersMap.clear();
						personalOffersList.clear();
						for (PersonalFeedItem personalOfferItem : personalOfferItems) {
							personalOffersMap.put(personalOfferItem.id, personalOfferItem);
							personalOffersList.add(personalOfferItem);
						}
						restoreReviewStatusOfPersonalOffers();
						dataBus.post(new PersonalOffersLoadedEvent());
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
					}
				});
	}

	public Completable deleteUserVehicle(String id) {
		return vehiclesRepository.deleteUserVehicle(id);
	}

	/**
	 * Emits the refreshed vehicle list after creation, not the created vehicle.
	 */
	public Observable<List<UserVehicle>> addVehicleObservable(UserVehicle vehicle) {
		return vehiclesRepository.createUserVehicle(vehicle)
				.flatMap(v -> userVehiclesListValue.reloadData()); //return RX of the vehicles list here
	}

	public Completable getUpdateUserVehicleObservable(final UserVehicle vehicle) {
		return vehiclesRepository.updateUserVehicle(vehicle.getId(), vehicle);
	}

	public List<FavoriteSalesman> getUserFavoriteSalesman() {
		return getUserDataSource().getValue().getFavoriteSalesmans();
	}

	/**
	 * Returns the favorites list, or null when the user has none; getValue must not be null here.
	 */
	public List<FavoriteServiceman> getUserFavoriteServiceman() {
		if (getUserDataSource().getValue().getFavoriteServicemans() != null) {
			return getUserDataSource().getValue().getFavoriteServicemans();
		}
		return null;
	}

	/**
	 * Helper method to return first favorite master from the loaded list
	 *
	 * @param departments departments list with servicemens
	 * @return First found servicemen, null if no any favorites
	 */
	public Employee findFavoriteMaster(List<Department> departments) {
		if (getUserDataSource().getValue().getFavoriteServicemans() == null) return null;
		for (FavoriteServiceman serviceman : getUserDataSource().getValue().getFavoriteServicemans()) {
			if (departments != null) {
				List<Employee> servicemens = Utils.getServicemens(departments);
				for (Employee empl : servicemens) {
					if (empl.getId().equals(serviceman.getId())) {
						return empl;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the serviceman whose id equals the given id, or null when departments is null or
	 * nothing matches.
	 */
	public Employee findMaster(List<Department> departments, String id) {
		if (departments != null) {
			List<Employee> servicemens = Utils.getServicemens(departments);
			for (Employee empl : servicemens) {
				if (empl.getId().equals(id)) {
					return empl;
				}
			}
		}
		return null;
	}

	/**
	 * Every level is null-checked, so this gives false before a user is loaded.
	 */
	public boolean isFavoriteServiceman(String id) {
		if (getUserDataSource() != null && getUserDataSource().getValue() != null && getUserDataSource().getValue().getFavoriteServicemans() != null) {
			for (FavoriteServiceman fs : getUserDataSource().getValue().getFavoriteServicemans()) {
				if (fs.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses Employee.NULL instead of null both when there are no favorites and when nothing
	 * matches.
	 */
	public Employee findFavoriteSalesman(List<Department> departments) {
		if (getUserDataSource().getValue().getFavoriteSalesmans() == null) return Employee.NULL;
		for (FavoriteSalesman mainSalesman : getUserDataSource().getValue().getFavoriteSalesmans()) {
			if (departments != null) {
				List<Employee> salesmans = Utils.getSalesmans(departments);
				for (Employee empl : salesmans) {
					if (empl.getId().equals(mainSalesman.getId())) {
						return empl;
					}
				}
			}
		}
		return Employee.NULL;
	}

	/**
	 * Unlike findMaster, departments are passed straight to Utils.getSalesmans with no null check
	 * here.
	 */
	public Employee findSalesman(List<Department> departments, String id) {
		List<Employee> salesmans = Utils.getSalesmans(departments);
		for (Employee empl : salesmans) {
			if (empl.getId().equals(id)) {
				return empl;
			}
		}
		return Employee.NULL;
	}

	/**
	 * Same null-safe walk as isFavoriteServiceman, over the favorite salesmen.
	 */
	public boolean isFavoriteSalesman(String id) {
		if (getUserDataSource() != null && getUserDataSource().getValue() != null && getUserDataSource().getValue().getFavoriteSalesmans() != null) {
			for (FavoriteSalesman fs : getUserDataSource().getValue().getFavoriteSalesmans()) {
				if (fs.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isMileageAlertWasShawnInProfile() {
		return mileageAlertWasShawnInProfile;
	}

	public void setMileageAlertWasShawnInProfile(final boolean mileageAlertWasShawnInProfile) {
		this.mileageAlertWasShawnInProfile = mileageAlertWasShawnInProfile;
	}

	public boolean isMileageMarkWasCheckedOnStart() {
		return mileageMarkWasCheckedOnStart;
	}

	public void setMileageMarkWasCheckedOnStart(final boolean mileageMarkWasCheckedOnStart) {
		this.mileageMarkWasCheckedOnStart = mileageMarkWasCheckedOnStart;
	}

	/**
	 * Pairs the user and vehicle emissions and feeds them back through setUser and
	 * setUserVehicles, which re-push the values and post the loaded events.
	 */
	public Observable<Boolean> initUserAndVehicles() {
		return Observable.zip(getUserDataSource().getObservable(), getUserVehiclesDataSource().getObservable(),
				(user, userVehicles) -> {
					setUser(user);
					setUserVehicles(userVehicles);
					return true;
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
