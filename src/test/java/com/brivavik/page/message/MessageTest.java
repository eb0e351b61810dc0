/*
 * Robolectric tests of MessageActivity, the message tab that lists rina's chat buddies with the
 * last message and an unread count. Tapping a row starts ChatActivity with that buddy's row as
 * JSON in the messageSchema extra, and after the chat has been open the unread badge is hidden.
 * MessageOnlineService's poll refreshes a row with a message that arrived after the list loaded.
 */
package com.brivavik.page.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.service.MessageOnlineService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.schema.BuddyMessageSchema;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;

public class MessageTest extends SignedInTestCase {

    @Test
    public void buddyListOpensTheChatAndShowsItRead() throws Exception {
        dashboard();
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");
        ActivityController<MessageActivity> tab = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        final ListView list = (ListView) tab.get().findViewById(R.id.listview_message);
        await(() -> list.getChildCount() > 0);
        assertEquals("budi", text(list.getChildAt(0), R.id.text_message_name));
        assertEquals("Halo Rina", text(list.getChildAt(0), R.id.text_message_content));
        // One message from budi is unread, so the badge reads 1.
        assertEquals("1", text(list.getChildAt(0), R.id.text_message_unread));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = awaitStarted(tab.get());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The extra parses as a BuddyMessageSchema whose userId is budi, which is what
        // ChatActivity is opened with.
        assertEquals(budi, new Gson().fromJson(chat.getStringExtra("messageSchema"), BuddyMessageSchema.class).getUserId());
        // Pausing the tab, opening the chat and resuming the tab stand for a visit to the chat;
        // after the resume the badge is expected to be GONE.
        tab.pause();
        open(ChatActivity.class, chat);
        tab.resume();
        await(() -> list.getChildAt(0).findViewById(R.id.text_message_unread).getVisibility() == View.GONE);
    }

    @Test
    public void onlinePollOfTheMessageTabUpdatesTheList() throws Exception {
        DashboardTab dashboard = dashboard().get();
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");
        dashboard.getTabHost().setCurrentTab(DashboardTab.TAB_MESSAGE);
        ActivityController<MessageActivity> tab = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        final ListView list = (ListView) tab.get().findViewById(R.id.listview_message);
        await(() -> list.getChildCount() > 0);

        // The second message arrives after the list has loaded, so only the poll can bring its
        // content and the count of 2 unread messages into row 0.
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Sudah sampai?'}");
        ServiceController<MessageOnlineService> poll = runStarted(MessageOnlineService.class);
        await(() -> text(list.getChildAt(0), R.id.text_message_content).equals("Sudah sampai?")
                && text(list.getChildAt(0), R.id.text_message_unread).equals("2"));
        // The poll service is destroyed so it does not outlive the test.
        poll.destroy();
    }
}
