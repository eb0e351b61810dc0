/*
 * Success delivers a list of LocationSchema, error a message string, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.LocationSchema;

import java.util.List;

public interface IShowPlaces {
    void onSuccessShowPlaces(List<LocationSchema> location);
    void onErrorShowPlaces(String message);
    void onFailureShowPlaces();
}
