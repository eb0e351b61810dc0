/*
 * Callbacks for a share ride Searah: success receives a list of hunt ride schemas, error a message
 * string.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.HuntRideSchema;

import java.util.List;

public interface ISearahShareRide {
    void onSuccessSearah(List<HuntRideSchema> data);
    void onErrorSearah(String error);
    void onFailureSearah();
}
