/*
 * Covers a driver removing a passenger from the share detail. The first test goes from the Rincian
 * card to the kick screen and gives a reason. It then checks seats, coins, the tab count and the
 * passenger's notifications. The second test builds the kick screen straight from an intent after
 * pickup and checks that the remove option is hidden while chat stays available.
 */
package com.brivavik.page.rides.detail.share;

import android.content.Intent;
import android.view.View;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KickPassengerTest extends RideTestCase {

    @Test
    public void driverRemovesAPassengerWhoGetsTheSeatsCoinsBack() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        DetailTripTabShare detail = openShare(share, rina);
        // Four tabs show while a passenger is onboard, and three are expected after the removal.
        assertEquals(4, detail.tabs.getTabCount());

        page(detail, DetailTripShareRincianFragment.class).getView().findViewById(R.id.card_view).performClick();
        // The kick screen is opened from the intent that tapping the card started.
        DetailTripShareKickActivity kick = open(DetailTripShareKickActivity.class, awaitStarted(DetailTripShareKickActivity.class));
        kick.findViewById(R.id.linearLayout_kick).performClick();
        dialog().getInputEditText().setText("Mobil mogok");
        confirm();
        settle();

        assertTrue(kick.isFinishing());
        assertEquals(3, detail.tabs.getTabCount());
        JsonObject hunt = get("huntride/" + budiHunt + "?populate", token(budi));
        assertFalse(hunt.has("onboard"));
        // The removed passenger's hunt loses onboard, and its lounge entry is expected at status 4
        // with Budi back at 10 coins.
        assertEquals(4, hunt.getAsJsonArray("lounge").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(10, get("user/" + budi, token(budi)).get("coins").getAsInt());
        assertEquals(2, get("shareride/" + share + "?populate", token(rina)).get("seats").getAsInt());
        String told = notifications(budi);
        // The notifications text doubles as the failure message, so a miss shows what Budi was
        // told.
        assertTrue(told, told.contains("Mobil mogok"));
    }

    @Test
    public void aPassengerPickedUpCannotBeRemoved() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        call("shareride/onboard/start", token(rina), "{'sharerideId':'" + share + "'}");
        // Budi confirms pickup after Rina starts the share, and only then is the kick screen
        // built. Its extras are the populated share JSON and the position, given as the string
        // "0".
        call("huntride/onboard/confirm-pickup", token(budi), "{'huntrideId':'" + budiHunt + "'}");

        DetailTripShareKickActivity kick = open(DetailTripShareKickActivity.class, new Intent()
                .putExtra("shareRide", get("shareride/" + share + "?populate", token(rina)).toString()).putExtra("position", "0"));

        assertEquals(View.GONE, kick.findViewById(R.id.linearLayout_kick).getVisibility());
        assertEquals(View.VISIBLE, kick.findViewById(R.id.linearLayout_chat).getVisibility());
    }
}
