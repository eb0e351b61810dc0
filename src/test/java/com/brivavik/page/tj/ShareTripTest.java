/*
 * Tests the share action on the owner's own ride request, opened from the app and from its link.
 * The shared text names the fare and route and ends with a link that opens the request again.
 */
package com.brivavik.page.tj;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTripTest extends RideTestCase {

    @Test
    public void sharingMyRequestSendsItsFareRouteAndALinkThatOpensIt() throws Exception {
        // Rina's own request, so the share action is offered to its owner.
        String hunt = hunt(rina, "08:00");
        DetailTripTabHunt detail = openHunt(hunt, rina);

        // The share item is visible for the owner once the screen opens from inside the app.
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_share);

        Intent chooser = awaitStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is built from the request's uri field, read back from the backend.
        String link = "http://localhost:8080/trip/request/" + get("huntride/" + hunt, token(rina)).get("uri").getAsString();
        // Only the start and end are fixed; the date and time between them are not checked.
        assertTrue(text, text.startsWith("Siapa mau? Rewards 5 coins untuk perjalanan dari Stasiun UI ke Stasiun Lenteng Agung | "));
        assertTrue(text, text.endsWith(" " + link));
        // The shared link must route back to DetailTripTabHunt through the manifest.
        assertEquals(DetailTripTabHunt.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
    }

    /** The owner's Share on a request opened by its link, from outside the app with no extras, sends that request. */
    @Test
    public void sharingMyRequestOpenedByItsLinkSendsThatLink() throws Exception {
        String link = "http://localhost:8080/trip/request/" + get("huntride/" + hunt(rina, "08:00"), token(rina)).get("uri").getAsString();
        // The screen gets only the link's data, no extras, so it has to load the request from the
        // uri.
        final DetailTripTabHunt detail = open(DetailTripTabHunt.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Here the item appears only once the request has loaded, hence the wait.
        await(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_share);

        String text = ((Intent) awaitStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Siapa mau? Rewards 5 coins untuk perjalanan dari Stasiun UI ke Stasiun Lenteng Agung | "));
        assertTrue(text, text.endsWith(" " + link));
    }
}
