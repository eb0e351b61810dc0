/*
 * Success delivers a list of HuntRideSchema, error a message string, and failure arrives with no
 * data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.HuntRideSchema;

import java.util.List;

public interface IShowMyTripHuntRide {
    void onSuccesShowMyTripAktifHuntRide(List<HuntRideSchema> huntRides);
    void onErrorShowMyTripAktifHuntRide(String message);
    void onFailureShowMyTripAktifHuntRide();
}
