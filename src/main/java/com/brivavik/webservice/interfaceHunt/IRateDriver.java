/*
 * Callbacks for rating a driver: success receives a hunt ride schema, error a message.
 */
package com.brivavik.webservice.interfaceHunt;

import com.brivavik.schema.HuntRideSchema;

public interface IRateDriver {
    void onSuccessRateDriver(HuntRideSchema data);
    void onErrorRateDriver(String error);
    void onFailureRateDriver();
}
