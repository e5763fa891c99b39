/*
 * Pulls server changes for a fixed list of database entity classes and merges them into the local
 * greenDAO store. startSync uses the newest local modification date as the since-date and sends a
 * sync request. On success, processRemoteChanges walks each entity class in list order, matches
 * JSON rows to local records by id, and inserts and updates them in transactions. finishSync then
 * re-queues downloads for publications whose newer version arrived, auto-downloads or notifies
 * about new publications when a context is present, and posts a BooleanCountPair on the EventBus.
 * The syncInProgress flag keeps one sync running at a time; a sync starts from sync, startSync or
 * a ContextHolder event.
 */
package com.brisanor.android.lcmn.managers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.brisanor.android.cmn.AbstractEntity;
import com.brisanor.android.cmn.R;
import com.brisanor.android.cmn.interfaces.IAbstractEntityProvider;
import com.brisanor.android.cmn.interfaces.IJSONNetworkRequest;
import com.brisanor.android.cmn.managers.ApplicationManager;
import com.brisanor.android.cmn.network.INetworkRequest;
import com.brisanor.android.cmn.network.SyncNetworkRequest;
import com.brisanor.android.cmn.utils.NotificationIconSupport;
import com.brisanor.android.lcmn.AbstractLibraryActivity;
import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.events.ContextHolder;
import com.brisanor.android.lcmn.events.PublicationWrapper;
import com.brisanor.android.lcmn.events.BooleanCountPair;
import com.brisanor.android.lcmn.models.PublicationActionConfigurator;
import com.brisanor.android.lcmn.models.PublicationDownloader;
import com.brisanor.android.lcmn.models.database.ApplicationConfiguration;
import com.brisanor.android.lcmn.models.database.BasicSyncEntity;
import com.brisanor.android.lcmn.models.database.Device;
import com.brisanor.android.lcmn.models.database.Publication;
import com.brisanor.android.lcmn.models.database.PublicationDownloadState;
import com.brisanor.android.lcmn.models.database.PurchaseType;
import com.brisanor.android.lcmn.models.database.Subscription;
import com.brisanor.android.lcmn.models.database.SubscriptionInterval;
import com.brisanor.android.lcmn.models.database.SubscriptionType;
import com.brisanor.android.lcmn.models.database.Title;
import com.brisanor.android.lcmn.stores.LibraryPersistentStore;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncManager extends AbstractEntity {
	private static final Logger log = LoggerFactory.getLogger(SyncManager.class);

	/**
	 * Set by startSync and cleared only in finishSync; while it is true, new startSync calls
	 * return at once.
	 */
	protected boolean syncInProgress;
	/**
	 * Fully qualified names resolved by reflection; classes are processed in list order, and each
	 * class's rows are written before the next class is parsed.
	 */
	protected List<String> entityClassNames;

	public SyncManager(IAbstractEntityProvider provider) {
		super(provider);

		// Must run before any sync, since getLastSyncDate and processRemoteChanges both iterate
		// this list.
		initEntityClassNames();

		// register for events
		EventBus.getDefault().register(this);
	}

	protected void initEntityClassNames() {
		entityClassNames = new ArrayList<>(5);

		entityClassNames.add(Title.class.getName());
		entityClassNames.add(Subscription.class.getName());
		entityClassNames.add(Publication.class.getName());
		entityClassNames.add(ApplicationConfiguration.class.getName());
		entityClassNames.add(Device.class.getName());
	}

	/**
	 * Following the EventBus naming convention, this runs on the main thread when a ContextHolder
	 * is posted and starts a sync that can show notifications through that context.
	 */
	public void onEventMainThread(ContextHolder holder) {
		startSync(holder.context);
	}

	// public methods-------
	public void sync() {
		// A null context means finishSync shows no new-issue notification and starts no automatic
		// download.
		startSync((Context) null);
	}

	public void startSync(final Context context) {
		if (syncInProgress) {
			return;
		}
		syncInProgress = true;

		final Date lastSync = getLastSyncDate();

		// A null request from an overriding createSyncRequest ends the call here, with no network
		// request made.
		final IJSONNetworkRequest request = createSyncRequest(lastSync);

		// no request created, do nothing
		if (request == null) {
			return;
		}

		request.runWithCompletionHandler(new INetworkRequest.CompletionHandler() {
			@Override
			/**
			 * When the JSON request finishes, processes the response
			 */
			public void onSuccess(Object response) {
				// The parsed body comes from the request object rather than from the response
				// argument; lastSync is passed on so the handler can tell whether this is an
				// initial sync.
				handleSyncResponse(request.getJSONResponse(), context, lastSync);
			}

			@Override
			public void onError(Exception e) {
				log.error("Sync network request failed with error.", e);
				// A failed request still goes through finishSync, so the flag is cleared and
				// observers get a failure event with zero changes.
				finishSync(context, false, 0, null, null);
			}
		});
	}

	protected IJSONNetworkRequest createSyncRequest(Date lastSync) {
		return new SyncNetworkRequest(lastSync);
	}

	// override for global error handle
	protected boolean handleErrorResponse(JSONObject jsonObject, Context context) {
		// Returning true means the subclass has taken over the error and must call finishSync
		// itself; otherwise syncInProgress stays set and later syncs return early.
		return false;
	}

	protected void handleSyncResponse(final JSONObject jsonObject, final Context context, Date lastSync) {
		log.info("Sync request finished successfully.");

		// Only an exact epoch-zero date counts as initial, which getLastSyncDate returns when no
		// entity has a modification date. A forced resync returns Date(1), so it takes the
		// lookup-and-update path instead.
		final Boolean isInitialSync = (lastSync.compareTo(new Date(0)) == 0);

		if (isInitialSync) {
			log.info("This is the first, initial sync.");
		} else {
			log.info("Syncing data since " + lastSync.toGMTString());
		}

		String responseCode = "OK";

		try {
			// A missing response key keeps the default OK, so the body is processed as changes;
			// only the exact string KO is treated as an error.
			responseCode = jsonObject.getString("response");
		} catch (JSONException e) {
		}
		;

		if (responseCode.equals("KO")) {
			boolean handled = handleErrorResponse(jsonObject, context);

			// if not handled notify observers
			if (!handled) {
				finishSync(context, false, 0, null, null);
			}
		} else {
			// process remote changes - the method including notifying observers
			processRemoteChanges(jsonObject, isInitialSync, new SyncCompletionListener() {
				@Override
				public void onComplete(int changeCount, List<Publication> updatedPublications,
									   List<Publication> newPublications) {
					log.info("Remote changes completed succesfully, {} changes found, {} updated publications.",
							changeCount, updatedPublications.size());

					finishSync(context, true, changeCount, updatedPublications, newPublications);

				}
			});
		}
	}

	// helpers-------------
	protected void finishSync(Context context, boolean isOk, int count, List<Publication> updatedPublications,
							  List<Publication> newPublications) {
		// clear flag
		syncInProgress = false;

		// notify changed publications
		if (updatedPublications != null && updatedPublications.size() > 0) {
			// Updated publications are checked first and new publications handled next; the
			// finished event is posted last, after any downloads have started.
			for (Publication pub : updatedPublications) {
				notifyPublicationUpdated(pub);
			}
		}
		if (newPublications != null && newPublications.size() > 0) {
			for (Publication pub : newPublications) {
				showNewIssueNotification(context, pub);
			}
		}

		// post event to EventBus
		postSyncFinished(isOk, count);
	}

	protected void postSyncFinished(boolean isSuccess, int changeCount) {

		// Posting depends on this manager still being registered, which the constructor does, so
		// an unregistered instance finishes silently.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().post(new BooleanCountPair(isSuccess, changeCount));
		}
	}

	protected void notifyPublicationUpdated(Publication publication) {
		// For example, a publication fully downloaded at progress 3 that the sync moved to version
		// 4 posts a wrapper. One still downloading, or already at progress 4, posts nothing.
		if (publication.getDownloadState() == PublicationDownloadState.FINISHED &&
				publication.getProgress() < publication.getVersion()) {
			// prev version what was in the database is downloaded
			// so please download it again
			EventBus.getDefault().post(new PublicationWrapper(publication));
		}
	}

	protected void showNewIssueNotification(final Context context, Publication publication) {
		// A null context, as from sync(), skips both automatic downloads and the notification.
		if (context == null) {
			return;
		}
		boolean isAppInForeground = ApplicationManager.getInstance().isApplicationInForeground();
		PublicationDownloader downloader = publication.getPublisher();
		Intent intent = null;

		// should start downloading?
		boolean canAutomatic = false;
		boolean autoDownload = false;
		boolean autoDownloadByCellular = false;
		boolean isConnectedToWifi = false;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		autoDownload = sharedPreferences.getBoolean("automatic_download_key", false);
		autoDownloadByCellular = sharedPreferences.getBoolean("automatic_download_via_cellular_data_key", false);
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		isConnectedToWifi = mWifi.isConnected();

		// Automatic handling needs the user setting plus either permission for cellular data or a
		// current Wi-Fi connection. With auto download on, cellular off and no Wi-Fi, the result
		// is false and a notification is shown instead.
		canAutomatic = autoDownload && (autoDownloadByCellular || isConnectedToWifi);

		if (canAutomatic) {
			// In the foreground each case acts in-process, by starting the downloader or showing a
			// dialog; in the background each starts NewIssueAvailableForDownloadService with the
			// product identifier.
			switch (PublicationActionConfigurator.resolveActionState(publication)) {
				case IS_PURCHASED: {
					if (isAppInForeground) {
						if (downloader != null) {
							// just start download automatically
							publication.getPublisher().startDownload();
						}
					} else {
						// trigger downloading in background
						intent = new Intent(context, NewIssueAvailableForDownloadService.class);
						intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
					}
				}
				break;

				case IS_FREE: {
					if (isAppInForeground) {
						if (downloader != null) {
							// update state doesn't matter?
							publication.setPurchaseType(PurchaseType.FREE);
							// start download
							publication.getPublisher().startDownload();
						}
					} else {
						// trigger downloading in background
						intent = new Intent(context, NewIssueAvailableForDownloadService.class);
						intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
					}
				}
				break;

				case DOWNLOAD_VIA_SUBSCRIPTIONS: {

					SubscriptionStore subscriptionStore = LibraryCpgManager.getInstance().getEntity(
							SubscriptionStore.class);
					// look for this publication on subscriptions module
					SubscriptionInterval sub = subscriptionStore.findSubscriptionByKey(publication.getReleaseDate());
					// A print subscription marks the purchase as external; any other subscription
					// type marks it as a market subscription.
					boolean isPaperSub = sub.getSubscription().getSubscriptionType() == SubscriptionType.PRINT;

					// find out the type of purchase for subscriptions
					publication
							.setPurchaseType(isPaperSub ? PurchaseType.EXTERNAL_SUBSCRIPTION : PurchaseType.MARKET_SUBSCRIPTION);

					if (isAppInForeground) {
						if (downloader != null) {
							downloader.startDownload();
						}
					} else {
						intent = new Intent(context, NewIssueAvailableForDownloadService.class);
						intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
					}
				}
				break;

				case IS_SANDBOX_UNAVAILABLE_PRICE: {
					if (isAppInForeground) {
						// pop up alert that item is not available atm
						PublicationActionConfigurator.createAndroidSandboxIssueDialog(publication).show();
					} else {
						intent = new Intent(context, NewIssueAvailableForDownloadService.class);
						intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
					}
				}
				break;

				case IS_SANDBOX_WITH_PRICE: {
					if (isAppInForeground) {
						// ask for buy process
						PublicationActionConfigurator.createSandboxConfirmDialog(publication).show();
					} else {
						intent = new Intent(context, NewIssueAvailableForDownloadService.class);
						intent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
					}
				}
				break;

				// States with a download or deletion already under way or finished end here, with
				// no service and no notification.
				case DELETING:
				case FINISHED:
				case DOWNLOADING_OR_UNPACKING:
				case WAITING: {
					return;
				}
			}

			// Only the background branches set an intent, so the service starts only when the app
			// is not in the foreground.
			if (intent != null) {
				context.startService(intent);
			}
		} else {

			Intent notificationIntent = new Intent(context, AbstractLibraryActivity.class);
			// SINGLE_TOP with CLEAR_TOP brings an existing library activity to the top and hands
			// it this intent, rather than stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("new_publication_available", true);
			notificationIntent.putExtra("product-identifier", publication.getAppStoreProductIdentifier());
			// The request code is the notification id, so each issue's pending intent keeps its own
			// extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, publication.getRowId().intValue() /* Request code */, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

			mBuilder.setContentTitle(publication.getName());

			mBuilder.setContentText(context.getResources().getString(R.string.Application_NewIssueAvailableToDownloadNotification_Body));

			mBuilder.setSubText(context.getResources().getString(R.string.Library_ReadButton_Title));

			mBuilder.setSmallIcon(NotificationIconSupport.getNotificationIcon(context));

			mBuilder.setColor(NotificationIconSupport.getHighlightColor(context));

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(defaultSoundUri);

			mBuilder.setContentIntent(contentIntent);

			mBuilder.setAutoCancel(true); // user may clear notification

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(
					Context.NOTIFICATION_SERVICE);
			// Using the row id as the notification id means a later notice for the same
			// publication replaces the earlier one instead of adding a second.
			notificationManager.notify(publication.getRowId()
					.intValue() /* ID of notification */, mBuilder.build());

		}
	}

	/**
	 * Parses every entity class in entityClassNames order and returns its results only through
	 * completionHandler, which is called once at the end.
	 */
	protected void processRemoteChanges(final JSONObject jsonObject, final Boolean isInitialSync,
										final SyncCompletionListener completionHandler) {

		List<Publication> changedPublications = new ArrayList<Publication>();
		List<Publication> newPublications = new ArrayList<Publication>();

		log.info("Going to process remote changes with JSON response:");
		log.info(jsonObject.toString());

		// Counts every processed element across all classes, new and existing alike; for example,
		// two titles and three publications in one response give 5.
		int changeCount = 0;
		for (String className : entityClassNames) {
			log.info("Syncing entity: " + className);

			Class<BasicSyncEntity> cls = loadEntityClass(className);
			AbstractDao<BasicSyncEntity, Long> dao = getEntityDao(cls);

			// A class that declares no collection identifier gets null here and is synced as a
			// single element.
			String collectionName = getSyncCollectionName(cls);

			List<BasicSyncEntity> entitiesToInsert = new ArrayList<BasicSyncEntity>();
			List<BasicSyncEntity> entitiesToUpdate = new ArrayList<BasicSyncEntity>();

			boolean isPublication = cls.equals(Publication.class);

			try {

				if (collectionName != null) { // sync collection
					// getJSONArray throws when the key is missing; the JSONException is caught
					// below, so that class then has no changes.
					JSONArray jsonArray = jsonObject.getJSONArray(collectionName);

					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject changeJson = jsonArray.getJSONObject(i);

							BasicSyncEntity entity = null;

							// On an initial sync no lookup is made, and every element becomes a
							// new row.
							if (!isInitialSync) { // update previous data

								// The server id is matched against the local RECORD_ID column; an
								// unknown id falls through to creating a new entity.
								long recordId = changeJson.getLong("id");
								entity = findEntityByRecordId(recordId, dao);
							}
							if (entity == null) { // create a new entity

								entity = newEntityInstance(cls);
								// New entities go into both lists: they are inserted first and
								// then included in the update pass.
								entitiesToInsert.add(entity);

								if (isPublication) {
									newPublications.add((Publication) entity);
								}
							} else {
								if (isPublication) {
									changedPublications.add((Publication) entity);
								}
							}
							boolean updateResult = entity
									.applyJson(
											changeJson,
											LibraryCpgManager
													.getInstance()
													.getEntity(LibraryPersistentStore.class)
													.openDatabase());
							// A failed applyJson is only logged; the entity is still written and
							// counted.
							if (!updateResult) {
								log.warn("Failed to update {} with change {}", cls, changeJson);
							}

							entitiesToUpdate.add(entity);

							changeCount += 1;
						}
						if (jsonArray.length() > 0) {
							log.info("Sync processed {} instances of {}", jsonArray.length(),
									className);
						}
					}
				} else { // sync single item
					String elementName = getSyncElementName(cls);

					JSONObject changeJson = null;
					try {
						changeJson = jsonObject.getJSONObject(elementName);
					} catch (Exception e) {
					}// no change

					if (changeJson != null) {
						// Single-element classes keep one row, so the first row in the table is
						// updated, or one is created if the table is empty.
						BasicSyncEntity entity = findFirstEntity(dao);
						if (entity == null) { // create a new entity
							entity = newEntityInstance(cls);
							entitiesToInsert.add(entity);
						}
						boolean updateResult = entity.applyJson(
								changeJson,
								LibraryCpgManager.getInstance().getEntity(LibraryPersistentStore.class)
										.openDatabase());
						if (!updateResult) {
							log.warn("Failed to update {} with change {}", cls, changeJson);
						}
						entitiesToUpdate.add(entity);

						changeCount += 1;

						log.info("Sync processed single instance of {}", cls);
					}
				}
			} catch (JSONException e) {
				// A parse error stops the rest of this class's array, but the entities collected
				// before it are still written below.
				log.error("Error parsing JSON object: ", e);
			}

			if (entitiesToInsert.size() > 0) {
				// Insert runs before update so that new entities have a row and key when
				// updateInTx also covers them.
				dao.insertInTx(entitiesToInsert);
			}
			if (entitiesToUpdate.size() > 0) {
				dao.updateInTx(entitiesToUpdate);
			}
		}

		completionHandler.onComplete(changeCount, changedPublications, newPublications);
	}

	public Date getLastSyncDate() {
		// Starts at epoch zero, which handleSyncResponse reads as an initial sync when no entity
		// has a modification date.
		Date lastSyncDate = new Date(0);

		for (String className : entityClassNames) {
			Class<BasicSyncEntity> cls = loadEntityClass(className);

			Date lastModification = getLastModificationDate(cls);
			if (lastModification != null && lastModification.after(lastSyncDate)) {
				lastSyncDate = lastModification;
			}
		}
		boolean forceFullResync = ApplicationManager.getInstance().getForceFullResync();

		if (forceFullResync) {
			// The force flag is one-shot: it is cleared here and replaced with Date(1), which is
			// not read as initial, so existing rows are matched and updated rather than all
			// inserted.
			ApplicationManager.getInstance().setForceFullResync(false);
			return new Date(1);
		}
		return lastSyncDate;
	}

	// private methods-----------------
	private Date getLastModificationDate(Class<BasicSyncEntity> cls) {
		AbstractDao<BasicSyncEntity, Long> dao = getEntityDao(cls);

		// queryRawCreate appends this text after greenDAO's own select over the table aliased T,
		// so it picks the single newest row.
		String orderBy = " ORDER BY T.'MODIFICATION_DATE' DESC LIMIT 1";

		List<BasicSyncEntity> res = dao.queryRawCreate(orderBy).list();
		if (res != null && res.size() > 0) {
			return res.get(0).getModificationDate();
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private Class<BasicSyncEntity> loadEntityClass(String className) {
		Class<BasicSyncEntity> cls = null;
		try {

			// Names come from Class.getName in initEntityClassNames; a failed lookup returns null.
			cls = (Class<BasicSyncEntity>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}

	@SuppressWarnings("unchecked")
	protected AbstractDao<BasicSyncEntity, Long> getEntityDao(Class<BasicSyncEntity> cls) {
		return (AbstractDao<BasicSyncEntity, Long>) LibraryCpgManager.getInstance()
				.getEntity(LibraryPersistentStore.class).openDatabase().getDao(cls);
	}

	private BasicSyncEntity findEntityByRecordId(Long recordId, AbstractDao<BasicSyncEntity, Long> dao) {
		// The id is a Long, so the condition string holds only its digits.
		WhereCondition.StringCondition condition = new WhereCondition.StringCondition(
				"RECORD_ID = " + recordId.toString());

		Query<BasicSyncEntity> query = dao.queryBuilder().where(condition).limit(1).build();

		List<BasicSyncEntity> result = query.list();

		if (result != null && result.size() > 0) {
			return result.get(0);
		}

		return null;
	}

	private BasicSyncEntity findFirstEntity(AbstractDao<BasicSyncEntity, Long> dao) {
		Query<BasicSyncEntity> query = dao.queryBuilder().limit(1).build();

		List<BasicSyncEntity> result = query.list();

		if (result != null && result.size() > 0) {
			return result.get(0);
		}

		return null;
	}

	private String getSyncCollectionName(Class<BasicSyncEntity> cls) {
		Method m;
		try {

			// getDeclaredMethod finds only a method declared on the class itself, not an inherited
			// one. Invoking with the Class object as receiver works only for a static method;
			// anything else throws and yields null.
			m = cls.getDeclaredMethod("getSyncCollectionIdentifier");

			return (String) m.invoke(cls);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getSyncElementName(Class<BasicSyncEntity> cls) {
		Method m;
		try {
			m = cls.getDeclaredMethod("getSyncElementIdentifier");

			return (String) m.invoke(cls);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	private BasicSyncEntity newEntityInstance(Class<BasicSyncEntity> cls) {
		try {
			// Needs an accessible no-argument constructor; on failure null is returned.
			return cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	// helper interface
	public interface SyncCompletionListener {
		/**
		 * Called once per processRemoteChanges run with non-null lists; finishSync also accepts
		 * null lists from the error paths.
		 */
		public void onComplete(int changeCount, List<Publication> changedPublications,
							   List<Publication> newPublications);
	}
}
