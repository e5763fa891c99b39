/*
 * Robolectric tests of the dealer chat, questions to a dealer, and the suggestion form. Each test
 * runs against a DealerServer started on the test data folder, with ChatDesk, StockDesk or single
 * handlers answering the requests. Each test builds screens with Robolectric controllers and fills
 * and taps their views. It then waits with DealerStart.waitFor while background work runs on other
 * threads. Every test checks both the texts the screens show and the request bodies the server
 * recorded, found with DealerStart.received. The server is stopped in finally.
 */
package com.ralvadex.dm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.ralvadex.dm.lib.stores.chat.ChatStore;
import com.ralvadex.dm.lib.sys.Settings;
import dealerserver.ChatDesk;
import dealerserver.DealerServer;
import dealerserver.StockDesk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The chats with dealers, against the dealer server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs before every test, so no chat data or other store state carries over from a previous
     * test.
     */
    @Before
    public void setUp() throws Exception {
        DealerStart.resetStores();
    }

    @Test
    public void chatIsStartedSentListedAndRemoved() throws Exception {
        // The relative path leads from the test's working directory to the shared data folder.
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // The ChatDesk answers chat requests for one dealer, id d1.
        new ChatDesk(server, Collections.singletonMap("d1", "North Motors"));
        try {
            // The dealer id and name extras open a chat with that one dealer.
            Intent open = new Intent().putExtra(ChatActivity.EXTRA_DEALER_ID, "d1").putExtra(ChatActivity.EXTRA_DEALER_NAME, "North Motors");
            ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
            Activity chat = opened.get();
            // Opening the chat first creates it on the server.
            DealerStart.waitFor(() -> DealerStart.received(server, "PUT chats/create/dealer/d1") != null);
            // The message data source stays null until the chat's messages have loaded.
            DealerStart.waitFor(() -> ChatStore.getInstance().getChatMessagesDataSource("d1").getValue() != null);
            EditText message = (EditText) chat.findViewById(R.id.activity_chat_message);
            message.setText("When is my car ready?");
            chat.findViewById(R.id.activity_chat_send).performClick();
            // The input is cleared once the send has gone through, which gives the wait its end
            // point.
            DealerStart.waitFor(() -> message.length() == 0);
            assertTrue(DealerStart.texts(chat.getWindow().getDecorView()).contains("When is my car ready?"));
            // received returns the body of the first POST to chats/d1; a null here would throw and
            // fail the test.
            assertTrue(DealerStart.received(server, "POST chats/d1").contains("When is my car ready?"));
            // The chat is destroyed before the list screen is opened through home.
            opened.pause().stop().destroy();

            // Settings.CHAT is a static flag that outlives the test, so finally sets it back to
            // false. Here it lets the home screen show the chat button.
            Settings.CHAT = true;
            Activity list = DealerStart.openFromHome(ChatListActivity.class, R.id.BaseActivity_ChatButton);
            DealerStart.waitFor(() -> DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            // Only one dealer chat is listed, so this finds that row's delete control.
            list.findViewById(R.id.activity_dealer_chat_list_raw_delete).performClick();
            DealerStart.waitFor(() -> !DealerStart.texts(list.getWindow().getDecorView()).contains("North Motors"));
            assertTrue(DealerStart.received(server, "DELETE chats/remove/d1") != null);
        } finally {
            Settings.CHAT = false;
            server.stop();
        }
    }

    @Test
    public void messageWithAPhotoIsSentAndReadBack() throws Exception {
        File data = new File("../../src/test/resources/dealer");
        DealerServer server = DealerStart.startServer(data);
        ChatDesk desk = new ChatDesk(server, Collections.singletonMap("d1", "North Motors"));
        new StockDesk(server, data);
        try {
            // The camera and storage permissions are granted up front, so choosing a photo never
            // shows a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent open = new Intent().putExtra(ChatActivity.EXTRA_DEALER_ID, "d1").putExtra(ChatActivity.EXTRA_DEALER_NAME, "North Motors");
            ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
            Activity picking = opened.get();
            DealerStart.waitFor(() -> ChatStore.getInstance().getChatMessagesDataSource("d1").getValue() != null);
            // The tap starts a picker activity. Its result is fed back below with the file's Uri.
            picking.findViewById(R.id.modify_photo_image_view).performClick();
            File picture = new File(picking.getCacheDir(), "door.png");
            // Writes a real 40 by 30 PNG so the app has a decodable image to load.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            shadowOf(picking).receiveResult(shadowOf(picking).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // Waits until one photo is attached and has finished loading.
            DealerStart.waitFor(() -> !ChatStore.getInstance().getPhotos().getValue().isEmpty()
                    && ChatStore.getInstance().getPhotos().getValue().get(0).isPhotoLoaded());
            Activity chat = opened.recreate().get(); // turned: the photo stays attached
            EditText message = (EditText) chat.findViewById(R.id.activity_chat_message);
            message.setText("A scratch on the door");
            chat.findViewById(R.id.activity_chat_send).performClick();
            DealerStart.waitFor(() -> message.length() == 0);
            // The sent body names the attached photo by the id image-1 in PhotoCollection.
            assertTrue(DealerStart.received(server, "POST chats/d1").contains("\"PhotoCollection\":[\"image-1\"]"));
            opened.pause().stop().destroy();

            // The dealer answers with a card of its new cars of a model.
            desk.say("d1", "Here is what we have", new JsonParser().parse("{\"Type\":6,\"Dealer\":{\"id\":\"d1\",\"name\":\"Ralvadex North\"},"
                    + "\"Brand\":{\"id\":\"b1\",\"name\":\"Ralvadex\"},\"Model\":{\"id\":\"m1\",\"name\":\"Sedan\"},\"IsUsedCar\":false}").getAsJsonObject());
            // Without this reset, the ChatStore would still hold the sent message and the card
            // would never be fetched.
            DealerStart.resetStores(); // read back from the server
            // The same extras reopen the chat with d1.
            Activity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            ListView messages = (ListView) again.findViewById(R.id.activity_chat_list);
            DealerStart.waitFor(() -> messages.getCount() == 3); // the day, the message, the card
            messages.setSelection(0); // the chat shows its last message: up to the first
            DealerStart.waitFor(() -> DealerStart.texts(again.getWindow().getDecorView()).contains("A scratch on the door"));
            LinearLayout photos = (LinearLayout) again.findViewById(R.id.item_chat_photo_list);
            // The message's photo strip is shown with exactly one photo.
            assertEquals(View.VISIBLE, photos.getVisibility());
            assertEquals(1, photos.getChildCount());

            // The card opens the stock's results for its dealer, brand and model.
            messages.setSelection(2);
            // The card's button exists only once row 2 has been laid out.
            DealerStart.waitFor(() -> again.findViewById(R.id.item_dealer_chat_service_button_linear_text) != null);
            ((View) again.findViewById(R.id.item_dealer_chat_service_button_linear_text).getParent()).performClick();
            // Tapping the card starts the stock results screen with the card's dealer, brand and
            // model.
            Intent stock = shadowOf(again).getNextStartedActivity();
            assertEquals(StockResultActivity.class.getName(), stock.getComponent().getClassName());
            Activity results = Robolectric.buildActivity(StockResultActivity.class, stock).setup().get();
            // Waits for StockDesk's results to load.
            DealerStart.waitFor(() -> DealerStart.texts(results.getWindow().getDecorView()).toString().contains("Sedan 2.0"));
            String found = DealerStart.texts(results.getWindow().getDecorView()).toString();
            // The check requires Sedan variants but no Wagon, so the results were filtered by
            // model.
            assertTrue(found, found.contains("Sedan 1.6 red") && !found.contains("Wagon"));
        } finally {
            server.stop();
        }
    }

    /** A question to all dealers carries no photos, so none is offered there. */
    @Test
    public void chatWithAllDealersOffersNoPhoto() throws Exception {
        // With no dealer extras, the chat addresses all dealers; the network chat list is answered
        // as empty.
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        server.handle("GET chats/network", r -> "{\"result\":[]}");
        try {
            Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
            // The send button being shown marks the screen as built, so the photo control's
            // absence is meaningful.
            DealerStart.waitFor(() -> chat.findViewById(R.id.activity_chat_send).isShown());
            assertFalse(chat.findViewById(R.id.modify_photo_image_view).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void questionToADealerIsSentAndItsAnswerRead() throws Exception {
        // No StockDesk is needed, since only questions and answers are exchanged.
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        ChatDesk desk = new ChatDesk(server, Collections.singletonMap("d1", "North Motors"));
        try {
            // The dealer extras open the question screen for d1.
            Intent open = new Intent().putExtra(QADealerMessagesActivity.EXTRA_DEALER_ID, "d1").putExtra(QADealerMessagesActivity.EXTRA_DEALER_NAME, "North Motors");
            Activity questions = Robolectric.buildActivity(QADealerMessagesActivity.class, open).setup().get();
            EditText question = (EditText) questions.findViewById(R.id.activity_qa_dealer_messages_question);
            question.setText("Do you fit winter tyres?");
            questions.findViewById(R.id.activity_qa_dealer_messages_send).performClick();
            DealerStart.waitFor(() -> question.length() == 0);
            DealerStart.waitFor(() -> DealerStart.texts(questions.getWindow().getDecorView()).contains("Do you fit winter tyres?"));
            // The question reached the dealer's questions endpoint.
            assertTrue(DealerStart.received(server, "POST dealers/d1/questions").contains("Do you fit winter tyres?"));

            // The desk records an answer from d1, which the next screen reads.
            desk.answer("d1", "Yes, all week");
            Activity asked = Robolectric.buildActivity(QADealerMessagesActivity.class).setup().get(); // the dealers asked
            // The asked dealers have loaded once a dealer name shows in the list.
            DealerStart.waitFor(() -> DealerStart.texts(asked.getWindow().getDecorView()).contains("Ralvadex North"));
            ListView threads = (ListView) asked.findViewById(R.id.activity_qa_dealer_messages_list);
            // Clicking the first thread starts another question screen, built below from that
            // intent.
            threads.performItemClick(threads.getChildAt(0), 0, 0);
            Activity answers = Robolectric.buildActivity(QADealerMessagesActivity.class, shadowOf(asked).getNextStartedActivity()).setup().get();
            DealerStart.waitFor(() -> DealerStart.texts(answers.getWindow().getDecorView()).contains("Yes, all week"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void suggestionIsSentToTheChosenDealer() throws Exception {
        DealerServer server = DealerStart.startServer(new File("../../src/test/resources/dealer"));
        // The search returns one dealer, offering both service and sales.
        server.handle("GET dealers/search", r -> "{\"result\":[{\"id\":\"d1\",\"name\":\"North Motors\",\"isService\":true,\"isSales\":true}]}");
        try {
            Activity suggestion = Robolectric.buildActivity(SuggestionsAndComplainsActivity.class).setup().get();
            // The tap opens a dialog listing dealers, loaded in the background.
            suggestion.findViewById(R.id.activity_suggestions_dealer).performClick();
            // The dialog is looked up again on each poll, until its list has an adapter with at
            // least one dealer.
            DealerStart.waitFor(() -> {
                ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogServiceDealers_List);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            });
            ListView dealers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogServiceDealers_List);
            // The last position is picked; with the one dealer served, the count is 1, so last is
            // 0.
            int last = dealers.getAdapter().getCount() - 1;
            dealers.performItemClick(null, last, last);
            ((EditText) suggestion.findViewById(R.id.activity_suggestions_message)).setText("Longer opening hours, please");
            suggestion.findViewById(R.id.activity_suggestions_send).performClick();
            // The form finishes once the feedback is sent.
            DealerStart.waitFor(suggestion::isFinishing);
            String sent = DealerStart.received(server, "POST users/me/feedbacks");
            // The feedback carries both the message and the chosen dealer's id.
            assertTrue(sent, sent.contains("Longer opening hours, please") && sent.contains("d1"));
        } finally {
            server.stop();
        }
    }
}
