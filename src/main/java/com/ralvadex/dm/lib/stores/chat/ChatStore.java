/*
 * Keeps dealer chats and their messages as reactive sources loaded from the API on the io
 * scheduler: the chat list with per-dealer review flags, one source for messages not tied to a
 * dealer, a source per dealer built on first use, and a photo list that starts empty. Sending a
 * message posts it, appends it to the local list, marks the chat reviewed and copies the text and
 * time into the chat entry. Opening a dealer's messages first creates the chat through the API
 * when the list has no entry for that dealer. getInstance is synchronized and lazily builds a
 * single instance on the shared DataBus.
 */
package com.ralvadex.dm.lib.stores.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.busses.DataBus;
import com.ralvadex.dm.lib.domain.AppQuestion;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.chat.Chat;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.Store;
import com.ralvadex.dm.lib.sys.MixPanelHelper;
import com.ralvadex.dm.lib.sys.ObservableDataSource;
import com.ralvadex.dm.lib.sys.ReviewableListDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatStore extends Store
{
    /**
     * Created once, under the lock in getInstance.
     */
    private static ChatStore instance;

    public static final String KIA_DEALER_ID = "KIA_dealer_ID";

    private DmApi api = DmApplication.getApp().getApi();

    private ReviewableListDataSource<Chat> chatsDataSource;

    private ObservableDataSource<List<ChatMessage>> chatMessageAllListDataSource;

    private ObservableDataSource<List<AttachedPhoto>> photos;

    /**
     * Per-dealer message sources, created on first request and kept; clear does not restart them.
     */
    private Map<String, ObservableDataSource<List<ChatMessage>>> chatListsWithDealersMap = new HashMap<>();

    private ChatStore(@NonNull DataBus dataBus)
    {
        super(dataBus);
        // The chat list is fetched on io, unwrapped from DmList and paired with the review key
        // passed as the second argument.
        chatsDataSource = new ReviewableListDataSource<>(api.getChatListRx()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList), "dealer_ids_with_not_reviewed_messages");

        // Messages not tied to a dealer; used whenever a null dealer id is passed.
        chatMessageAllListDataSource = new ObservableDataSource<>(api.getChatMessagesAllRx()
                .subscribeOn(Schedulers.io())
                .map(DmList::getList));

        // Seeded with an empty list; no API request backs it.
        photos = new ObservableDataSource<>(new ArrayList<>());
    }

    public synchronized static ChatStore getInstance()
    {
        if (instance == null)
        {
            instance = new ChatStore(DataBus.getInstance());
        }
        return instance;
    }

    public ReviewableListDataSource<Chat> getChatsListDataSource()
    {
        return chatsDataSource;
    }

    public ObservableDataSource<List<AttachedPhoto>> getPhotos()
    {
        return photos;
    }

    public void setChatReviewStatus(String dealerId, boolean status)
    {
        // Delegates to the chat list source, which takes the flag per dealer id.
        chatsDataSource.setReviewStatus(dealerId, status);
    }

    public Observable<List<Chat>> removeChat(final String dealerID)
    {
        // After the delete succeeds, the current list is edited in place and pushed back, and the
        // caller then follows the chat list observable.
        return api.removeChatRx(dealerID)
                .subscribeOn(Schedulers.io())
                .flatMap(responseBody -> {
                    List<Chat> chats = chatsDataSource.getValue();
                    // Uses the iterator's remove so entries can be dropped during the loop without
                    // a ConcurrentModificationException, and every entry for the dealer goes, each
                    // marked reviewed first. Example: [d1, d2, d1] with d1 removed leaves [d2].
                    for (Iterator<Chat> i = chats.listIterator(); i.hasNext(); )
                    {
                        if (dealerID.equals(i.next().dealerId))
                        {
                            chatsDataSource.setReviewStatus(dealerID, true);
                            i.remove();
                        }
                    }
                    chatsDataSource.updateValue(chats);
                    return chatsDataSource.getObservable();
                });
    }

    public Observable<List<ChatMessage>> getChatMessageListObservable(final String dealerId, final String carDescription)
    {
        // A null dealer means the shared message list; no chat is created for it.
        if (dealerId == null)
        {
            return getChatMessagesAllDataSource().getObservable();
        }
        return chatsDataSource.getObservable()
                .map(list -> {
                    List<Chat> result = new ArrayList<>();
                    for (Chat chat : list)
                    {
                        if (dealerId.equals(chat.dealerId))
                        {
                            result.add(chat);
                        }
                    }
                    return result;
                })
                .switchMap(chats -> {
                    // Create the chat first when there is none with this dealer yet
                    Observable<List<ChatMessage>> test = Observable.just(new ArrayList<>());
                    if (chats.isEmpty())
                    {
                        // The new chat takes the car description as its dealer name, the current
                        // time, an empty last message and special ability type 0.
                        Chat chat = new Chat();
                        chat.dealerId = dealerId;
                        chat.dealerName = carDescription;
                        chat.lastMessageTime = new Date();
                        chat.lastMessage = "";
                        chat.specialAbilityType = 0;
                        test = createChat(chat);
                    }
                    // switchMap drops the previous inner stream on each new chat list; when a chat
                    // existed, test is a single empty-list item, so this moves straight to the
                    // dealer's message source.
                    return test.flatMap(list -> getChatMessagesDataSourceForDealer(dealerId).getObservable());
                });
    }

    public ObservableDataSource<List<ChatMessage>> getChatMessagesDataSource(@Nullable String dealerID)
    {
        // Null picks the shared list; any other id gets its per-dealer source.
        return dealerID == null ? getChatMessagesAllDataSource() : getChatMessagesDataSourceForDealer(dealerID);
    }

    private ObservableDataSource<List<ChatMessage>> getChatMessagesDataSourceForDealer(@NonNull String dealerID)
    {
        // Builds the source only on the first call per dealer id and reuses it after that.
        if (!chatListsWithDealersMap.containsKey(dealerID))
        {
            Observable<List<ChatMessage>> chatObservable = api.getChatMessagesRx(dealerID)
                    .subscribeOn(Schedulers.io())
                    .map(DmList::getList);

            chatListsWithDealersMap.put(dealerID, new ObservableDataSource<>(chatObservable));

        }
        return chatListsWithDealersMap.get(dealerID);
    }

    public ObservableDataSource<List<ChatMessage>> getChatMessagesAllDataSource()
    {
        return chatMessageAllListDataSource;
    }

    public Observable<List<ChatMessage>> addMessageToAllObservable(AppQuestion question)
    {
        // Local copy of the question, marked as from the user and stamped with the current time,
        // appended once the API call completes.
        ChatMessage message = new ChatMessage();
        message.isFromUser = true;
        message.text = question.Message;
        message.timeUtc = new Date();

        return api.addQuestionRx(question)
                .subscribeOn(Schedulers.io())
                .andThen((ObservableSource<List<ChatMessage>>) observer -> {
                    List<ChatMessage> resultList = getChatMessagesDataSource(null).getValue();
                    resultList.add(message);
                    getChatMessagesDataSource(null).updateValue(resultList);
                    getChatMessagesDataSource(null).getObservable().subscribe(observer);
                });
    }

    public Observable<List<ChatMessage>> addMessageObservable(String messageText, List<AttachedPhoto> photos, String dealerId)
    {
        ChatMessage message = new ChatMessage();
        message.isFromUser = true;
        message.text = messageText;
        message.timeUtc = new Date(System.currentTimeMillis());
        // Attached photos are stored both as ids and as images, each converted by AttachedPhoto.
        message.photoCollection = AttachedPhoto.toIds(photos);
        message.images = AttachedPhoto.toImages(photos);
        return getAddMessageObservable(message, dealerId);
    }

    private Observable<List<ChatMessage>> getAddMessageObservable(ChatMessage message, String dealerId)
    {
        // Order: post the message, append it to the dealer's list, switch to the chat list, find
        // the dealer's chat, mark it reviewed and copy the message text and time into it, then
        // follow the dealer's messages.
        return api.addChatMessageRx(message, dealerId)
                .subscribeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    List<ChatMessage> resultList = getChatMessagesDataSource(dealerId).getValue();
                    resultList.add(message);
                    getChatMessagesDataSource(dealerId).updateValue(resultList);
                })
                .flatMap(chats -> getChatsListDataSource().getObservable())
                .map(list -> {
                    // Returns the first chat with this dealer id, or Chat.NULL when the list has
                    // none.
                    for (Chat chat : list)
                    {
                        if (dealerId.equals(chat.dealerId))
                        {
                            return chat;
                        }
                    }
                    return Chat.NULL;
                })
                .doOnNext(chat -> {
                    getChatsListDataSource().setReviewStatus(chat.dealerId, true);
                    // These fields are set on the chat object itself; updateValue is not called on
                    // the chat list here.
                    chat.lastMessage = message.text;
                    chat.lastMessageTime = message.timeUtc;
                })
                .flatMap(this_chat -> getChatMessagesDataSource(dealerId).getObservable());
    }


    public Observable<List<ChatMessage>> createChat(@NonNull Chat chat)
    {
        // The response holds the chat's messages, which the doOnNext below uses to seed the
        // dealer's message source.
        return api.createChat(chat.dealerId)
                .subscribeOn(Schedulers.io())
                .map(DmList::getList)
                .doOnNext(messages -> {
                    // The analytics event is logged even when the chat is already in the list.
                    MixPanelHelper.chatCreated(chat.dealerName);
                    List<Chat> chats = chatsDataSource.getValue();
                    // A new entry is added only when Chat.find returns null for this dealer;
                    // otherwise the messages are not stored here.
                    if (Chat.find(chats, chat.dealerId) == null)
                    {
                        // A single auto-generated message is treated as an empty chat
                        if (messages.isEmpty() || (messages.size() == 1 && messages.get(0).autoGenerated))
                        {
                            // Example: [auto] seeds an empty list, while [auto, m1] stores both
                            // messages and takes m1's text and time as the last message.
                            getChatMessagesDataSource(chat.dealerId).updateValue(new ArrayList<>());
                        } else
                        {
                            getChatMessagesDataSource(chat.dealerId).updateValue(messages);
                            ChatMessage lastMessage = messages.get(messages.size() - 1);
                            chat.lastMessageTime = lastMessage.timeUtc;
                            chat.lastMessage = lastMessage.text;
                        }
                        // New chats go to the front of the list.
                        chats.add(0, chat);
                        chatsDataSource.updateValue(chats);
                    }
                });
    }

    public void clear()
    {
        // Only the chat list and the shared message list restart; per-dealer sources and photos
        // are left untouched.
        chatsDataSource.restart();
        chatMessageAllListDataSource.restart();
    }
}
