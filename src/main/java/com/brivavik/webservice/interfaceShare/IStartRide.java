/*
 * Callbacks for starting a ride: success receives a share ride schema, error a string.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;

public interface IStartRide {
    void onSuccessStartRide(ShareRideSchema data);
    void onErrorStartRide(String error);
    void onFailureStartRide();
}
