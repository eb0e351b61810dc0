/*
 * Callbacks for a hunt ride Searah: success receives a list of share ride schemas, error a string.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.ShareRideSchema;

import java.util.List;

public interface ISearahHuntRide {
    void onSuccessSearah(List<ShareRideSchema> data);
    void onErrorSearah(String error);
    void onFailureSearah();
}
