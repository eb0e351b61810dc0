/*
 * Robolectric tests of the one-to-one chat between rina and budi in ChatActivity. Messages sent
 * through the backend fill the chat list, and older ones load when the list is scrolled to the
 * top. A typed message is sent and stops being pending, and a push for the open chat lands in the
 * list without a notification. ChatOnlineService's poll marks the buddy online. Each chat is
 * opened with the Intent from buddy(), which reads the first row of rina's chat-buddies list, so a
 * message must exist before buddy() is called.
 */
package com.brivavik.page.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.gcm.MyGcmListenerService;
import com.brivavik.lib.service.ChatOnlineService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.schema.ChatMessageSchema;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends SignedInTestCase {

    @Test
    public void chatPagesSendsAndReceives() throws Exception {
        ActivityController<DashboardTab> dashboard = dashboard();
        // Twenty-five messages give the list older messages to load after its first page.
        for (int i = 0; i < 25; i++) {
            call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Pesan " + i + "'}");
        }
        dashboard.pause().stop(); // the chat is in front
        ChatActivity chat = open(ChatActivity.class, buddy());
        final ListView list = (ListView) chat.findViewById(R.id.list_chat);
        // The test waits for the first messages before scrolling, so the scroll to the top is what
        // brings the count up to all 25.
        await(() -> list.getAdapter().getCount() > 1);
        list.setSelection(0); // older messages load at the top
        await(() -> list.getAdapter().getCount() == 25);
        // Index 0 holds the first message sent, so the list runs oldest first.
        assertEquals("Pesan 0", message(list, 0).getContent());

        ((EditText) chat.findViewById(R.id.edittext_chat)).setText("Halo Budi");
        chat.findViewById(R.id.button_chat).performClick();
        // The typed message is appended at index 25, after the 25 received ones, and the wait ends
        // once it is no longer pending.
        await(() -> !message(list, 25).getPending());
        // The first row of budi's chat-buddies list carries rina's latest message, which shows the
        // send reached the backend.
        assertEquals("Halo Budi", get("user/chat-buddies/" + budi, token(budi))
                .getAsJsonArray("result").get(0).getAsJsonObject().get("content").getAsString());

        // This message's id comes back from chat/send and goes into the chatId extra of the push
        // below.
        JsonObject sent = call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Sampai jumpa'}");
        // The push listener service is built and started with the extras a push carries: type,
        // userId, chatId, title and body.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtra("type", "23").putExtra("userId", rina)
                .putExtra("chatId", sent.get("_id").getAsString()).putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_TITLE, "budi")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, "Sampai jumpa")).create().startCommand(0, 1);
        // The count is 27: 25 received, 1 sent by rina and this pushed message.
        await(() -> list.getAdapter().getCount() == 27);
        assertEquals("Sampai jumpa", message(list, 26).getContent());
        // The push for the chat on screen goes only into the list; the NotificationManager shadow
        // holds no notification.
        assertEquals(0, shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void onlinePollShowsTheBuddyOnline() throws Exception {
        dashboard();
        // The message gives rina's chat-buddies list the row that buddy() reads.
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo'}");
        ChatActivity chat = open(ChatActivity.class, buddy());
        final TextView online = (TextView) chat.findViewById(R.id.text_online);
        // Clearing the label means the wait below can only pass once the poll has written the
        // online text.
        online.setText("");
        // The controller is kept so the poll service can be destroyed at the end.
        ServiceController<ChatOnlineService> poll = runStarted(ChatOnlineService.class);
        await(() -> online.getText().toString().equals(chat.getString(R.string.label_online)));
        poll.destroy();
    }

    @Test
    public void tappingADeliveredMessageDoesNotSendItAgain() throws Exception {
        dashboard();
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo'}");
        ChatActivity chat = open(ChatActivity.class, buddy());
        final ListView list = (ListView) chat.findViewById(R.id.list_chat);
        // Budi's single message must be listed before rina sends hers at index 1.
        await(() -> list.getAdapter().getCount() == 1);
        ((EditText) chat.findViewById(R.id.edittext_chat)).setText("Halo Budi");
        chat.findViewById(R.id.button_chat).performClick();
        await(() -> !message(list, 1).getPending());
        settle();

        // getChildAt counts from the first visible row, so list position 1 becomes child 1 minus
        // getFirstVisiblePosition; for example, with the list showing from position 1, the
        // delivered message is child 0.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.listitem_selfchat).performClick();
        settle();
        // Budi's Halo and the one send of rina's message make two messages between the users; a
        // second send on tap would make three.
        assertEquals(2, get("chat?user1=" + rina + "&user2=" + budi, token(rina)).getAsJsonArray("result").size());
    }

    /** The online poll, started again by the system without its chat (after the process was gone), stops cleanly. */
    @Test
    public void onlinePollRestartedWithoutItsChatStops() throws Exception {
        // The test passes when create, a start with a null Intent, and destroy all return without
        // throwing.
        Robolectric.buildService(ChatOnlineService.class, null).create().startCommand(0, 1).destroy();
        settle();
    }

    /** The Intent of the message tab's row of Budi. */
    private Intent buddy() throws Exception {
        // The row is serialized back to JSON, the form in which the messageSchema extra carries a
        // buddy row (MessageTest reads it with Gson as BuddyMessageSchema).
        String row = get("user/chat-buddies/" + rina, token(rina)).getAsJsonArray("result").get(0).toString();
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("messageSchema", row);
    }

    /**
     * The chat adapter's items are ChatMessageSchema objects, indexed from the oldest loaded
     * message.
     */
    private static ChatMessageSchema message(ListView list, int i) {
        return (ChatMessageSchema) list.getAdapter().getItem(i);
    }
}
