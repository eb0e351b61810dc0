/*
 * Callbacks for creating a trip request: success receives a hunt ride schema, error a message,
 * failure nothing.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface ICreateRequestTrip {
    void onSuccessCreateRequestTrip(HuntRideSchema data);
    void onErrorCreateRequestTrip(String error);
    void onFailureCreateRequestTrip();
}
