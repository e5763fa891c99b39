package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvadex.dm.lib.stores.chat.ChatStore;
import dealerserver.ChatDesk;
import dealerserver.DealerServer;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The chats with dealers, against the dealer server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    @Test
    public void chatIsStartedSentListedAndRemoved() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        new ChatDesk(server, Collections.singletonMap("d1", "North Motors"));
        try {
            Intent open = new Intent().putExtra(ChatActivity.EXTRA_DEALER_ID, "d1").putExtra(ChatActivity.EXTRA_DEALER_NAME, "North Motors");
            ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
            Activity chat = opened.get();
            DealerStart.waitFor(() -> DealerStart.received(server, "PUT chats/create/dealer/d1") != null);
            DealerStart.waitFor(() -> ChatStore.getInstance().getChatMessagesDataSource("d1").getValue() != null);
            EditText message = (EditText) chat.findViewById(R.id.activity_chat_message);
            message.setText("When is my car ready?");
            chat.findViewById(R.id.activity_chat_send).performClick();
            DealerStart.waitFor(() -> message.length() == 0);
            assertTrue(DealerStart.texts(chat.getWindow().getDecorView()).contains("When is my car ready?"));
            assertTrue(DealerStart.received(server, "POST chats/d1").contains("When is my car ready?"));
            opened.pause().stop().destroy();

            Activity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
            DealerStart.waitFor(() -> DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            list.findViewById(R.id.activity_dealer_chat_list_raw_delete).performClick();
            DealerStart.waitFor(() -> !DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            assertTrue(DealerStart.received(server, "DELETE chats/remove/d1") != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void questionToADealerIsSentAndShownBack() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        new ChatDesk(server, Collections.singletonMap("d1", "North Motors"));
        try {
            Intent open = new Intent().putExtra(QADealerMessagesActivity.EXTRA_DEALER_ID, "d1").putExtra(QADealerMessagesActivity.EXTRA_DEALER_NAME, "North Motors");
            Activity questions = Robolectric.buildActivity(QADealerMessagesActivity.class, open).setup().get();
            EditText question = (EditText) questions.findViewById(R.id.activity_qa_dealer_messages_question);
            question.setText("Do you fit winter tyres?");
            questions.findViewById(R.id.activity_qa_dealer_messages_send).performClick();
            DealerStart.waitFor(() -> question.length() == 0);
            DealerStart.waitFor(() -> DealerStart.texts(questions.getWindow().getDecorView()).contains("Do you fit winter tyres?"));
            assertTrue(DealerStart.received(server, "POST dealers/d1/questions").contains("Do you fit winter tyres?"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void suggestionIsSentToTheChosenDealer() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        server.handle("GET dealers/search", r -> "{\"result\":[{\"id\":\"d1\",\"name\":\"North Motors\",\"isService\":true,\"isSales\":true}]}");
        try {
            Activity suggestion = Robolectric.buildActivity(SuggestionsAndComplainsActivity.class).setup().get();
            suggestion.findViewById(R.id.activity_suggestions_dealer).performClick();
            DealerStart.waitFor(() -> {
                ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogServiceDealers_List);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            });
            ListView dealers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogServiceDealers_List);
            int last = dealers.getAdapter().getCount() - 1;
            dealers.performItemClick(null, last, last);
            ((EditText) suggestion.findViewById(R.id.activity_suggestions_message)).setText("Longer opening hours, please");
            suggestion.findViewById(R.id.activity_suggestions_send).performClick();
            DealerStart.waitFor(suggestion::isFinishing);
            String sent = DealerStart.received(server, "POST users/me/feedbacks");
            assertTrue(sent, sent.contains("Longer opening hours, please") && sent.contains("d1"));
        } finally {
            server.stop();
        }
    }
}
