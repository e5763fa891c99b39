/*
 * Lists the chats kept by ChatStore and routes the user into ChatActivity. The store's chat-list
 * data source refreshes the adapter. The adapter reports taps and deletes back through the
 * listener methods, and a new chat starts from a dealer picked in the dealer dialog.
 */
package com.ralvadex.dm.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvadex.dm.lib.adapters.ChatListAdapter;
import com.ralvadex.dm.lib.dialogs.ServiceSelectDealerDialog;
import com.ralvadex.dm.lib.domain.chat.Chat;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.stores.chat.ChatStore;
import com.ralvadex.dm.lib.sys.DefaultDisposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The chats with dealers: a tap opens one, a swipe shows its delete button, and the new-chat
 * button starts a chat with a chosen dealer.
 */
public class ChatListActivity extends BaseActivity implements ChatListAdapter.OnChatListChangeListener {

    private ChatListAdapter adapter;

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.activity_chat_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButtonEnabled();
        ListView list = (ListView) findViewById(R.id.activity_chat_list_list);
        // The activity is both the adapter's context and its listener for taps and deletes.
        adapter = new ChatListAdapter(this, this);
        list.setAdapter(adapter);
        // The empty view shows while the adapter has no chats.
        list.setEmptyView(findViewById(R.id.activity_chat_list_empty));
        findViewById(R.id.activity_chat_list_new).setOnClickListener(v -> selectDealer());

        registerLongLiveDisposable(ChatStore.getInstance().getChatsListDataSource().getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Chat>>(this) {
                    @Override
                    public void onNext(List<Chat> chats) {
                        // The adapter gets a copy, so it never holds the store's own list.
                        adapter.setObjects(new ArrayList<>(chats));
                        setContentVisible();
                    }
                }));
    }

    private void selectDealer() {
        ServiceSelectDealerDialog dialog = new ServiceSelectDealerDialog(this, null, null, true, true);
        dialog.setDealerSelectCallback(this::openChat);
        dialog.show();
    }

    /**
     * Opens the chosen dealer's chat, passing the id and name just as a tap on an existing chat
     * does.
     */
    private void openChat(DealerShort dealer) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_DEALER_ID, dealer.getId());
        intent.putExtra(ChatActivity.EXTRA_DEALER_NAME, dealer.getName());
        startActivity(intent);
    }

    @Override
    public void onChatClick(Chat chat) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_DEALER_ID, chat.dealerId);
        intent.putExtra(ChatActivity.EXTRA_DEALER_NAME, chat.dealerName);
        startActivity(intent);
    }

    @Override
    public void onChatDelete(Chat chat) {
        // The store returns the list without this chat. Only the first list is taken, and it
        // replaces the adapter's contents at once.
        registerLongLiveDisposable(ChatStore.getInstance().removeChat(chat.dealerId)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultDisposable<List<Chat>>(this) {
                    @Override
                    public void onNext(List<Chat> chats) {
                        adapter.setObjects(new ArrayList<>(chats));
                    }
                }));
    }
}
