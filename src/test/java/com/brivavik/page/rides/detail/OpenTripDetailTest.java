package com.brivavik.page.rides.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OpenTripDetailTest extends RideTestCase {

    @Test
    public void aRequestLinkOpensThatRideForAnotherUserWhoMayInviteThePassenger() throws Exception {
        JsonObject hunt = backend("POST", "huntride/create", q("{'userId':'" + budiId + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "'}"), budiToken).getAsJsonObject("result");

        final DetailTripTabHunt detail = open(DetailTripTabHunt.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://localhost:8080/trip/request/" + hunt.get("uri").getAsString())));

        await(() -> detail.findViewById(R.id.text_origin) != null && detail.findViewById(R.id.text_origin).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.tabs).getVisibility());
        assertEquals("Stasiun UI", ((TextView) detail.findViewById(R.id.text_origin)).getText().toString());
        assertEquals("Stasiun Lenteng Agung", ((TextView) detail.findViewById(R.id.text_destination)).getText().toString());
        detail.findViewById(R.id.textActionTrip).performClick();
        Intent invite = awaitStarted(detail);
        assertEquals(UndangTripActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(hunt.get("_id").getAsString(), new com.google.gson.JsonParser().parse(
                invite.getStringExtra(UndangTripActivity.HUNTRIDE_SCHEMA)).getAsJsonObject().get("_id").getAsString());
    }
}
