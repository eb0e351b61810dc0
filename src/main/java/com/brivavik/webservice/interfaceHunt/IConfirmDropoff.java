/*
 * Callbacks for dropoff confirmation: success gets a message plus a hunt ride schema, error a
 * string.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface IConfirmDropoff {
    void onSuccessConfirmDropoff(String message, HuntRideSchema data);
    void onErrorConfirmDropoff(String error);
    void onFailureConfirmDropoff();
}
