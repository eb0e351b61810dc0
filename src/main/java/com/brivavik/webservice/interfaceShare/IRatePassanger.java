/*
 * Callbacks for rating a passanger: success receives a share ride schema, error a message.
 */
package com.brivavik.webservice.interfaceShare;

import com.brivavik.schema.ShareRideSchema;

public interface IRatePassanger {
    void onSuccessRatePassanger(ShareRideSchema data);
    void onErrorRatePassanger(String error);
    void onFailureRatePassanger();
}
