/*
 * Checks the discussion subscribe toggle for Sari, who follows Rina's share without riding it. The
 * first dialog shows the switch on and the second shows it off, each confirmed with the yes
 * button. After each choice the backend's subscriber list is counted, and Sari's discussion
 * notices are counted after a message from Rina.
 */
package com.brivavik.page.rides.detail.share;

import android.view.View;
import android.widget.Switch;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscribeDiskusiTest extends RideTestCase {

    @Test
    public void aFollowerHearsOfTheDiscussionUntilUnsubscribing() throws Exception {
        String sari = signUp("sari");
        verify(sari);
        String share = share(rina, "08:00", 2);
        onboard(rina, budi, share);
        // Sari signs in before the detail opens, so the screen is seen from her side.
        signIn("sari");
        DetailTripTabShare detail = openShare(share, sari);
        detail.tabs.getTabAt(1).select();
        settle();
        View diskusi = page(detail, DetailTripShareDiskusiFragment.class).getView();

        diskusi.findViewById(R.id.button_subscriber).performClick();
        SubscribeDiskusi dialog = subscribeDialog(detail);
        assertTrue(((Switch) dialog.getView().findViewById(R.id.switch_subscribe)).isChecked());
        dialog.getView().findViewById(R.id.button_yes).performClick();
        settle();
        assertEquals(1, subscribers(share, rina));
        say(rina, share, "Berangkat jam 8");
        // The notice count covers all of Sari's notifications, so it staying at 1 later shows the
        // second message produced none.
        assertEquals(1, discussionNotices(sari));

        diskusi.findViewById(R.id.button_subscriber).performClick();
        dialog = subscribeDialog(detail);
        assertFalse(((Switch) dialog.getView().findViewById(R.id.switch_subscribe)).isChecked());
        dialog.getView().findViewById(R.id.button_yes).performClick();
        settle();
        assertEquals(0, subscribers(share, rina));
        say(rina, share, "Sudah sampai");
        assertEquals(1, discussionNotices(sari));
    }

    private static SubscribeDiskusi subscribeDialog(DetailTripTabShare detail) throws Exception {
        settle();
        // settle runs first so the dialog fragment is committed before it is looked up by tag.
        SubscribeDiskusi dialog = (SubscribeDiskusi) detail.getSupportFragmentManager().findFragmentByTag("action_bar_frag");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static int subscribers(String share, String viewer) throws Exception {
        // Only the length of the subscribers array is read, fetched with the viewer's token.
        return get("shareride/" + share + "?populate", token(viewer)).getAsJsonArray("subscribers").size();
    }

    private static void say(String user, String share, String text) throws Exception {
        call("message/send", token(user), "{'from':'" + user + "','sharerideId':'" + share + "','content':'" + text + "','type':0}");
    }

    private static int discussionNotices(String user) throws Exception {
        // Counts type 21 notices by splitting the notifications text on that marker: three pieces
        // mean two notices.
        return notifications(user).split("\"type\":21").length - 1;
    }
}
