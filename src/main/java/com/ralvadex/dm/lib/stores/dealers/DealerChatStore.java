/*
 * Holds dealer chat state as a lazily created singleton. It zips the thread list from the API with
 * the dealer list, builds one QA description per thread whose dealer is known, and then re-applies
 * the unreviewed flags stored through DbUtils before posting
 * DealerMessageReviewStatusChangedEvent. Review status lives both on the descriptions and in a
 * stored set of dealer ids, and setDealerDialogReviewStatus keeps the two in step. Employee chat
 * history is cached in memory per employee id. The list fields are assigned in main-thread
 * callbacks, so getDealers and getDialogItems return null until their observable has emitted.
 */
package com.ralvadex.dm.lib.stores.dealers;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.AppQuestion;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerQADescription;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.EmployeeMessage;
import com.ralvadex.dm.lib.domain.EmployeeMessageRequest;
import com.ralvadex.dm.lib.domain.EmployeeRatingInfo;
import com.ralvadex.dm.lib.domain.chat.DialogItem;
import com.ralvadex.dm.lib.domain.chat.ThreadItem;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.sys.DataBusSubscriber;
import com.ralvadex.dm.lib.sys.DbUtils;
import com.ralvadex.dm.lib.sys.Settings;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DealerChatStore extends Store {
	public static final String KIA_DEALER_ID = "KIA_dealer_ID";

	private static DealerChatStore instance;

	private List<DealerShort> dealerList;
	private List<DialogItem> dialogItemList;
	private List<DealerQADescription> dealerQADescriptionList = new ArrayList<>();
	private List<ThreadItem> threadItemList;
	private Observable<Boolean> chatDataObservable;

	/**
	 * Null until getNotReviewedItemIdsSet first runs; each call of that method reloads this field
	 * from storage, so it is never read as a cache.
	 */
	private Set<String> notReviewedItemsSet = null;
	/**
	 * Memory-only cache keyed by employee id; it is filled by network fetches and cleared per id.
	 */
	private Map<String, List<DialogItem>> employeeToMessages = new HashMap<>();

	private DealersStore dealersStore;
	private DmApi api;


	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized DealerChatStore getInstance() {
		if (instance == null) {
			instance = new DealerChatStore(DataBus.getInstance());
		}
		return instance;
	}

	private DealerChatStore(DataBus dataBus) {
		super(dataBus);
		api = DmApplication.getApp().getApi();
		dealersStore = DealersStore.getInstance();

		// zip emits only once both a thread list and a dealer list have arrived; the combiner
		// ignores its arguments because the doOnNext steps have already stored both lists.
		chatDataObservable = Observable.zip(
				this.api.getThreadItems()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.map(DmList::getList)
						.doOnNext(threadItems -> threadItemList = threadItems),
				dealersStore
						.getDealersObservable(true, true)
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext(dealers -> dealerList = dealers),
				(threadItems, dealers1) -> Boolean.valueOf(true)
		).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(aBoolean -> {
					// The description list must be rebuilt before the restore step, because the
					// restore finds descriptions by dealer id in that list.
					fillDealerQADescriptionList();
					restoreDealerMessagesReviewStatus();
				});
	}

	/**
	 * The stub carries only the dealer id; it is the single description used in KMR mode.
	 */
	public static DealerQADescription createKiaQADescriptionStub() {
		DealerQADescription description = new DealerQADescription();
		description.dealerId = KIA_DEALER_ID;
		return description;
	}

	public List<DealerShort> getDealers() {
		return dealerList;
	}

	public List<DealerQADescription> getDealerQADescriptions() {
		return dealerQADescriptionList;
	}

	public List<DialogItem> getDialogItems() {
		return dialogItemList;
	}

	public Observable<Boolean> getChatDataObservable() {
		return chatDataObservable;
	}

	/**
	 * Builds a user-authored item stamped with the current time; with no observeOn, completion is
	 * delivered off the main thread.
	 */
	public Completable getAddQuestionObservable(String dealerId, String text) {
		DialogItem item = new DialogItem();
		item.isFromUser = true;
		item.text = text;
		item.timeUtc = new Date(System.currentTimeMillis());

		return api.addQuestionRx(item, dealerId)
				.subscribeOn(Schedulers.io());
	}

	public Completable getAddQuestionObservable(AppQuestion question) {
		return api.addQuestionRx(question)
				.subscribeOn(Schedulers.io());
	}

	public Observable<Dealer> getDealerObservable(String dealerId) {
		return dealersStore.getFullDealer(dealerId);
	}

	/**
	 * A null dealer id selects the API call that takes no dealer argument; both branches store the
	 * result in dialogItemList.
	 */
	public Observable<List<DialogItem>> getDialogItemsObservable(String dealerId) {
		return dealerId != null
				?
					api.getDialogItemsRx(dealerId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(DmList::getList)
					.doOnNext(dialogItems -> dialogItemList = dialogItems)
				:
					api.getDialogItemsRx()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(DmList::getList)
					.doOnNext(dialogItems -> dialogItemList = dialogItems);
	}

	private void saveNotReviewedItemIds(Set<String> ids) {
		DbUtils.saveStringSet("dealer_ids_with_not_reviewed_messages", ids);
	}

	private Set<String> getNotReviewedItems() {
		return DbUtils.getStringSet("dealer_ids_with_not_reviewed_messages");
	}

	/**
	 * A null set from storage becomes a new empty set, so callers can add and remove without a
	 * null check.
	 */
	private Set<String> getNotReviewedItemIdsSet() {
		notReviewedItemsSet = getNotReviewedItems();
		if (notReviewedItemsSet == null) {
			notReviewedItemsSet = new HashSet<>();
		}
		return notReviewedItemsSet;
	}

	private void removeNotReviewedItemdId(String id) {
		Set<String> ids = getNotReviewedItemIdsSet();
		ids.remove(id);
		notReviewedItemsSet = ids;
		saveNotReviewedItemIds(notReviewedItemsSet);
	}

	private void addNotReviewedItemdId(String id) {
		Set<String> ids = getNotReviewedItemIdsSet();
		ids.add(id);
		notReviewedItemsSet = ids;
		saveNotReviewedItemIds(notReviewedItemsSet);
	}

	/**
	 * Rebuilds the stored set from the current descriptions alone; stored {A, X} with A unreviewed
	 * and B reviewed in the list becomes {A}, so ids without a description are dropped.
	 */
	private void updateNotReviewedItemIdsSet() {
		Set<String> ids = new HashSet<>();
		for (DealerQADescription description:
			 dealerQADescriptionList) {
			if (!description.isReviewed()) {
				ids.add(description.dealerId);
			}
		}
		notReviewedItemsSet = ids;
		saveNotReviewedItemIds(notReviewedItemsSet);
	}

	public boolean hasNotReviewedMessages() {
		return !getNotReviewedItemIdsSet().isEmpty();
	}

	public void loadDealerQADescriptions() {
		// Subscribing starts the zipped fetch; onNext is empty because all work happens in the
		// doOnNext steps.
		if (!Settings.KMR) {
			chatDataObservable.subscribe(new DataBusSubscriber<Boolean>() {
				@Override
				public void onNext(Boolean aBoolean) {

				}
			});
		}
		else { // only a single stub dealer is used here
			// In KMR mode the list is replaced with the single stub, and flags are restored from
			// storage at once.
			dealerQADescriptionList = new ArrayList<>();
			DealerQADescription description = createKiaQADescriptionStub();
			dealerQADescriptionList.add(description);
			restoreDealerMessagesReviewStatus();
		}
	}

	/**
	 * A known dealer changes only when the status differs, and then the whole stored set is
	 * rebuilt; for an unknown dealer the stored set is edited directly and the event is always
	 * posted.
	 */
	public void setDealerDialogReviewStatus(String dealerId, boolean isReviewed){
		DealerQADescription dealerQADescription = getDealerQADescription(dealerId);
		if (dealerQADescription != null) {
			if (dealerQADescription.isReviewed() != isReviewed) {
				dealerQADescription.setReviewed(isReviewed);
				updateNotReviewedItemIdsSet();
				dataBus.post(new DealerMessageReviewStatusChangedEvent());
			}
		}
		else {
			if (isReviewed) removeNotReviewedItemdId(dealerId);
			else addNotReviewedItemdId(dealerId);
			dataBus.post(new DealerMessageReviewStatusChangedEvent());
		}
	}

	/**
	 * The new description is marked unreviewed, but the stored id set is not updated.
	 */
	public void addNewQADescription(DealerQADescription description) {
		if (dealerQADescriptionList == null || description == null) return;
		dealerQADescriptionList.add(description);
		description.setReviewed(false);
	}

	public void removeQADescription(String dealerId) {
		// A null id targets the KIA stub; only the first description with that dealer id is
		// removed.
		if (dealerId == null) dealerId = KIA_DEALER_ID;
		for (int i=0; i < dealerQADescriptionList.size(); i++) {
			if (dealerQADescriptionList.get(i).dealerId.equals(dealerId)) {
				dealerQADescriptionList.remove(i);
				break;
			}
		}
	}

	/**
	 * Scans the whole list, so if ids repeat the last match wins; it returns null when nothing
	 * matches.
	 */
	private static DealerShort getDealerById(String dealerId, List<DealerShort> list) {
		DealerShort result = null;
		for(int i = 0; i < list.size(); i ++) {
			if (list.get(i).getId().equals(dealerId)) {
				result = list.get(i);
			}
		}

		return result;
	}

	/**
	 * Threads whose dealer id is not in the dealer list get no description; review flags are set
	 * afterwards by restoreDealerMessagesReviewStatus.
	 */
	private void fillDealerQADescriptionList() {
		dealerQADescriptionList = new ArrayList<>();
		for (ThreadItem threadItem:
			 threadItemList) {
			DealerShort dealerShort = getDealerById(threadItem.dealerId, dealerList);
			if (dealerShort == null) continue;
			DealerQADescription qaDesctription = new DealerQADescription();
			qaDesctription.dealerName = dealerShort.getName();
			qaDesctription.dealerId = dealerShort.getId();
			qaDesctription.messagesCount = threadItem.itemsCount;
			dealerQADescriptionList.add(qaDesctription);
		}
	}

	private DealerQADescription getDealerQADescription(String dealerId) {
		for (DealerQADescription desc: dealerQADescriptionList) {
			if (desc.dealerId.equals(dealerId)) return desc;
		}

		return null;
	}

	/**
	 * Ids with no matching description are skipped but stay stored; the event is posted even when
	 * nothing changed.
	 */
	private void restoreDealerMessagesReviewStatus() {
		Set<String> dealerIds = getNotReviewedItemIdsSet();
		for(String id: dealerIds) {
			DealerQADescription dealerQADescription = getDealerQADescription(id);
			if (dealerQADescription != null) dealerQADescription.setReviewed(false);
		}
		dataBus.post(new DealerMessageReviewStatusChangedEvent());
	}

	/**
	 * The history fetch runs only after the send completes, and a failed send skips it; the
	 * anonymous Observable builds the history request at subscription time.
	 */
	public Observable<List<DialogItem>> sendMessageToEmployee(String text, String employeeId) {
		EmployeeMessageRequest messageRequest = new EmployeeMessageRequest();
		messageRequest.employeeId = employeeId;
		messageRequest.message = text;
		return
				api.addMessageToEmployee(messageRequest)
						.subscribeOn(Schedulers.io())
						.andThen(
								new Observable<List<DialogItem>>() {
									@Override
									protected void subscribeActual(Observer<? super List<DialogItem>> observer) {
										getEmployeeHistoryObservableFromNetwork(employeeId).subscribe(observer);
									}
								}
						);
	}

	/**
	 * Each EmployeeMessage becomes a DialogItem that copies isFromUser, text and Created; the
	 * cache is written on the main thread.
	 */
	public Observable<List<DialogItem>> getEmployeeHistoryObservableFromNetwork(String employeeId) {
		return api.getEmployeeMessages(employeeId)
				.subscribeOn(Schedulers.io())
				.map(DmList::getList)
				.map(new Function<List<EmployeeMessage>, List<DialogItem>>() {
					@Override
					public List<DialogItem> apply(List<EmployeeMessage> employeeMessages) throws Exception {
						List<DialogItem> list = new ArrayList<>();
						for (EmployeeMessage message : employeeMessages) {
							DialogItem item = new DialogItem();
							item.isFromUser = message.isFromUser;
							item.text = message.text;
							item.timeUtc = message.Created;
							list.add(item);
						}
						return list;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(dialogItems -> {
					// Overwrites any list already cached for this employee.
					List<DialogItem> dialogItemList = employeeToMessages.put(employeeId, dialogItems);
				});
	}

	public Observable<EmployeeRatingInfo> getEmployeeRateInfo(String employeeId) {
		return api.getEmployeeRateInfo(employeeId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * A cache hit skips the network entirely; call clearEmployeeHistory first to force a fresh
	 * fetch.
	 */
	public Observable<List<DialogItem>> getEmployeeHistoryObservable(String employeeId) {
		if (employeeToMessages.containsKey(employeeId)) {
			return Observable.just(employeeToMessages.get(employeeId));
		}
		return getEmployeeHistoryObservableFromNetwork(employeeId);
	}

	public void clearEmployeeHistory(String employeeId) {
		employeeToMessages.remove(employeeId);
	}

	/**
	 * When nothing is cached, it returns a new empty list that is not stored in the cache.
	 */
	public List<DialogItem> getEmployeeHistory(String employeeId) {
		if (employeeToMessages.containsKey(employeeId)) {
			return employeeToMessages.get(employeeId);
		}
		return new ArrayList<>();
	}
}
