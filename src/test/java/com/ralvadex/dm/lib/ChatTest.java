package com.ralvadex.dm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import dealerserver.ChatDesk;
import dealerserver.DealerServer;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
            waitFor(() -> received(server, "PUT chats/create/dealer/d1") != null);
            EditText message = (EditText) chat.findViewById(R.id.activity_chat_message);
            message.setText("When is my car ready?");
            chat.findViewById(R.id.activity_chat_send).performClick();
            waitFor(() -> message.length() == 0);
            assertTrue(DealerStart.texts(chat.getWindow().getDecorView()).contains("When is my car ready?"));
            assertTrue(received(server, "POST chats/d1").contains("When is my car ready?"));
            opened.pause().stop().destroy();

            Activity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
            waitFor(() -> DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            list.findViewById(R.id.activity_dealer_chat_list_raw_delete).performClick();
            waitFor(() -> !DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            assertTrue(received(server, "DELETE chats/remove/d1") != null);
        } finally {
            server.stop();
        }
    }

    static String received(DealerServer server, String request) {
        for (DealerServer.Request r : server.received()) {
            if ((r.method + " " + r.path).equals(request)) return String.valueOf(r.body);
        }
        return null;
    }

    /** Lets the main looper run, while the background work goes on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
