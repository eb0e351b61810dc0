package com.brivavik.page.rides.detail.share;

import android.content.Intent;
import android.view.View;

import com.brivavik.R;
import com.brivavik.page.rides.DriverTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KickPassengerTest extends DriverTestCase {

    @Test
    public void driverRemovesAPassengerWhoGetsTheSeatsCoinsBack() throws Exception {
        JsonObject rina = user("rina"), budi = user("budi");
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        signIn("rina");
        DetailTripTabShare detail = openShare(share, rina);
        assertEquals(4, detail.tabs.getTabCount());

        page(detail, DetailTripShareRincianFragment.class).getView().findViewById(R.id.card_view).performClick();
        DetailTripShareKickActivity kick = open(DetailTripShareKickActivity.class, awaitStarted(DetailTripShareKickActivity.class));
        kick.findViewById(R.id.linearLayout_kick).performClick();
        dialog().getInputEditText().setText("Mobil mogok");
        confirm();
        settle();

        assertTrue(kick.isFinishing());
        assertEquals(3, detail.tabs.getTabCount());
        JsonObject hunt = get("huntride/" + budiHunt + "?populate", budi).getAsJsonObject();
        assertFalse(hunt.has("onboard"));
        assertEquals(4, hunt.getAsJsonArray("lounge").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(10, get("user/" + id(budi), budi).getAsJsonObject().get("coins").getAsInt());
        assertEquals(2, get("shareride/" + share + "?populate", rina).getAsJsonObject().get("seats").getAsInt());
        JsonArray told = get("notification?user_id=" + id(budi), budi).getAsJsonArray();
        assertTrue(told.toString(), told.toString().contains("Mobil mogok"));
    }

    @Test
    public void aPassengerPickedUpCannotBeRemoved() throws Exception {
        JsonObject rina = user("rina"), budi = user("budi");
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        call("shareride/onboard/start", rina, "{'sharerideId':'" + share + "'}");
        call("huntride/onboard/confirm-pickup", budi, "{'huntrideId':'" + budiHunt + "'}");
        signIn("rina");

        DetailTripShareKickActivity kick = open(DetailTripShareKickActivity.class, new Intent()
                .putExtra("shareRide", get("shareride/" + share + "?populate", rina).toString()).putExtra("position", "0"));

        assertEquals(View.GONE, kick.findViewById(R.id.linearLayout_kick).getVisibility());
        assertEquals(View.VISIBLE, kick.findViewById(R.id.linearLayout_chat).getVisibility());
    }
}
