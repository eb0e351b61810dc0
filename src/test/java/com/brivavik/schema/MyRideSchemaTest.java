/*
 * Checks that a mixed list of HuntRideSchema and ShareRideSchema, all sorted as MyRideSchema,
 * orders by departure time, earliest first, whatever the ride kind. The list starts as late, hunt,
 * early, and the hunt ride departs between the two share rides.
 */
package com.brivavik.schema;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MyRideSchemaTest {

    @Test
    public void myTripsMixHuntAndShareRidesInDepartureOrder() {
        Gson gson = new Gson();
        HuntRideSchema hunt = gson.fromJson("{_id:'h',deptTime:'2030-05-02T07:00:00.000Z'}", HuntRideSchema.class);
        ShareRideSchema early = gson.fromJson("{_id:'s1',deptTime:'2030-05-01T18:30:00.000Z'}", ShareRideSchema.class);
        ShareRideSchema late = gson.fromJson("{_id:'s2',deptTime:'2030-05-03T06:00:00.000Z'}", ShareRideSchema.class);

        List<MyRideSchema> trips = new ArrayList<MyRideSchema>(Arrays.asList(late, hunt, early));
        Collections.sort(trips);
        assertEquals(Arrays.<MyRideSchema>asList(early, hunt, late), trips);
    }
}
