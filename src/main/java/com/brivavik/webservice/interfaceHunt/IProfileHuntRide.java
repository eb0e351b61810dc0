/*
 * Callbacks for a hunt ride profile: success gets the schema first, then a message, error a
 * string.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface IProfileHuntRide {
    void onSuccessProfileHuntRide(HuntRideSchema data, String message);
    void onErrorProfileHuntRide(String error);
    void onFailureProfileHuntRide();
}
