package com.brivavik.page.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.TwoUsersTestCase;
import com.brivavik.lib.service.MessageOnlineService;
import com.brivavik.page.DashboardTab;
import com.brivavik.schema.BuddyMessageSchema;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends TwoUsersTestCase {

    @Test
    public void buddyListOpensTheChatAndShowsItRead() throws Exception {
        call("chat/send", budiToken, "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");
        ActivityController<MessageActivity> tab = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        final ListView list = (ListView) tab.get().findViewById(R.id.listview_message);
        await(() -> list.getChildCount() > 0);
        assertEquals("budi", text(list, R.id.text_message_name));
        assertEquals("Halo Rina", text(list, R.id.text_message_content));
        assertEquals("1", text(list, R.id.text_message_unread));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(budi, new Gson().fromJson(chat.getStringExtra("messageSchema"), BuddyMessageSchema.class).getUserId());
        tab.pause();
        open(ChatActivity.class, chat);
        tab.resume();
        await(() -> list.getChildAt(0).findViewById(R.id.text_message_unread).getVisibility() == View.GONE);
    }

    @Test
    public void onlinePollOfTheMessageTabUpdatesTheList() throws Exception {
        call("chat/send", budiToken, "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");
        dashboard.get().getTabHost().setCurrentTab(DashboardTab.TAB_MESSAGE);
        ActivityController<MessageActivity> tab = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        final ListView list = (ListView) tab.get().findViewById(R.id.listview_message);
        await(() -> list.getChildCount() > 0);

        call("chat/send", budiToken, "{'from':'" + budi + "','to':'" + rina + "','content':'Sudah sampai?'}");
        ServiceController<MessageOnlineService> poll = runStarted(MessageOnlineService.class);
        await(() -> text(list, R.id.text_message_content).equals("Sudah sampai?") && text(list, R.id.text_message_unread).equals("2"));
        poll.destroy();
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
