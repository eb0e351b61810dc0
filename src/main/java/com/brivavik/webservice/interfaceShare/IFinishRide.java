/*
 * Callbacks for finishing a ride: success receives a share ride schema, error a string.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;

public interface IFinishRide {
    void onSuccessFinishRide(ShareRideSchema data);
    void onErrorFinishRide(String error);
    void onFailureFinishRide();
}
