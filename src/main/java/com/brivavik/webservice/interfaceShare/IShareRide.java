/*
 * Callbacks for fetching a share ride: success receives one schema, error a message, failure
 * nothing.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;

public interface IShareRide {
    void onSuccessGetShareRide(ShareRideSchema data);
    void onErrorGetShareRide(String error);
    void onFailureGetShareRide();
}
