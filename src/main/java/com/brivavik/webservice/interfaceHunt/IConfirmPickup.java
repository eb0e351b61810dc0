/*
 * Callbacks for pickup confirmation: success gets a message plus a hunt ride schema, error a
 * string.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface IConfirmPickup {
    void onSuccessConfirmPickup(String message, HuntRideSchema data);
    void onErrorConfirmPickup(String error);
    void onFailureConfirmPickup();
}
