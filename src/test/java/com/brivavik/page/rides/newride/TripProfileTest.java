/*
 * Tests that another user's profile screen shows their ride count and, on the second pager page,
 * the testimonial a driver gave them after a ride.
 */
package com.brivavik.page.rides.newride;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TripProfileTest extends SignedInTestCase {

    @Test
    public void anotherUsersProfileWithTheTestimonialsGiven() throws Exception {
        String share = verifiedDriverOfThreeRides();
        // The first onboard passenger's request id on one of the driver's rides.
        String hunt = get("shareride/" + share, token(rina)).getAsJsonArray("onboard").get(0).getAsJsonObject().get("huntrideId").getAsString();
        // Rina, the driver, rates that passenger 5 with the comment the testimonial list must
        // show.
        call("shareride/onboard/rate", token(rina), "{'sharerideId':'" + share + "','huntrideId':'" + hunt
                + "','rating':5,'comment':'Tepat waktu'}");
        // The request gives the passenger's user id to open the profile with.
        JsonObject passenger = get("huntride/" + hunt, token(rina));

        final TripProfileActivity profile = open(TripProfileActivity.class, new Intent()
                .putExtra("_id", passenger.get("userId").getAsString()).putExtra("username", "penumpang0"));
        // The profile loads asynchronously; the username shown with a leading @ marks it as
        // loaded.
        await(() -> text(profile, R.id.tv_username).equals("@penumpang0"));
        assertEquals("1", text(profile, R.id.tv_totalrides));
        ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
        // Page 1 holds the testimonials list.
        pager.setCurrentItem(1);
        final ListView testimonials = (ListView) pager.getChildAt(1).findViewById(R.id.listview_testimonials);
        await(() -> testimonials.getChildCount() == 1);
        assertEquals("Tepat waktu", text(testimonials.getChildAt(0), R.id.tv_rating_comment));
    }
}
