/*
 * Callbacks for a share ride profile: success gets the schema first, then a message string.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;

public interface IProfileShareRide {
    void onSuccessProfileShareRide(ShareRideSchema data, String message);
    void onErrorProfileShareRide(String error);
    void onFailureProfileShareRide();
}
