/*
 * Success delivers a list of EventSchema, error a message string, and failure takes no arguments.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.EventSchema;

import java.util.List;

public interface IShowEventPlaces {
    void onSuccessShowEventPlaces(List<EventSchema> events);
    void onErrorShowEventPlaces(String message);
    void onFailureShowEventPlaces();
}
