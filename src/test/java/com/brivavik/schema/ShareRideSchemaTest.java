/*
 * Checks ShareRideSchema's helpers on Gson-parsed lenient JSON. The helpers cover full seats,
 * pending requests, ownership, whether the departure has passed, and the rating order for
 * available rides.
 */
package com.brivavik.schema;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShareRideSchemaTest {

    private static ShareRideSchema share(String json) {
        return new Gson().fromJson(json, ShareRideSchema.class);
    }

    @Test
    public void seatsPendingRequestsAndOwnerDecideTheDetailButtons() {
        ShareRideSchema ride = share("{_id:'s1',userId:'u1',seats:1,lounge:[{huntrideId:'h1',status:0},"
                + "{huntrideId:'h2',status:1},{huntrideId:'h3',status:0}]}");
        assertFalse(ride.hasFullSeat(ride));
        // Zero and negative seat counts both count as full.
        assertTrue(ride.hasFullSeat(share("{seats:0}")));
        assertTrue(ride.hasFullSeat(share("{seats:-1}")));

        assertTrue(ride.hasPendingRequest());
        // Here status 0 marks a pending request, so two of the three lounge entries count. In a
        // hunt ride's lounge, by contrast, status 1 counts.
        assertEquals(Integer.valueOf(2), ride.hasCountPendingRequest());
        assertFalse(share("{lounge:[{status:1}]}").hasPendingRequest());

        assertTrue(ShareRideSchema.isOwner("u1", ride));
        assertFalse(ShareRideSchema.isOwner("u2", ride));
    }

    @Test
    public void departurePastOnlyWhenSetAndBeforeNow() {
        // A missing deptTime gives false rather than an error.
        assertFalse(share("{}").hasPast());
        // DateTime's string form is ISO 8601, which the schema parses back.
        assertTrue(share("{deptTime:'" + DateTime.now().minusHours(1) + "'}").hasPast());
        assertFalse(share("{deptTime:'" + DateTime.now().plusHours(1) + "'}").hasPast());
    }

    @Test
    public void availableRidesSortByUserRatingHighFirst() {
        ShareRideSchema both = share("{_id:'both',user:{rideRating:4.5,huntRating:5.0}}");
        ShareRideSchema rideOnly = share("{_id:'rideOnly',user:{rideRating:4.0,huntRating:0}}");
        ShareRideSchema huntOnly = share("{_id:'huntOnly',user:{rideRating:0,huntRating:3.0}}");
        ShareRideSchema unrated = share("{_id:'unrated',user:{rideRating:0,huntRating:0}}");
        ShareRideSchema noUser = share("{_id:'noUser'}");
        // With both ratings set, the user rating is their mean: (4.5 + 5.0) / 2 = 4.75.
        assertEquals(4.75, both.getUser().getUserRating(), 0.0001);

        List<ShareRideSchema> rides = new ArrayList<>(Arrays.asList(unrated, huntOnly, noUser, rideOnly, both));
        // CustomComparatorRating is an inner class, so it needs an outer ShareRideSchema instance
        // to be created.
        Collections.sort(rides, new ShareRideSchema().new CustomComparatorRating());

        // Only the first three places are checked: 4.75, then 4.0, then 3.0. The order of the
        // unrated ride and the ride without a user is not asserted.
        assertEquals(Arrays.asList("both", "rideOnly", "huntOnly"), Arrays.asList(
                rides.get(0).getId(), rides.get(1).getId(), rides.get(2).getId()));
        assertEquals(0.0, unrated.getUser().getUserRating(), 0);
    }
}
