/*
 * Success delivers a list of TripMessageSchema, error a message string, failure no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.TripMessageSchema;

import java.util.List;

public interface IShowMessageTrip {
    void onSuccessShowMessageTrip(List<TripMessageSchema> messages);
    void onErrorShowMessageTrip(String message);
    void onFailureShowMessageTrip();
}
