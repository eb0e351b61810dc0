/*
 * Opens a ride request through a web link as a user who does not own it. Rina, signed in by
 * RideTestCase, views Budi's request, sees no tabs but sees its origin and destination, and can
 * start an invitation carrying that request.
 */
package com.brivavik.page.rides.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OpenTripDetailTest extends RideTestCase {

    @Test
    public void aRequestLinkOpensThatRideForAnotherUserWhoMayInviteThePassenger() throws Exception {
        String hunt = hunt(budi, "08:00");

        // The link ends with the request's server uri, so the screen has to fetch the ride itself
        // rather than read it from extras.
        final DetailTripTabHunt detail = open(DetailTripTabHunt.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://localhost:8080/trip/request/" + get("huntride/" + hunt, token(budi)).get("uri").getAsString())));

        await(() -> detail.findViewById(R.id.text_origin) != null && detail.findViewById(R.id.text_origin).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.tabs).getVisibility());
        assertEquals("Stasiun UI", text(detail, R.id.text_origin));
        assertEquals("Stasiun Lenteng Agung", text(detail, R.id.text_destination));
        detail.findViewById(R.id.textActionTrip).performClick();
        Intent invite = awaitStarted(detail);
        assertEquals(UndangTripActivity.class.getName(), invite.getComponent().getClassName());
        // The invitation gets the whole request as JSON; only its _id is checked.
        assertEquals(hunt, new JsonParser().parse(invite.getStringExtra(UndangTripActivity.HUNTRIDE_SCHEMA)).getAsJsonObject()
                .get("_id").getAsString());
    }
}
