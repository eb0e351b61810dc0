/*
 * Callbacks for fetching a hunt ride: success receives one schema, error a message.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface IHuntRide {
    void onSuccessGetHuntRide(HuntRideSchema data);
    void onErrorGetHuntRide(String error);
    void onFailureGetHuntRide();
}
