/*
 * Tests that joining a driver's offer from IkutanTripFragment creates the rider's own request,
 * with the offer's departure time and one seat request to that offer in its lounge.
 */
package com.brivavik.page.rides.newride;

import android.content.Intent;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestSeatTest extends RideTestCase {

    @Test
    public void joiningAnOfferCreatesMyRequestAndAsksTheDriverForASeat() throws Exception {
        String shareId = share(budi, "08:00", 2);
        JsonObject share = get("shareride/" + shareId + "?populate", token(rina));
        // The share goes in as JSON text and the request extra as the text "null"; the test
        // expects a new request to be made.
        final IkutanTripFragment join = open(IkutanTripFragment.class, new Intent()
                .putExtra(IkutanTripFragment.SHARERIDE_SCHEMA, share.toString()).putExtra(IkutanTripFragment.HUNTRIDE_SCHEMA, "null"));

        // The fare loads asynchronously, so the test waits for it to show before submitting.
        await(() -> text(join, R.id.textFare).length() > 0);
        join.findViewById(R.id.button_lanjut_ikutan).performClick();

        Intent detail = awaitStarted(join);
        assertEquals(DetailTripTabHunt.class.getName(), detail.getComponent().getClassName());
        assertTrue(join.isFinishing());
        // The new request is read back by the _id the detail was started with.
        JsonObject hunt = get("huntride/" + detail.getStringExtra("_id"), token(rina));
        assertEquals(share.get("deptTime").getAsString(), hunt.get("deptTime").getAsString());
        JsonArray lounge = hunt.getAsJsonArray("lounge");
        assertEquals(1, lounge.size());
        assertEquals(shareId, lounge.get(0).getAsJsonObject().get("sharerideId").getAsString());
        // Status 0 for a seat the passenger asked for, where a driver's invitation records 1 in
        // InvitePassengerTest.
        assertEquals(0, lounge.get(0).getAsJsonObject().get("status").getAsInt());
    }
}
