/*
 * Checks HuntRideSchema's helpers on objects Gson parses from lenient JSON, which accepts the
 * unquoted names and single quotes used here. A lounge entry with status 1 counts as a pending
 * offer, so two of the three entries count. A ride without lounge or onboard has neither.
 * Ownership matches either userId or the embedded user's _id.
 */
package com.brivavik.schema;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HuntRideSchemaTest {

    private static HuntRideSchema hunt(String json) {
        return new Gson().fromJson(json, HuntRideSchema.class);
    }

    @Test
    public void loungeAndOnboardDriveTheOwnerBanner() {
        HuntRideSchema waiting = hunt("{_id:'h1'}");
        assertFalse(waiting.hasOnBoard(waiting));
        assertFalse(waiting.hasOnLounge(waiting));

        // status 1 = an offer waiting for this passenger, 0 = the passenger's own request
        HuntRideSchema offered = hunt("{_id:'h1',lounge:[{sharerideId:'s1',status:1},{sharerideId:'s2',status:0},"
                + "{sharerideId:'s3',status:1}]}");
        assertTrue(offered.hasOnLounge(offered));
        assertTrue(offered.hasPendingOffer());
        assertEquals(Integer.valueOf(2), offered.hasCountPendingOffer());
        assertFalse(hunt("{lounge:[{sharerideId:'s2',status:0}]}").hasPendingOffer());

        HuntRideSchema onboard = hunt("{_id:'h1',onboard:{sharerideId:'s1',rating:0}}");
        assertTrue(onboard.hasOnBoard(onboard));
    }

    @Test
    public void ownerIsTheRideUserIdOrItsEmbeddedUser() {
        assertTrue(HuntRideSchema.isOwner("u1", hunt("{userId:'u1'}")));
        assertTrue(HuntRideSchema.isOwner("u1", hunt("{user:{_id:'u1'}}")));
        // Both ids differ from u1, so neither path makes u1 the owner.
        assertFalse(HuntRideSchema.isOwner("u1", hunt("{userId:'u2',user:{_id:'u2'}}")));
    }
}
