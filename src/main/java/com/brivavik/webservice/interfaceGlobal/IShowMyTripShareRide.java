/*
 * Success delivers a list of ShareRideSchema, error a message string, and failure arrives with no
 * data.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.ShareRideSchema;

import java.util.List;

public interface IShowMyTripShareRide {
    void onSuccesShowMyTripAktifShareRide(List<ShareRideSchema> shareRides);
    void onErrorShowMyTripAktifShareRide(String message);
    void onFailureShowMyTripAktifShareRide();
}
