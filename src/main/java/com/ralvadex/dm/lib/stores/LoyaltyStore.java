/*
 * Holds the user's loyalty cards, the selected card and each card's operation history as reactive
 * data sources fed by the API on the io scheduler. Reloading the card list also keeps the
 * selection in step: with nothing selected the last card is taken, otherwise the selected card is
 * looked up again by id in the new list. Adding a card sends auth parameters to the API and
 * records them. approveCard selects a card and reloads the list. logout deletes the selected card,
 * clears the selection and reloads. getInstance builds one instance lazily on the shared DataBus.
 */
package com.ralvadex.dm.lib.stores;

import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.KeyValue;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyAuthData;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyOperation;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyUserData;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.EmptySubscriber;
import com.ralvadex.dm.lib.sys.ObservableDataSource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoyaltyStore extends Store
{

    /**
     * Created by getInstance on first call and reused afterwards.
     */
    private static LoyaltyStore instance;
    /**
     * Taken from the application once, when the store is built; every request below goes through
     * it.
     */
    private DmApi dmApi = DmApplication.getApp().getApi();
    private UserStore userStore = UserStore.getInstance();

    /**
     * Records the most recent auth data sent by addCard.
     */
    private LoyaltyAuthData currentAuthData = null;

    /**
     * One history source per card id, created on first request and kept for later calls with the
     * same id.
     */
    private Map<String, ObservableDataSource<List<LoyaltyOperation>>> cardToHistory = new HashMap<>();

    private ObservableDataSource<List<LoyaltyUserData>> cardsDataSource;

    private ObservableDataSource<LoyaltyUserData> currentCardDataSource;

    public static LoyaltyStore getInstance()
    {
        if (instance == null)
        {
            instance = new LoyaltyStore(DataBus.getInstance());
        }
        return instance;
    }

    protected LoyaltyStore(@NonNull final DataBus dataBus)
    {
        super(dataBus);

        // The card list loads on the io scheduler and is unwrapped from DmList; its doOnNext hook
        // reads currentCardDataSource, which is assigned just below, so that field must be set
        // before any card list is emitted.
        cardsDataSource = new ObservableDataSource<>(dmApi.getBonusCards()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList)
                .doOnNext(cards -> {
                    // Pick the last card when none is selected, otherwise refresh the selected one from the new list
                    if (!cards.isEmpty())
                    {
                        if (currentCardDataSource.value.isNull())
                        {
                            // Example: cards [A, B, C] with nothing selected makes C the current
                            // card; an empty list leaves the selection as it is.
                            currentCardDataSource.updateValue(cards.get(cards.size() - 1));
                        } else
                        {
                            // Passes the new list and the selected id to LoyaltyUserData.find and
                            // stores its result as the current card.
                            currentCardDataSource.updateValue(LoyaltyUserData.find(cards, currentCardDataSource.value.id));
                        }
                    }
                }));
        // Starts at the NULL sentinel, which isUserLogined and userLoggedIn read as logged out.
        currentCardDataSource = new ObservableDataSource<>(LoyaltyUserData.NULL);
        if (!userStore.isUserVerified())
        {
            // For an unverified user the card list is seeded with an empty list at construction.
            cardsDataSource.updateValue(new ArrayList<>());
        }
    }


    public ObservableDataSource<List<LoyaltyOperation>> getHistoryDataForCard(@NonNull String cardId)
    {
        // Builds the source only on the first call per card id; the request always passes the
        // fixed arguments 1 and 100.
        if (!cardToHistory.containsKey(cardId))
        {
            cardToHistory.put(cardId, new ObservableDataSource<>(dmApi.getBonusOperations(cardId, 1, 100)
                            .subscribeOn(Schedulers.io())
                            .map(DmList::getList)
                    )
            );
        }
        return cardToHistory.get(cardId);
    }

    public ObservableDataSource<List<LoyaltyUserData>> getCardsDataSource()
    {
        return cardsDataSource;
    }

    public ObservableDataSource<LoyaltyUserData> getCurrentCardDataSource()
    {
        return currentCardDataSource;
    }

    public boolean isUserLogined()
    {
        // True once a card is selected, that is, the current value is not the NULL sentinel.
        return !currentCardDataSource.value.isNull();
    }

    public void approveCard(LoyaltyUserData data)
    {
        // Selects the card at once, then reloads the list, whose doOnNext re-selects it by id; the
        // reload is subscribed with EmptySubscriber, so the caller gets nothing back.
        currentCardDataSource.updateValue(data);
        cardsDataSource.reloadData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber());
    }

    public Observable<Boolean> userLoggedIn()
    {
        // Maps every value of the current card to a flag, the NULL sentinel giving false.
        return currentCardDataSource.getObservable().map(card -> !card.isNull());
    }

    public Observable<LoyaltyUserData> updateLoyalty()
    {
        // Steps run in order: reload cards (which re-selects the current card), take the current
        // card, reload that card's history, then emit the current card again.
        return cardsDataSource.reloadData()
                .flatMap(cards -> currentCardDataSource.getObservable())
                .flatMap(card -> getHistoryDataForCard(card.id).reloadData())
                .flatMap(history -> currentCardDataSource.getObservable());
    }

    private Observable<LoyaltyUserData> addCard(LoyaltyAuthData data)
    {
        // Keeps the auth data before the request; the returned observable runs the API call on the
        // io scheduler and changes no data source.
        currentAuthData = data;
        return dmApi.addBonusCard(data)
                .subscribeOn(Schedulers.io());
    }

    public Observable<LoyaltyUserData> addCardByNumberAndOwner(String number, String owner)
    {
        LoyaltyAuthData data = new LoyaltyAuthData();
        // Parameters go out as key-value pairs named Number and Owner.
        data.parameters.add(new KeyValue("Number", number));
        data.parameters.add(new KeyValue("Owner", owner));
        return addCard(data);
    }

    public Observable<LoyaltyUserData> addCardByNumberAndPin(String number, String pin)
    {
        LoyaltyAuthData authData = new LoyaltyAuthData();
        // Same shape as the owner variant, with a Pin pair in place of Owner.
        authData.parameters.add(new KeyValue("Number", number));
        authData.parameters.add(new KeyValue("Pin", pin));
        return addCard(authData);
    }

    public Observable<LoyaltyUserData> addCardByNumber(String number)
    {
        LoyaltyAuthData authData = new LoyaltyAuthData();
        // Only the Number pair is sent.
        authData.parameters.add(new KeyValue("Number", number));
        return addCard(authData);
    }

    public Observable<List<LoyaltyUserData>> logout()
    {
        // Deletes the selected card by id, clears the selection on the main thread, then reloads
        // on io; with the selection now NULL, the reload picks the last remaining card. Example:
        // cards [A, B] with B selected, reload returns [A], so A becomes current.
        return dmApi.deleteBonusCard(currentCardDataSource.value.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(deleteResponseBody -> currentCardDataSource.updateValue(LoyaltyUserData.NULL))
                .observeOn(Schedulers.io())
                .flatMap(responseBody -> cardsDataSource.reloadData());
    }

    private String replaceSlash(String value)
    {
        // Replaces every slash with the single character written as an escape in the literal; the
        // slash has no special meaning in the regex.
        return value.replaceAll("/", "\u2551");
    }
}
