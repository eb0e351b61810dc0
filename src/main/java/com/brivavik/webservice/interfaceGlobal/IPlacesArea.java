/*
 * Success delivers a list of AreaSchema, error a message string, failure nothing.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.AreaSchema;

import java.util.List;

public interface IPlacesArea {
    void onSuccessShowAreaPlaces(List<AreaSchema> areas);
    void onErrorShowAreaPlaces(String message);
    void onFailureShowAreaPlaces();
}
