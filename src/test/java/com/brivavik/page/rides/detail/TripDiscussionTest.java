/*
 * Checks the discussion board shared by a driver's offer and an onboarded passenger's request.
 * Each test makes Rina's offer, puts Budi on it through onboard, opens a detail as one side and
 * selects its second tab. It writes through post or sendTwo, which type into the board's box,
 * press send, settle and return the list. A message counts as delivered when its list item is no
 * longer pending, and both sides write to the server's message list for the offer.
 */
package com.brivavik.page.rides.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripHuntDiskusiFragment;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripShareDiskusiFragment;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.TripMessageSchema;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TripDiscussionTest extends RideTestCase {

    @Test
    public void driverAndPassengerTalkOnTheRidesBoard() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        DetailTripTabShare driverSide = openShare(share, rina);
        // The second tab holds the board; settle lets its fragment attach before page() searches
        // for it.
        driverSide.tabs.getTabAt(1).select();
        settle();
        ListView driverBoard = post(page(driverSide, DetailTripShareDiskusiFragment.class).getView(), "Jemput di gerbang ya");

        assertFalse(((TripMessageSchema) driverBoard.getAdapter().getItem(0)).isPending());
        // Budi's notifications carry the driver's text.
        assertTrue(notifications(budi).contains("Jemput di gerbang ya"));

        // The passenger side needs Budi's session, so the board writes as him.
        signIn("budi");
        DetailTripTabHunt passengerSide = openHunt(budiHunt, budi);
        passengerSide.tabs.getTabAt(1).select();
        settle();
        View passengerBoard = page(passengerSide, DetailTripHuntDiskusiFragment.class).getView();
        ListView list = (ListView) passengerBoard.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The driver's message shows in the row for others' messages, not in the row for one's
        // own.
        assertEquals("Jemput di gerbang ya", text(list.getChildAt(0).findViewById(R.id.listitem_otherchat), R.id.text_message));
        post(passengerBoard, "Siap, 5 menit lagi");

        JsonArray board = get("message?shareride_id=" + share, token(rina)).getAsJsonArray("result");
        assertEquals(2, board.size());
        // Messages come back in sending order, so the reply is second and is from Budi.
        assertEquals(budi, board.get(1).getAsJsonObject().get("from").getAsString());
        assertTrue(notifications(rina).contains("Siap, 5 menit lagi"));
    }

    @Test
    public void tappingADeliveredMessageSendsNothing() throws Exception {
        String share = share(rina, "08:00", 2);
        onboard(rina, budi, share);
        DetailTripTabShare driverSide = openShare(share, rina);
        driverSide.tabs.getTabAt(1).select();
        settle();
        ListView board = post(page(driverSide, DetailTripShareDiskusiFragment.class).getView(), "Jemput di gerbang ya");
        assertFalse(((TripMessageSchema) board.getAdapter().getItem(0)).isPending());

        // Tapping one's own message that is already delivered must not send it again; the count
        // stays at 1.
        board.getChildAt(0).findViewById(R.id.listitem_selfchat).performClick();
        settle();
        assertEquals(1, get("message?shareride_id=" + share, token(rina)).getAsJsonArray("result").size());
    }

    @Test
    public void twoMessagesSentInARowAreBothDelivered() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        DetailTripTabShare driverSide = openShare(share, rina);
        driverSide.tabs.getTabAt(1).select();
        settle();
        assertAllDelivered(sendTwo(page(driverSide, DetailTripShareDiskusiFragment.class).getView(), "Jemput di gerbang", "Jam 8 tepat"), 2);

        signIn("budi");
        DetailTripTabHunt passengerSide = openHunt(budiHunt, budi);
        passengerSide.tabs.getTabAt(1).select();
        settle();
        // The count includes the driver's two messages loaded with the board, hence 4.
        assertAllDelivered(sendTwo(page(passengerSide, DetailTripHuntDiskusiFragment.class).getView(), "Siap", "Saya di lobi"), 4);
        assertEquals(4, get("message?shareride_id=" + share, token(rina)).getAsJsonArray("result").size());
    }

    /** Both sides' boards open again when the system brings a detail back after the app's process was gone. */
    @Test
    public void boardsComeBackAfterTheAppWasGone() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        ActivityController<DetailTripTabShare> driverSide = shareDetail(share, rina);
        // Clearing the fragment's static field before recreating mimics a new process, where it
        // would start empty.
        DetailTripShareDiskusiFragment.srs = null; // as in a new process
        driverSide.recreate();
        settle();

        signIn("budi");
        ActivityController<DetailTripTabHunt> passengerSide = huntDetail(budiHunt, budi);
        DetailTripHuntDiskusiFragment.theHrs = null;
        passengerSide.recreate();
        settle();
        post(page(passengerSide.get(), DetailTripHuntDiskusiFragment.class).getView(), "Siap");
        // Only Budi posted here, so the offer holds one message.
        assertEquals(1, get("message?shareride_id=" + share, token(rina)).getAsJsonArray("result").size());
    }

    /** Sends two texts before either answer is back; returns the board's list. */
    private static ListView sendTwo(View board, String first, String second) throws Exception {
        EditText box = (EditText) board.findViewById(R.id.edittext_chat);
        box.setText(first);
        // Both sends happen before settle, so the second goes out while the first is still
        // unanswered.
        board.findViewById(R.id.button_chat).performClick();
        box.setText(second);
        board.findViewById(R.id.button_chat).performClick();
        settle();
        return (ListView) board.findViewById(R.id.listview);
    }

    /**
     * Every item must be delivered, with none still pending.
     */
    private static void assertAllDelivered(ListView list, int count) {
        assertEquals(count, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(((TripMessageSchema) list.getAdapter().getItem(i)).isPending());
        }
    }

    /** Writes the text in the board's box and sends it; returns the board's list. */
    private static ListView post(View board, String text) throws Exception {
        ((EditText) board.findViewById(R.id.edittext_chat)).setText(text);
        board.findViewById(R.id.button_chat).performClick();
        settle();
        ListView list = (ListView) board.findViewById(R.id.listview);
        // The newest item is last in the adapter and must carry the sent text.
        TripMessageSchema last = (TripMessageSchema) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(text, last.getContent());
        // The list must be visible after sending, even on a board that was empty before.
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }
}
